/*
 * Stores ad unit ids as static strings for other code to read; nothing here loads or shows ads.
 */
package com.zalririx.apppercented.eventlogexmaps;

public class AdsConfig {

    public static String nativeBannerFB="YOUR_PLACEMENT_ID";
    public static String nativeFB = "YOUR_PLACEMENT_ID";

    public static String bannerFB = "YOUR_PLACEMENT_ID";
    public static String bannerAdsmob1 = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static String bannerAdsmob2 = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static String nativeAdmodb = "ca-app-pub-3940256099942544/2247696110";
}
