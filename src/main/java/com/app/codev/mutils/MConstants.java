package com.app.codev.mutils;

/**
 * Process-wide values sent with requests, and the hosts the app talks to. Each host keeps its
 * real value as the default; runs on this machine point them at the stub server.
 */
public class MConstants {
    public static String PACKAGE_APP = "com.app.codev.mv";
    public static int VERSION_CODE = 0;
    public static String DV_ID = "";

    public static String HOST_API = "https://backend.example";
    public static String HOST_SUB = "https://subscene.com";
    public static String HOST_YTB = "https://www.youtube.com";

    public static int getVERSION_CODE() {
        return VERSION_CODE;
    }
}
