/*
 * Replacement for the maker's shared library (com.fanzhou): the app-wide switches.
 */
package com.fanzhou;

public class AppConfig {
    /** Off when the server's user config says the user's industry takes no money. */
    public static boolean paymentEnabled = true;
    /** Hides WeChat Pay on the payment screen. */
    public static boolean hideWxPay = false;
    /** The app's id at WeChat, registered before a WeChat payment. */
    public static String wxAppId = "";
    /** A home page the build forces for every unit, used only while customHomeEnabled. */
    public static String customHomeUrl = "";
    public static boolean customHomeEnabled = false;
    /** The action of the sign-in screen. */
    public static String loginAction = "com.elnoren.mobile.LOGIN";
}
