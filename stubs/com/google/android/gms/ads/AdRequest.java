// Stand-in for the Google Mobile Ads SDK (ads are not rebuilt): a request that nothing serves.
package com.google.android.gms.ads;

public class AdRequest {
}
