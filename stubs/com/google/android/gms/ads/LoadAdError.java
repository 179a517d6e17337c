// Stand-in for the Google Mobile Ads SDK (not served here): only what SQZActivity calls, answering as with test ads.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
