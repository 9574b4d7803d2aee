/*
 * Tests AndroidPlugin's static entry points that start screens, store selection state and create
 * folders. Each test calls one entry point on the host activity, then checks shared preferences,
 * the static fields it resets, the messages recorded by unityMessages, or the next intent started.
 * isConnectedWithUnity decides whether launching sends a message or opens MainActivity.
 */
package com.video.makerlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import com.video.makerlib.AppTestBase;
import com.video.makerlib.ui.activities.ImageSelectionActivity;
import com.video.makerlib.ui.activities.MainActivity;
import com.video.makerlib.ui.activities.PreviewActivity;
import com.video.makerlib.ui.activities.RearrangeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class AndroidPluginTest extends AppTestBase {

    @Test
    public void launchResetsTheIndexThenHandsOverToUnityOrOpensMain() {
        AndroidPlugin.sharedPreferences.edit().putInt(AndroidPlugin.INDEX, 7).apply();
        AndroidPlugin.LuanchApp(host);
        // Launch resets INDEX to 0 in MySharedPref from any earlier value; the default of -1 makes
        // a missing key fail.
        assertEquals(0, host.getSharedPreferences("MySharedPref", 0).getInt("INDEX", -1));
        assertTrue(unityMessages().contains("Splash Manager LoadPreviewAndroidScreen"));
        // While connected, launch only sends the load-preview message and starts no activity.
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        AndroidPlugin.isConnectedWithUnity = false;
        // Once disconnected, launch opens MainActivity instead.
        AndroidPlugin.LuanchApp(host);
        next(host, MainActivity.class);
    }

    @Test
    public void callMainReplacesTheRunningHomeScreen() {
        MainActivity old = Robolectric.buildActivity(MainActivity.class).setup().get();
        AndroidPlugin.OriginalSelectedPath = "[\"/a.jpg\"]";
        AndroidPlugin.CallMain(host);
        // CallMain finishes the home screen that is already running, clears OriginalSelectedPath
        // to an empty string and starts a new MainActivity.
        assertTrue(old.isFinishing());
        assertEquals("", AndroidPlugin.OriginalSelectedPath);
        next(host, MainActivity.class);
    }

    @Test
    public void aSelectionLimitOfZeroMeansThirty() {
        // A limit of 0 becomes a MAX_COUNT of 30; other values, such as 12, pass through
        // unchanged.
        AndroidPlugin.CallImagesAndVideo(host, 1, 1, 0);
        assertEquals(30, next(host, ImageSelectionActivity.class).getIntExtra("MAX_COUNT", -1));
        AndroidPlugin.CallImagesAndVideo(host, 1, 1, 12);
        assertEquals(12, next(host, ImageSelectionActivity.class).getIntExtra("MAX_COUNT", -1));
    }

    @Test
    public void addBackgroundOpensRearrangeWithThePathsAndRatio() {
        // The JSON's data array is passed on as the intent's images string, and its ratio is
        // stored in AndroidPlugin.Ratio.
        AndroidPlugin.instance.AddBackground(host, "{\"data\":[\"/a.jpg\",\"/b.jpg\"],\"ratio\":\"4:3\"}");
        assertEquals("4:3", AndroidPlugin.Ratio);
        assertEquals("[\"/a.jpg\",\"/b.jpg\"]", next(host, RearrangeActivity.class).getStringExtra("images"));

        assertThrows(NullPointerException.class, () -> AndroidPlugin.instance.AddBackground(host, "{\"data\":[]}"));
    }

    @Test
    public void playerscreenOpensThePreviewOfANewVideo() {
        AndroidPlugin.OldSelectedPath = "[\"/a.jpg\"]";
        // Opens the preview for the first path, clears OldSelectedPath and sets fromCreation to
        // false; the true default makes a missing extra fail.
        AndroidPlugin.instance.playerscreen(new String[]{"/videos/new.mp4"});
        Intent preview = next(host, PreviewActivity.class);
        assertEquals("/videos/new.mp4", preview.getStringExtra("filepath"));
        assertFalse(preview.getBooleanExtra("fromCreation", true));
        assertEquals("", AndroidPlugin.OldSelectedPath);
    }

    @Test
    public void folderGettersCreateAndReturnTheirFolders() {
        for (String path : new String[]{AndroidPlugin.GetVideoPath(), AndroidPlugin.GetImagePath(), AndroidPlugin.GetCroppedPath(),
                AndroidPlugin.GetCroppedVideoPath(), AndroidPlugin.GetParticlePath(), AndroidPlugin.GetMainVideoPath(),
                AndroidPlugin.GetCreationPath(host), AndroidPlugin.GetSoundPath(host), AndroidPlugin.GetCroppedImagePath(host)}) {
            assertTrue(path, new File(path).isDirectory());
        }
        // Paths that take no context are built under the app's files directory plus a files
        // subfolder and end in a slash.
        assertEquals(host.getFilesDir() + "/files/CroppedImages/", AndroidPlugin.GetCroppedPath());
        // getDirectoryDCIM returns the same folder as the creations path.
        assertEquals(AndroidPlugin.GetCreationPath(host), AndroidPlugin.getDirectoryDCIM());

        // With context cleared, GetVideoPath still returns the same folder and a setcontext
        // message is sent.
        AndroidPlugin.context = null;
        assertEquals(host.getFilesDir() + "/files/Video/", AndroidPlugin.GetVideoPath());
        assertTrue(unityMessages().contains("PackageManager setcontext"));
    }

    @Test
    public void showFullAdRunsItsCallbackExactlyOnceWithOrWithoutAnAd() {
        int[] calls = {0};
        AndroidPlugin.instance.ShowFullAd(host, () -> calls[0]++);
        // With no ad loaded, the callback runs at once.
        assertEquals(1, calls[0]);

        AndroidPlugin.instance.LoadFullAd(host);
        idle();
        // With an ad loaded, the callback runs once after it, and the progress dialog shown in the
        // meantime is closed by the end.
        AndroidPlugin.instance.ShowFullAd(host, () -> calls[0]++);
        idle();
        assertEquals(2, calls[0]);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
