/*
 * Bridges a Unity player and the native editing screens: static methods start the image picker,
 * main, rearrange, song and preview activities and pass data between them through the static
 * fields OldSelectedPath, OriginalSelectedPath and Ratio. The path getters build folders under the
 * app's files directory or external storage, and create each folder when it is first requested.
 * The no-argument getters rely on the static context from setContext, which they reset from
 * Unity's current activity when it is missing. An instance, reached through instance(), loads and
 * shows one interstitial ad at a time. It runs the caller's callback when that ad is dismissed,
 * fails to show, or was never loaded.
 */
package com.video.makerlib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;
import com.video.makerlib.R;
import com.video.makerlib.ui.activities.ImageSelectionActivity;
import com.video.makerlib.ui.activities.MainActivity;
import com.video.makerlib.ui.activities.PreviewActivity;
import com.video.makerlib.ui.activities.RearrangeActivity;
import com.video.makerlib.ui.activities.SongActivity;

import java.io.File;

public class AndroidPlugin
{
    /**
     * Holds the most recently built object; both the constructor and instance() assign it.
     */
    public static AndroidPlugin instance;
    /**
     * Used by the no-argument path getters and by playerscreen to start activities, so it must be
     * set before either runs.
     */
    public static Context context;
    public static boolean shouldRefresh;

    /**
     * When true, LuanchApp hands control to Unity by message; when false, it starts MainActivity
     * directly.
     */
    public static boolean isConnectedWithUnity = true;

    /**
     * JSON array text of the chosen media, written by AddBackground and sent to RearrangeActivity
     * as the "images" extra; CallMain and playerscreen reset both path fields to empty.
     */
    public static String OldSelectedPath = "";
    public static String OriginalSelectedPath = "";
    /**
     * Aspect ratio string taken from the "ratio" member in AddBackground; it stays "1:1" until
     * that runs.
     */
    public static String Ratio = "1:1";

    public static ProgressDialog dialog;
    public static String INDEX = "INDEX";
    public static SharedPreferences sharedPreferences;
    public static int tclickcount = 2;


    public static void CallImagesAndVideo(Context context, int aspectRatioX, int aspectRatioY, int selectionLimit)
    {
        Intent intent = new Intent(context, ImageSelectionActivity.class);
        // A limit of 0 means none was given and becomes 30; any other value, including a negative
        // one, is passed unchanged as MAX_COUNT.
        if (selectionLimit == 0)
        {selectionLimit = 30;}
        intent.putExtra("aspect_x", aspectRatioX);
        intent.putExtra("aspect_y", aspectRatioY);
        intent.putExtra("MAX_COUNT", selectionLimit);
        context.startActivity(intent);
    }

    public static void CallMain(Context context)
    {
        OriginalSelectedPath = "";
        OldSelectedPath = "";

        // Finishes the main screen held in MainActivity.MainInstance, if any, before a fresh one
        // starts with the selection fields already cleared.
        if (MainActivity.MainInstance != null)
        {MainActivity.MainInstance.finish();}

        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void CallRearrange(Context context)
    {
        Intent intent = new Intent(context, RearrangeActivity.class);
        intent.putExtra("images", OldSelectedPath);
        context.startActivity(intent);
    }

    public static void CallSongs(Context context){
        Intent intent = new Intent(context, SongActivity.class);
        context.startActivity(intent);
    }

    public static void CallParticleStore(Context context, String sceneName){
    }

    public interface MyCallback
    {void callbackCall();}

    MyCallback myCallback;
    private InterstitialAd mInterstitialAd;

    public static String GetCroppedImagePath(Context context)
    {
        // The folder is created with mkdirs when absent, and the returned string ends in a slash
        // so a file name can be appended directly.
        String path = context.getFilesDir() + "/files/CroppedImages/";
        if (!new File(path).exists())
        {new File(path).mkdirs();}
        return path;
    }

    public static String GetCroppedVideoPath(Context context)
    {
        // This overload uses the folder CroppedVideos, while the no-argument GetCroppedVideoPath
        // uses CroppedVideo, so the two return different directories.
        String path = context.getFilesDir() + "/files/CroppedVideos/";
        if (!new File(path).exists())
        {new File(path).mkdirs();}
        return path;
    }

    /**
     * Returns the same external folder as GetMainVideoPath, not the system DCIM directory.
     */
    public static String getDirectoryDCIM()
    {return GetMainVideoPath();}

    public static String GetCreationPath(Context context)
    {
        // Unlike the files-directory getters, this path is in shared external storage, is named by
        // the folder_name string resource and has no trailing slash.
        String path = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.folder_name);
        if (!new File(path).exists())
        {new File(path).mkdirs();}
        return path;
    }

