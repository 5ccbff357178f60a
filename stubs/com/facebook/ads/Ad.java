/** Stand-in for the Facebook Audience Network SDK's Ad type (ad service, not rebuilt: no ad ever comes). */
package com.facebook.ads;

public interface Ad {
}
