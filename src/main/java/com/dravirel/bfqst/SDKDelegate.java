/*
 * Bridges a game engine and PlaySDK. The engine calls CallIntFunc, CallStringFunc and
 * callMethodCallback with a method name, and answers come back as return values or through
 * EngineCallback.Do. Init triggers SDK setup. A successful LoginRequest stores the platform UID
 * that SubmitExtendData and PayRequest later send. SubmitExtendData with type 103 fills the
 * display flags that CallIntFunc reports. Most lifecycle callbacks call the base class, and pause,
 * destroy and activity results also reach PlaySDK.
 */
package com.dravirel.bfqst;

import Common.EngineActivity;
import Common.EngineCallback;
import Common.PlatformBase;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;

import com.beltaren.gp.PlaySDK;
import com.beltaren.gp.listener.OnActiveListener;
import com.beltaren.gp.listener.OnLoginListener;
import com.beltaren.gp.utils.LogUtil;

import java.io.File;

import org.json.JSONObject;

public class SDKDelegate extends PlatformBase{

    private static final String TAG = "SDKDelegate";
    private int mFBCount = 0;
    /**
     * Platform UID from the last successful login; it stays empty until then.
     */
    private String sdkUid = "";

    /**
     * Display flags set by the initServiceInfo callback and read by CallIntFunc; all stay false
     * until that callback fires.
     */
    private boolean app_isFBshow = false;
    private boolean app_isFbEffectShow = false;
    private boolean app_isMorePayShow = false;
    private boolean app_isEvalShow = false;

    /**
     * Server and role from the latest type-103 SubmitExtendData.
     */
    private String eyou_server_id = "";
    private String eyou_role_id = "";


    /**
     * Placed between the external storage root and the package name to form the expansion-file
     * directory.
     */
    private static final String EXP_PATH = "/Android/obb/";


    /**
     * mActivity is assigned before the SDKInit dispatch because that branch runs its work on this
     * activity's UI thread.
     */
    @Override
    public void Init(EngineActivity activity)
    {
        Log.i(TAG, "SDKDelegate Init");
        mActivity = activity;
        super.Init(activity);

        this.callMethodCallback("SDKInit","");
    }


    /**
     * Answers the engine's integer queries by name; unknown names and GetInaGameId yield 0.
     * IsShowFB folds two flags into three values: 0 when FB is hidden, 1 when it is shown with the
     * effect, and 2 when it is shown without the effect.
     */
    @Override
    public int CallIntFunc(String method_name,String method_param)
    {
        int res_code = 0;

        if(method_name.equals("GetFacebookActionCount")){
            res_code = mFBCount;
        }else if(method_name.equals("IsTWArea")){
            res_code = PlaySDK.isTWDCurrency(mActivity) ? 1 : 0;

        }else if(method_name.equals("SupportOtherPay")){
            res_code = app_isMorePayShow ? 1 : 0;

        }else if(method_name.equals("IsShowFB")){
            if(app_isFBshow){
                res_code = app_isFbEffectShow ? 1 : 2;
            }else{
                res_code = 0;
            }
        }else if(method_name.equals("GetInaGameId")){
        }
        return res_code;
    }

    /**
     * Returns false for every name.
     */
    @Override
    public Boolean CallBoolFunc(String method_name,String method_param)
    {
        return false;
    }

    /**
     * Only OBBPath is handled; any other name gets an empty string.
     */
    @Override
    public String CallStringFunc(String method_name,String method_param)
    {
        String res_code = "";
        if(method_name.equals("OBBPath")){
            try{
                String pkName = mActivity.getPackageName();
                PackageInfo pack_info = mActivity.getPackageManager().getPackageInfo(pkName, 0);
                int versionCode = pack_info.versionCode;

                File root = Environment.getExternalStorageDirectory();
                // Tries version numbers from 0 up to the installed versionCode and returns the
                // first file found, so the lowest version present wins. For example, versionCode 3
                // tries main.0 through main.3 in that order.
                for(int i=0; i<=versionCode; ++i){
                    String file_name = "main."+i+"."+pkName+".obb";
                    String file_path = root.toString() + EXP_PATH + pkName + "/" + file_name;
                    // when none exists, the last checked path is returned
                    res_code = file_path;
                    Log.i(TAG, "file:" + file_path);
                    if(fileIsExists(file_path)){
                        return file_path;
                    }
                }
            }catch(PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }

        }

        return res_code;
    }


