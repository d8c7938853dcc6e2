/*
 * Holds the channel tag and a price-to-product table. Each row pairs a price string with a store
 * product ID, and getAppstoreId searches the table by its first column.
 */
package com.dravirel.bfqst;

public class SyConfig{
    public static String channel = "bf_eyou_vn";

    public static String[][] appstore_ids = {
            {"0.99","com.play.p18.099"},
            {"1.99","com.play.p18.199"},
            {"4.99","com.play.p18.499"},
            {"9.99","com.play.p18.999"},
            {"24.99","com.play.p18.2499"},
            {"49.99","com.play.p18.4999"},
            {"99.99","com.play.p18.9999"}
    };
}
