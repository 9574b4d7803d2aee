/*
 * Tests the screen that orders the chosen photos. open writes the paths as a JSON array into
 * AndroidPlugin's static selection fields, calls CallRearrange on the host and starts
 * RearrangeActivity with the intent that call produced. Cells are found by adapter position, and
 * touch sends raw motion events to the grid so a drag can be simulated. The checks cover the
 * order, rotations and ratio in the message sent on done, cell sizes per ratio, and the selection
 * written back after each delete.
 */
package com.video.makerlib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.video.makerlib.AppTestBase;
import com.video.makerlib.R;
import com.video.makerlib.utils.AndroidPlugin;

import org.junit.Test;

import java.time.Duration;

public class RearrangeActivityTest extends AppTestBase {

    private RearrangeActivity open(String... paths) {
        // The paths are passed through static fields; both fields start as the same JSON array.
        AndroidPlugin.OriginalSelectedPath = new com.google.gson.Gson().toJson(paths);
        AndroidPlugin.OldSelectedPath = AndroidPlugin.OriginalSelectedPath;
        AndroidPlugin.CallRearrange(host);
        return start(RearrangeActivity.class, next(host, RearrangeActivity.class));
    }

    private static View cell(RearrangeActivity screen, int position) {
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A touch on the cell, the given share of its width from its left edge. */
    private static void touch(RecyclerView grid, int action, View at, float across) {
        // The down and event times are both now, and the point is centred vertically in the cell;
        // idling 50 ms after each event lets the drag handling react.
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.getX() + at.getWidth() * across, at.getY() + at.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void dragReordersAndDoneSendsUnityThePathsWithRotationAndRatio() throws Exception {
        String plain = EditActivityTest.photo(host, "plain.jpg");
        String turned = EditActivityTest.photo(host, "turned.jpg");
        ExifInterface exif = new ExifInterface(turned);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        RearrangeActivity screen = open(plain, turned);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        View first = cell(screen, 0);
        View second = cell(screen, 1);

        touch(grid, MotionEvent.ACTION_DOWN, first, 0.25f);
        // The long click starts the drag and hides the options bar, which returns once the drop
        // has settled.
        first.findViewById(R.id.parent).performLongClick();
        assertEquals(View.GONE, screen.findViewById(R.id.options).getVisibility());
        // The first move makes the list hand the touch to the drag, the second one moves the cell
        // past the edge of the next.
        touch(grid, MotionEvent.ACTION_MOVE, second, 0.5f);
        touch(grid, MotionEvent.ACTION_MOVE, second, 0.5f);
        touch(grid, MotionEvent.ACTION_UP, second, 0.5f);
        // One second of looper time lets the drop finish before the options bar is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.options).getVisibility());

        screen.findViewById(R.id.portrait).performClick();
        // After the drag, the turned photo comes first; done sends each path with its EXIF
        // rotation (90 for ROTATE_90, 0 for none) and the ratio 3:4 chosen with portrait.
        screen.findViewById(R.id.done).performClick();
        assertTrue(unityMessages().contains("SlideshowManager ImageEdited {\"data\":[{\"path\":\"" + turned + "\",\"rotation\":90},"
                + "{\"path\":\"" + plain + "\",\"rotation\":0}],\"ratio\":\"3:4\"}"));
        // The message carries 3:4 while AndroidPlugin.Ratio reads 1:1.
        assertEquals("1:1", AndroidPlugin.Ratio);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRatioChangeResizesTheCells() {
        RearrangeActivity screen = open("/photos/a.jpg");
        // Width of a cell before any ratio change, used as the side length below.
        int side = cell(screen, 0).findViewById(R.id.parent).getLayoutParams().width;
        screen.findViewById(R.id.landscape).performClick();
        idle();
        assertTrue(screen.findViewById(R.id.landscape).isSelected());
        assertFalse(screen.findViewById(R.id.square).isSelected());
        assertEquals(side, cell(screen, 0).findViewById(R.id.parent).getLayoutParams().width);
        // Landscape keeps the width and sets the height to three quarters of it; for example, a
        // 400 px side gives a height of 300.
        assertEquals((int) (side * 3 / 4f), cell(screen, 0).findViewById(R.id.parent).getLayoutParams().height);
        screen.findViewById(R.id.portrait).performClick();
        idle();
        // Portrait turns this around, making the width three quarters of the side.
        assertEquals((int) (side * 3 / 4f), cell(screen, 0).findViewById(R.id.parent).getLayoutParams().width);
    }

    @Test
    public void deleteWritesTheSelectionBackAndTheLastDeleteCloses() {
        RearrangeActivity screen = open("/photos/a.jpg", "/photos/b.jpg", "/photos/c.jpg");
        View leaving = cell(screen, 0);
        leaving.findViewById(R.id.delete).performClick();
        // Taps on the row while it goes are ignored.
        leaving.findViewById(R.id.delete).performClick();
        leaving.findViewById(R.id.edit).performClick();
        leaving.findViewById(R.id.parent).performClick();
        idle();
        // None of the taps on the leaving cell started another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The first delete writes the remaining paths back as a JSON array; the repeated delete
        // tap did not also remove b.jpg.
        assertEquals("[\"/photos/b.jpg\",\"/photos/c.jpg\"]", AndroidPlugin.OriginalSelectedPath);
        // After the removal the cells shift, so position 1 now holds c.jpg.
        cell(screen, 1).findViewById(R.id.delete).performClick();
        idle();
        assertEquals("[\"/photos/b.jpg\"]", AndroidPlugin.OriginalSelectedPath);
        cell(screen, 0).findViewById(R.id.delete).performClick();
        // Deleting the last photo finishes the screen after a short delay, which the 300 ms
        // advance covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(screen.isFinishing());
    }
}