    /**
     * Any exception during the check, such as a null name or a security error, becomes false
     * instead of propagating.
     */
    public boolean fileIsExists(String filename)
    {
        boolean bRet = false;
        try
        {
            File f = new File(filename);
            if (f.exists())
            {
                bRet = true;
            }
        }
        catch (Exception e)
        {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Dispatches engine requests by name. Most branches hand their work to the UI thread and
     * return at once, so results arrive later through listeners. The outer catch silently drops
     * anything thrown during dispatch, and unknown names do nothing.
     */
    @Override
    public void callMethodCallback(String method_name, String method_param)
    {
        try{
            if (method_name.equals("SDKInit"))
            {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i(TAG, "SDKInit Start!");
                            PlaySDK.sdkInitialize(mActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
            else if(method_name.equals("LoginRequest"))
            {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "LoginRequest Start!");
                        // On success the UID is kept for later requests and sent to the engine as
                        // a JSON object with a uid key, under SDKPlatform and LoginRequest.
                        PlaySDK.getInstance().login(mActivity, new OnLoginListener() {

                            @Override
                            public void onLoginSuccessful(String sdkuid) {

                                sdkUid = sdkuid;
                                JSONObject jsonObj = new JSONObject();
                                try{
                                    Log.i(TAG, "Uid="+sdkuid);
                                    jsonObj.put("uid",sdkUid);
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                                EngineCallback.Do("SDKPlatform", "LoginRequest", jsonObj.toString());
                            }

                            @Override
                            public void onLoginFailed(String reason) {
                            }
                        });
                    }
                });


            }
            else if(method_name.equals("SubmitExtendData"))
            {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // method_param is read inside the Runnable, so Java requires it to
                            // stay effectively final. A missing key throws JSONException, and the
                            // request is dropped after the trace is printed.
                            JSONObject jsonObj = new JSONObject(method_param);
                            String str_type = jsonObj.getString("type");
                            // Only type 103 is acted on; other types are ignored.
                            if(str_type.equals("103")){
                                String strRole = jsonObj.getString("role_id");
                                String strServer = jsonObj.getString("real_server");

                                eyou_server_id = strServer;
                                eyou_role_id = strRole;

                                // sdkUid is passed as it stands, so it is empty if no login has
                                // succeeded yet.
                                PlaySDK.getInstance().initServiceInfo(mActivity,
                                        eyou_server_id,
                                        eyou_role_id,
                                        sdkUid,
                                        new OnActiveListener() {
                                            @Override
                                            public void onSuccessful(boolean isFbShow, boolean isFbEffectShow, boolean isMorePayShow, boolean isEvalShow) {
                                                LogUtil.d("isFBshow :" + isFbShow + "＋ isMorePayShow :"
                                                        + isMorePayShow + " isFbEffectShow :" + isFbEffectShow + " isEvalShow :" + isEvalShow);

                                                // Queries made before this callback runs still see
                                                // false.
                                                app_isFBshow = isFbShow;
                                                app_isFbEffectShow = isFbEffectShow;
                                                app_isMorePayShow = isMorePayShow;
                                                app_isEvalShow = isEvalShow;
                                            }
                                        });
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
            else if(method_name.equals("FacebookAction"))
            {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });


            }
            else if(method_name.equals("OtherPayRequest"))
            {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
            else if(method_name.equals("OpenGooglePay"))
            {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Opens the store page for this app's own package name.
                            PlaySDK.getInstance().goGooglePlay(mActivity, mActivity.getPackageName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else if(method_name.equals("CallEyouGM"))
            {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            else if(method_name.equals("RoleTimeNotify"))
            {

            }

            else if(method_name.equals("PayRequest"))
            {
                // Logged on the calling thread, before the payment is handed to the UI thread.
                Log.i(TAG, "PayRequest Start!");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // real_server, role_id and order_num are all required; if any is
                            // missing, the payment is skipped with only a printed trace.
                            JSONObject jsonObj = new JSONObject(method_param);
                            String real_server = jsonObj.getString("real_server");
                            String role_id = jsonObj.getString("role_id");
                            String order_num = jsonObj.getString("order_num");
                            PlaySDK.getInstance().vnPay(mActivity, real_server, role_id, sdkUid, order_num);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else if(method_name.equals("SDKExit"))
            {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
            else if(method_name.equals("LoginOut"))
            {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i(TAG, "LoginOut Start!");
                            // Only automatic login is turned off; sdkUid keeps its previous value.
                            PlaySDK.getInstance().setAutoLoginStauts(mActivity, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch(Exception e){

        }
    }

    /**
     * Returns the trimmed product ID when one is given. When it is blank, it looks up money in the
     * first column of SyConfig.appstore_ids and returns the second column. For example, "4.99"
     * with "  " trims to empty, matches the third row and returns com.play.p18.499; a price with
     * no matching row returns an empty string.
     */
    static String getAppstoreId(String money, String lua_appstore_product_id)
    {
        lua_appstore_product_id = lua_appstore_product_id.trim();
        if(lua_appstore_product_id.equals("")){
            String[][] appstore_ids = SyConfig.appstore_ids;
            boolean iscontinue = false;
            lua_appstore_product_id = "";
            for(int m=0; m<appstore_ids.length; ++m){
                // At n equal to 0 the price is compared; in a matching row the next column is
                // taken and both loops stop.
                for(int n=0; n<appstore_ids[m].length; ++n) {
                    if (n == 0) {
                        if (appstore_ids[m][n].equals(money)) {
                            iscontinue = true;
                        }
                    } else {
                        if(iscontinue){
                            lua_appstore_product_id = appstore_ids[m][n];
                            break;
                        }
                    }
                }
                if(iscontinue){
                    break;
                }
            }
        }
        return lua_appstore_product_id;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume~");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart~");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart~");
    }

    @Override
    public void onPause() {
        super.onPause();
        // PlaySDK is paused after the base class.
        PlaySDK.getInstance().onPause();
        Log.i(TAG, "onPause~");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop~");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy~");
        // On the UI thread, PlaySDK cleanup is followed by killing the app's own process, so the
        // whole app ends, not just this activity.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    PlaySDK.getInstance().onDestroy();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Configuration and focus changes are ignored and not passed to the base class.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){}
    @Override
    public void onNewIntent(Intent intent){ super.onNewIntent(intent); }
    @Override
    public void onWindowFocusChanged(boolean hasFocus){}


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode:" + requestCode);
        // Every result goes to PlaySDK after the base class sees it.
        PlaySDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
