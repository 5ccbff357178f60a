/** Stand-in for the Facebook Audience Network SDK's settings (ad service, not rebuilt): does nothing. */
package com.facebook.ads;

public class AdSettings {

    /**
     * Empty here; the real SDK records the hash for test ads.
     */
    public static void addTestDevice(String deviceHash) {}
}
