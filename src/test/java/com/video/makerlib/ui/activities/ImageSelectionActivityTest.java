/*
 * Robolectric tests of the selection screen against a provider registered under
 * MediaStore.AUTHORITY that always returns the same three paths. They check the query's sort
 * order, the pick limit, removal from the strip, the JSON handed to the rearrange screen, the
 * picks coming back after a discard, and that Unity's aspect selects the matching ratio button.
 */
package com.video.makerlib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.video.makerlib.AppTestBase;
import com.video.makerlib.R;
import com.video.makerlib.utils.AndroidPlugin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ImageSelectionActivityTest extends AppTestBase {

    /** The device's media store, holding three images, newest first. */
    public static class MediaStoreWithImages extends ContentProvider {
        /**
         * Records the order of the last query, so the test can check that the screen asks for the
         * newest images first.
         */
        static String sortOrder;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MediaStoreWithImages.sortOrder = sortOrder;
            // Built on the requested projection, so column 0 is the one the screen reads.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The rows are fixed as c, b, a, newest first; the provider ignores the sortOrder it
            // is given.
            for (String path : new String[]{"/photos/c.jpg", "/photos/b.jpg", "/photos/a.jpg"}) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The three rows are visible without scrolling; idling after the click runs the layout work
     * the adapters post.
     */
    private static void tap(RecyclerView list, int position, int id) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        idle();
    }

    @Test
    public void picksUpToTheLimitHandsThemToRearrangeAndGetsThemBackOnDiscard() {
        Robolectric.buildContentProvider(MediaStoreWithImages.class).create(MediaStore.AUTHORITY);
        // Aspect 1:1 and a limit of 2 picks.
        AndroidPlugin.CallImagesAndVideo(host, 1, 1, 2);
        ImageSelectionActivity screen = start(ImageSelectionActivity.class, next(host, ImageSelectionActivity.class));
        assertEquals(MediaStore.Images.Media.DATE_ADDED + " DESC", MediaStoreWithImages.sortOrder);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        RecyclerView strip = screen.findViewById(R.id.selectedRecyclerView);

        // With nothing picked, Done only warns and the screen stays.
        screen.findViewById(R.id.done).performClick();
        assertFalse(screen.isFinishing());
        // Picks c (position 0) and a (position 2); the third tap, on b, is refused at the limit.
        tap(grid, 0, R.id.parent);
        tap(grid, 2, R.id.parent);
        tap(grid, 1, R.id.parent);
        assertEquals("Max images already added!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, strip.getAdapter().getItemCount());

        View cancel = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancel);
        // Removes c from the strip, leaving a, so the later tap on b gives [a, b].
        cancel.performClick();
        // A second tap before the strip is laid out again removes nothing more.
        cancel.performClick();
        idle();
        assertEquals(1, strip.getAdapter().getItemCount());
        tap(grid, 1, R.id.parent);
        assertEquals(Arrays.asList("/photos/a.jpg", "/photos/b.jpg"), ImageSelectionActivity.selectedImages);

        screen.findViewById(R.id.done).performClick();
        assertTrue(screen.isFinishing());
        RearrangeActivity rearrange = start(RearrangeActivity.class, next(screen, RearrangeActivity.class));
        // The picks reach the rearrange screen as a JSON array in the "images" extra.
        assertEquals("[\"/photos/a.jpg\",\"/photos/b.jpg\"]", rearrange.getIntent().getStringExtra("images"));

        rearrange.onBackPressed();
        // Cancel keeps the arrangement, while Discard finishes it and reopens selection with the
        // picks restored from OriginalSelectedPath.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertFalse(rearrange.isFinishing());
        rearrange.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.discard).performClick();
        assertTrue(rearrange.isFinishing());
        ImageSelectionActivity again = start(ImageSelectionActivity.class, next(rearrange, ImageSelectionActivity.class));
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.selectedRecyclerView)).getAdapter().getItemCount());
        assertEquals(Arrays.asList("/photos/a.jpg", "/photos/b.jpg"), ImageSelectionActivity.selectedImages);
    }

    @Test
    public void unitysAspectIsTheRatioTheRearrangeScreenOpensAt() {
        Robolectric.buildContentProvider(MediaStoreWithImages.class).create(MediaStore.AUTHORITY);
        // A 4:3 aspect must open the rearrange screen with landscape selected rather than square.
        AndroidPlugin.CallImagesAndVideo(host, 4, 3, 0);
        ImageSelectionActivity screen = start(ImageSelectionActivity.class, next(host, ImageSelectionActivity.class));
        tap(screen.findViewById(R.id.recyclerView), 0, R.id.parent);
        screen.findViewById(R.id.done).performClick();
        RearrangeActivity rearrange = start(RearrangeActivity.class, next(screen, RearrangeActivity.class));
        assertTrue(rearrange.findViewById(R.id.landscape).isSelected());
        assertFalse(rearrange.findViewById(R.id.square).isSelected());
    }
}