    public static String GetSoundPath(Context context)
    {
        String path = context.getFilesDir() + "/files/Sound/";
        if (!new File(path).exists())
        {new File(path).mkdirs();}
        return path;
    }

    /**
     * The no-argument getters read the static context set by setContext. When it is null, they
     * first message the Unity side through setcontextagain, which also sets it to Unity's
     * current activity.
     */
    public static String GetVideoPath()
    {
        if (context == null)
        {setcontextagain();}
        String path = context.getFilesDir() + "/files/Video/";
        if (!new File(path).exists())
        {new File(path).mkdirs();}
        return path;
    }

    public static String GetCroppedVideoPath()
    {
        if (context == null)
        {setcontextagain();}
        String path = context.getFilesDir() + "/files/CroppedVideo/";
        if (!new File(path).exists())
        {new File(path).mkdirs();}
        return path;
    }

    public static String GetImagePath()
    {
        if (context == null)
        {setcontextagain();}
        String path = context.getFilesDir() + "/files/Images/";
        if (!new File(path).exists())
        {new File(path).mkdirs();}
        return path;
    }

    public static String GetCroppedPath()
    {
        if (context == null)
        {setcontextagain();}
        // Resolves to the same directory as GetCroppedImagePath(Context).
        String path = context.getFilesDir() + "/files/CroppedImages/";
        if (!new File(path).exists())
        {new File(path).mkdirs();}
        return path;
    }

    public static String GetParticlePath()
    {
        if (context == null)
        {setcontextagain();}
        String path = context.getFilesDir() + "/files/Particles/";
        if (!new File(path).exists())
        {new File(path).mkdirs();}
        return path;
    }

    public static String GetMainVideoPath()
    {
        if (context == null)
        {setcontextagain();}
        // Creates the internal Videos folder as a side effect, but returns the external
        // folder_name directory, without a trailing slash.
        String path = context.getFilesDir() + "/files/Videos/";
        if (!new File(path).exists())
        {new File(path).mkdirs();}

        String path2 = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.folder_name);
        if (!new File(path2).exists())
        {new File(path2).mkdirs();}

