/*
 * Tests the saved-videos list by writing empty files into the AndroidPlugin.GetCreationPath
 * folder, starting MyCreationActivity and then tapping, long-pressing, deleting and sharing rows
 * through the row and confirm helpers. The checks cover which files are listed and in what order,
 * the selection bar and its count text, files removed from disk, the empty view and the intents
 * started. Files are created before the activity starts, so they already exist when it builds its
 * list.
 */
package com.video.makerlib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.video.makerlib.AppTestBase;
import com.video.makerlib.R;
import com.video.makerlib.utils.AndroidPlugin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MyCreationActivityTest extends AppTestBase {

    /**
     * Makes an empty file in the creations folder; createNewFile leaves an existing file as it is
     * and only returns false.
     */
    private File video(String name) throws IOException {
        File file = new File(AndroidPlugin.GetCreationPath(host), name);
        file.createNewFile();
        return file;
    }

    /**
     * Finds a view inside the row at the given adapter position; a row that was never laid out has
     * no holder, and the call then throws.
     */
    private static View row(MyCreationActivity screen, int position, int id) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Presses the positive button of the latest AppCompat alert dialog, then runs queued work so
     * the delete and the list update are done before the caller checks.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listsOnlyTheVideosNewestNameFirstAndATapPlaysOne() throws IOException {
        video("clip_1.mp4");
        video("clip_2.mp4");
        video("notes.txt");
        MyCreationActivity screen = start(MyCreationActivity.class, null);
        // Three files exist but the count is two, because the .txt file is left out and only the
        // .mp4 files are listed.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // clip_2.mp4 is in row 0, so names sort in descending order and the higher-numbered clip
        // comes first.
        assertEquals("clip_2.mp4", ((TextView) row(screen, 0, R.id.name)).getText().toString());

        row(screen, 1, R.id.parent).performClick();
        Intent preview = next(screen, PreviewActivity.class);
        // Tapping row 1 (clip_1.mp4) opens the preview with its full path and fromCreation set to
        // true; the false default makes a missing extra fail.
        assertTrue(preview.getStringExtra("filepath").endsWith("/clip_1.mp4"));
        assertTrue(preview.getBooleanExtra("fromCreation", false));
    }

    @Test
    public void deletingTheLastVideoShowsTheEmptyView() throws IOException {
        File only = video("clip_1.mp4");
        MyCreationActivity screen = start(MyCreationActivity.class, null);
        // While the single video is listed, the empty view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.not_found).getVisibility());
        row(screen, 0, R.id.delete).performClick();
        confirm();
        assertFalse(only.exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.not_found).getVisibility());
    }

    @Test
    public void aLongPressSelectsThenSelectAllAndDeleteRemoveEveryVideo() throws IOException {
        File first = video("clip_1.mp4");
        File second = video("clip_2.mp4");
        MyCreationActivity screen = start(MyCreationActivity.class, null);
        // The long press is consumed, so lifting the finger does not also tap the row.
        assertTrue(row(screen, 0, R.id.parent).performLongClick());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.selection_bar).getVisibility());
        // The count text follows "N Video Selected": 1 after the long press, 2 after select all.
        assertEquals("1 Video Selected", ((TextView) screen.findViewById(R.id.select_count)).getText().toString());

        screen.findViewById(R.id.select_all).performClick();
        assertEquals("2 Video Selected", ((TextView) screen.findViewById(R.id.select_count)).getText().toString());
        screen.findViewById(R.id.delete).performClick();
        // Async tasks run inline from here on, so the bulk delete finishes inside confirm and the
        // file checks see its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        confirm();
        assertFalse(first.exists() || second.exists());
        assertEquals(View.GONE, screen.findViewById(R.id.selection_bar).getVisibility());
    }

    @Test
    public void sharingSendsContentUrisForTheRowOrTheSelection() throws IOException {
        video("clip_1.mp4");
        video("clip_2.mp4");
        MyCreationActivity screen = start(MyCreationActivity.class, null);
        row(screen, 0, R.id.share).performClick();
        Intent one = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing one row wraps a content URI from the app's file provider, under an external
        // SlideshowMaker path, rather than a file path.
        assertEquals("content://dorsafen.slideshow.maker.provider/external/SlideshowMaker/clip_2.mp4",
                one.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        row(screen, 0, R.id.parent).performLongClick();
        // While the selection bar is open, a tap on row 1 adds it to the selection instead of
        // opening the preview, which makes two selected.
        row(screen, 1, R.id.parent).performClick();
        screen.findViewById(R.id.share).performClick();
        Intent many = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, many.getAction());
        ArrayList<Uri> uris = many.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Sharing the selection sends both URIs in one ACTION_SEND_MULTIPLE intent and closes the
        // selection bar.
        assertEquals(View.GONE, screen.findViewById(R.id.selection_bar).getVisibility());
    }

    @Test
    public void backLeavesTheSelectionFirstThenGoesHome() throws IOException {
        video("clip_1.mp4");
        MyCreationActivity screen = start(MyCreationActivity.class, null);
        row(screen, 0, R.id.parent).performLongClick();
        // The first back press only leaves selection mode; the second opens MainActivity and
        // finishes this screen.
        screen.findViewById(R.id.back).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.selection_bar).getVisibility());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.back).performClick();
        next(screen, MainActivity.class);
        assertTrue(screen.isFinishing());
    }
}
