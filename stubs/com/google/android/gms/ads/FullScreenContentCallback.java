// Stand-in for the ads SDK's callback on a full-screen ad's life.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback
{
    public void onAdDismissedFullScreenContent()
    {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError)
    {
    }

    public void onAdShowedFullScreenContent()
    {
    }
}