        return path2;
    }

    /**
     * Each construction replaces the static instance, so instance() returns whichever object was
     * built last.
     */
    public AndroidPlugin()
    {instance = this;}

    public static AndroidPlugin instance()
    {
        if (instance == null)
        {instance = new AndroidPlugin();}
        return instance;
    }

    /**
     * Must run before LuanchApp, because sharedPreferences is assigned only here.
     */
    public static void setContext(Context con)
    {
        context = con;
        sharedPreferences = context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
    }

    /**
     * Sends setcontext to the Unity object named PackageManager with an empty argument, then sets
     * the context directly from UnityPlayer.currentActivity, which also reloads sharedPreferences.
     */
    public static void setcontextagain() {UnityPlayer.UnitySendMessage("PackageManager", "setcontext", ""); setContext(UnityPlayer.currentActivity);}

    /**
     * Uses only path[0], so an empty array throws; the file is passed to MediaScannerConnection so
     * media apps can list it, then opened in PreviewActivity with fromCreation set to false.
     */
    public void playerscreen(String[] path)
    {
        OriginalSelectedPath = "";
        OldSelectedPath = "";

        MediaScannerConnection.scanFile(context, new String[]{path[0]}, null, null);

        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("filepath", path[0]);
        intent.putExtra("fromCreation", false);
        context.startActivity(intent);
    }

    /**
     * Expects JSON such as {"ratio":"16:9","data":["a.jpg","b.jpg"]}, which sets Ratio to "16:9"
     * and OldSelectedPath to ["a.jpg","b.jpg"]. If either member is missing, get returns null and
     * the chained call throws.
     */
    public void AddBackground(Context c, String jsonData)
    {
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(jsonData, JsonObject.class);

        JsonArray array = jsonObject.get("data").getAsJsonArray();
        Ratio = jsonObject.get("ratio").getAsString();

        OldSelectedPath =   array.toString();
        CallRearrange(c);
    }


    public static void LuanchApp(Context con)
    {
        // Every launch resets the stored INDEX to 0.
        sharedPreferences.edit().putInt(INDEX, 0).apply();

        if(isConnectedWithUnity)
        {
            // Sends LoadPreviewAndroidScreen to the Unity object named "Splash Manager"; the
            // string argument is passed along as is.
            UnityPlayer.UnitySendMessage("Splash Manager", "LoadPreviewAndroidScreen", "Good Morning");
        }
        else
        {
            Intent intent = new Intent(con, com.video.makerlib.ui.activities.MainActivity.class);
            con.startActivity(intent);
            Toast.makeText(con, "MainActivity called on unity!", Toast.LENGTH_SHORT).show();
        }
    }

    private ProgressDialog AdprogressDialog;

    public void ShowFullAd(Activity con, MyCallback callback)
    {
        // The callback is kept in a field so the ad listeners can run it later. It is cleared
        // after it runs, so it fires once. A second call before the first ad ends replaces the
        // pending callback.
        myCallback = callback;
        if (mInterstitialAd != null)
        {
            // The non-cancelable progress dialog blocks the screen until the ad is dismissed or
            // fails to show, and both handlers close it.
            AdprogressDialog = new ProgressDialog(con);
            AdprogressDialog.setMessage("Please wait...");
            AdprogressDialog.setCancelable(false);
            AdprogressDialog.setCanceledOnTouchOutside(false);
            AdprogressDialog.show();

            mInterstitialAd.setFullScreenContentCallback(
                new FullScreenContentCallback()
                {
                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        if (AdprogressDialog != null && AdprogressDialog.isShowing())
                        {AdprogressDialog.dismiss();}
                        if (myCallback != null)
                        {
                            myCallback.callbackCall();
                            myCallback = null;
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError)
                    {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                        if (AdprogressDialog != null && AdprogressDialog.isShowing())
                        {AdprogressDialog.dismiss();}
                        if (myCallback != null)
                        {
                            myCallback.callbackCall();
                            myCallback = null;
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent()
                    {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            // The listener is attached before show, so the dismiss and failure events reach it.
            mInterstitialAd.show(con);
        }
        else
        {
            // With no loaded ad, the callback runs at once, so the caller's next step does not
            // wait on ads.
            Log.d("TAG", "The interstitial wasn't loaded yet.");
            if (AdprogressDialog != null && AdprogressDialog.isShowing())
            {AdprogressDialog.dismiss();}
            if (myCallback != null)
            {
                myCallback.callbackCall();
                myCallback = null;
            }
        }
    }

    public void LoadFullAd(Activity con)
    {
        // Skips loading while an ad is held; after one is shown, onAdShowedFullScreenContent
        // clears the field so the next call loads a new one.
        if (mInterstitialAd != null)
        {return;}

        AdRequest.Builder builder = new AdRequest.Builder();

        // Registers two devices that receive test ads instead of live ones.
        builder.addTestDevice("8FC1376211F2AFBF79F5BBE469BC5BAE");
        builder.addTestDevice("C0E79AB6A6EEF58C8325681FBECE38DD");

        // The ad unit id comes from the interid string resource, and the result arrives later
        // through the callback below.
        InterstitialAd.load(con, con.getString(R.string.interid), builder.build(),
            new InterstitialAdLoadCallback()
            {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd)
                {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError)
                {mInterstitialAd = null;}
            });
    }
}
