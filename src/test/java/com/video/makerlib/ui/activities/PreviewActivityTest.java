/*
 * Exercises the video preview screen. The open helper creates an empty clip.mp4 in the creations
 * folder, starts PreviewActivity with its path and the fromCreation flag, and advances the main
 * looper by 100 ms. Tests then drive the play/pause overlay, the normal and zoomed views, and the
 * delete, back and share buttons. fromCreation decides where the screen goes next: true leads back
 * to the saved-videos list, while false keeps the screen open on the first back tap and leads to
 * MainActivity after that.
 */
package com.video.makerlib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.video.makerlib.AppTestBase;
import com.video.makerlib.R;
import com.video.makerlib.utils.AndroidPlugin;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

public class PreviewActivityTest extends AppTestBase {
    /**
     * Keeps the last file made by open, so a test can check that it was deleted after
     * confirmation.
     */
    private File video;

    private PreviewActivity open(boolean fromCreation) throws IOException {
        video = new File(AndroidPlugin.GetCreationPath(host), "clip.mp4");
        video.createNewFile();
        Intent intent = new Intent().putExtra("filepath", video.getPath()).putExtra("fromCreation", fromCreation);
        PreviewActivity preview = start(PreviewActivity.class, intent);
        // Advances 100 ms of simulated time, so work the activity posted during start-up has run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return preview;
    }

    private static String text(PreviewActivity preview, int id) {
        return ((TextView) preview.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheFileShowingTheTimeLeftAndTapsPauseAndPlay() throws Exception {
        PreviewActivity preview = open(true);
        VideoView videoView = preview.findViewById(R.id.videoView);
        // The VideoView is given a content URI from the app's file provider, not the plain file
        // path.
        assertEquals("content://dorsafen.slideshow.maker.provider/external/SlideshowMaker/clip.mp4",
                shadowOf(videoView).getVideoURIString());
        assertTrue(videoView.isPlaying());

        DataSource source = DataSource.toDataSource("clip");
        // Registers 30000 ms of media info for the "clip" source, so the prepared player reports a
        // 30-second duration.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(30000, 0));
        MediaPlayer player = new MediaPlayer();
        shadowOf(player).setDataSource(source);
        player.prepare();
        // Calling onPrepared by hand with this player gives the screen its 30000 ms duration.
        preview.onPrepared(player);
        videoView.seekTo(12000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("00:30", text(preview, R.id.end));
        // The end label shows the full 00:30, while the current label shows the time left: 30000 −
        // 12000 = 18000 ms, shown as 00:18.
        assertEquals("00:18", text(preview, R.id.current));

        // The clicker toggles playback: the first tap pauses and shows the play icon, the second
        // resumes.
        preview.findViewById(R.id.clicker).performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.play).getVisibility());
        preview.findViewById(R.id.clicker).performClick();
        assertTrue(videoView.isPlaying());
    }

    @Test
    public void zoomInAndOutSwapTheViewsAndBackLeavesTheZoomFirst() throws IOException {
        PreviewActivity preview = open(true);
        // Zooming in shows the centred layout, hides the normal one and plays the zoomed
        // VideoView.
        preview.findViewById(R.id.zoomin).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.Centerzoom).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.normalzoom).getVisibility());
        assertTrue(((VideoView) preview.findViewById(R.id.videoViewzoom)).isPlaying());

        preview.findViewById(R.id.zoomout).performClick();
        assertEquals(View.GONE, preview.findViewById(R.id.Centerzoom).getVisibility());
        assertTrue(((VideoView) preview.findViewById(R.id.videoView)).isPlaying());

        preview.findViewById(R.id.zoomin).performClick();
        // While zoomed, back only returns to the normal view; the back button pressed after that
        // finishes the screen.
        preview.onBackPressed();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.normalzoom).getVisibility());
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.back).performClick();
        assertTrue(preview.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(preview);
        // After destroy, neither progress runnable (normal or zoomed) is still queued on the
        // handler.
        assertFalse(preview.handler.hasCallbacks(preview.runnable) || preview.handler.hasCallbacks(preview.runnablezoom));
    }

    @Test
    public void deleteGoesBackToTheListOrHome() throws IOException {
        PreviewActivity fromList = open(true);
        fromList.findViewById(R.id.delete).performClick();
        // Delete asks first; the positive button removes the file, and idle lets the navigation
        // that follows run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(video.exists());
        next(fromList, MyCreationActivity.class);

        // open creates clip.mp4 again, because the first delete removed it.
        PreviewActivity fromUnity = open(false);
        fromUnity.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        next(fromUnity, MainActivity.class);
    }

    @Test
    public void backFromANewVideoPromptsForARatingThenGoesHome() throws IOException {
        PreviewActivity preview = open(false);
        preview.findViewById(R.id.back).performClick();
        // For a new video, the first back tap keeps the screen open; only the second opens
        // MainActivity and finishes.
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.back).performClick();
        next(preview, MainActivity.class);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void sharesThroughAChooserOrStraightToAnInstalledApp() throws Exception {
        PreviewActivity preview = open(true);
        preview.findViewById(R.id.share).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/clip.mp4"));

        // With activity checks on, an intent that no activity resolves fails to start, and the
        // screen responds with a not-installed toast.
        shadowOf(preview.getApplication()).checkActivities(true);
        preview.findViewById(R.id.facebook).performClick();
        assertEquals("Facebook not installed!", ShadowToast.getTextOfLatestToast());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Send");
        shadowOf(preview.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "video/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(preview.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        preview.findViewById(R.id.whatsapp).performClick();
        assertEquals("com.whatsapp", shadowOf(preview).getNextStartedActivity().getPackage());
    }
}
