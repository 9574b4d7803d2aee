// Stand-in for the ads SDK's error report.
package com.google.android.gms.ads;

public class AdError
{
}
