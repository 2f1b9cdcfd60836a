// Stand-in for the AdMob SDK 6 (an ad service, not rebuilt here): the banner size the app asks for.
package com.google.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
