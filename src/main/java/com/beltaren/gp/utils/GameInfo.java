package com.beltaren.gp.utils;

import java.util.Currency;
import java.util.Locale;

public class GameInfo {
    private static final GameInfo instance = new GameInfo();

    /** The currency of the device's locale, read again on each getInstance. */
    public String currencyCode;

    public static GameInfo getInstance() {
        instance.currencyCode = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        return instance;
    }
}
