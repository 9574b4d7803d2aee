// Stand-in for the ads SDK's interstitial. A load hands back a blank ad on the main thread; showing
// it reports the ad shown and then dismissed, as if the user closed it at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd
{
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback)
    {new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));}

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
    {fullScreenContentCallback = callback;}

    public void show(Activity activity)
    {
        if (fullScreenContentCallback != null)
        {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
