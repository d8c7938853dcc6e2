/*
 * Stand-in for the publisher's server, which holds the accounts, each game server's switches and
 * the payments. The real service is not rebuilt: this keeps its records in memory.
 * Guest accounts are made per device, switches are all off until set, and no order is paid
 * until markPaid is called.
 */
package com.beltaren.gp.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PublisherServer {

    private static final Map<String, String> accounts = new HashMap<>();
    private static final Map<String, boolean[]> switches = new HashMap<>();
    private static final Map<String, String> paidOrders = new HashMap<>();

    /** The guest account of a device, made on its first sign-in; null without a device id. */
    public static synchronized String guestLogin(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        String uid = accounts.get(deviceId);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            accounts.put(deviceId, uid);
        }
        return uid;
    }

    /** isFbShow, isFbEffectShow, isMorePayShow, isEvalShow. */
    public static synchronized void setSwitches(String serverId, boolean... values) {
        switches.put(serverId, values.clone());
    }

    public static synchronized boolean[] getSwitches(String serverId) {
        boolean[] values = switches.get(serverId);
        return values == null ? new boolean[4] : values.clone();
    }

    public static synchronized void markPaid(String orderNum, String amount) {
        paidOrders.put(orderNum, amount);
    }

    /** The amount paid for the order, or null while it is unpaid. */
    public static synchronized String pay(String serverId, String roleId, String uid, String orderNum) {
        return paidOrders.get(orderNum);
    }
}
