// Stand-in for the AdMob SDK 6 (an ad service, not rebuilt here): an ad as its listener sees it.
package com.google.ads;

public interface Ad {
}
