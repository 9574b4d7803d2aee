// Stand-in for the ads SDK's report of an ad that failed to load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError
{
}
