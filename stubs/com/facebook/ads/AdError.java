/** Stand-in for the Facebook Audience Network SDK's error (ad service, not rebuilt): only "no fill". */
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();
}
