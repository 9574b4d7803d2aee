/*
 * Robolectric tests of the edit round trip. Blank JPEGs are written to the files folder and handed
 * to AddBackground as JSON with a ratio. RearrangeActivity is started from the host's intent, and
 * grid cells are tapped to open EditActivity for a result, which is then fed back. The saved
 * file's decoded bounds show the crop, and a ratio change shows that an edit is cleared.
 */
package com.video.makerlib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.widget.EditText;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.video.makerlib.AppTestBase;
import com.video.makerlib.R;
import com.video.makerlib.data.model.RearrangeModel;
import com.video.makerlib.ui.adapter.ResizeableAdapter;
import com.video.makerlib.utils.AndroidPlugin;
import com.video.makerlib.utils.StorageUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditActivityTest extends AppTestBase {

    /**
     * Square 400x400 photo, which crops to 400x300 at "4:3".
     */
    static String photo(Activity context, String name) throws IOException {
        return photo(context, name, 400, 400);
    }

    /**
     * Writes a blank bitmap of the given size as JPEG at quality 90 and returns its path, for use
     * as the photo's original.
     */
    static String photo(Activity context, String name, int width, int height) throws IOException {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * Scrolls and idles first so the row is laid out; findViewHolderForAdapterPosition gives null
     * for a position that has no view.
     */
    private static void tap(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    @Test
    public void editsOnePhotoForItsRatioAndARatioChangeClearsTheEdit() throws IOException {
        // Two photos at "4:3"; AddBackground opens the rearrange screen from the host, which is
        // read with next.
        AndroidPlugin.instance.AddBackground(host, "{\"data\":[\"" + photo(host, "a.jpg") + "\",\"" + photo(host, "b.jpg") + "\"],\"ratio\":\"4:3\"}");
        RearrangeActivity rearrange = start(RearrangeActivity.class, next(host, RearrangeActivity.class));
        RecyclerView grid = rearrange.findViewById(R.id.recyclerView);

        tap(grid, 1, R.id.parent);
        ShadowActivity.IntentForResult request = shadowOf(rearrange).getNextStartedActivityForResult();
        // Tapping a cell's body asks for the editor with request code 4.
        assertEquals(4, request.requestCode);
        EditActivity editor = start(EditActivity.class, request.intent);
        EditText text = editor.findViewById(R.id.editText);
        text.setText("Holiday");
        // Position 3 of the font strip is Serif, by the order the editor builds its list.
        tap(editor.findViewById(R.id.fontRecyclerView), 3, R.id.parent);
        assertEquals(Typeface.SERIF, text.getTypeface());
        editor.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(rearrange).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        RearrangeModel edited = ((ResizeableAdapter) grid.getAdapter()).getDataSet().get(1);
        assertTrue(edited.getEdited().startsWith(AndroidPlugin.GetCroppedImagePath(host)));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(edited.getEdited(), size);
        // A 400x400 photo at 4:3 becomes 400 wide and 300 high, and 300 * 4 = 400 * 3 = 1200.
        assertEquals(400 * 3, size.outHeight * 4);
        assertEquals(400, size.outWidth);

        // The edit button opens the editor too, carrying the grid's ratio and the cell's own pos,
        // here 0.
        tap(grid, 0, R.id.edit);
        Intent byButton = shadowOf(rearrange).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), byButton.getComponent().getClassName());
        assertEquals("4:3", byButton.getStringExtra("ratio"));
        assertEquals(0, StorageUtil.getInstance().deserializeObject(byButton.getStringExtra("model"), RearrangeModel.class).getPos());

        rearrange.findViewById(R.id.square).performClick();
        // The adapter's model is the same object read into edited, so the ratio change clearing it
        // shows here.
        assertEquals("", edited.getEdited());
    }

    @Test
    public void editsTheUprightPhotoAndAgainFromThePhotoNotTheEditedCopy() throws IOException {
        // Stored sideways at 600x400 and tagged to be turned, the photo stands 400x600.
        String turned = photo(host, "turned.jpg", 600, 400);
        ExifInterface exif = new ExifInterface(turned);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        AndroidPlugin.instance.AddBackground(host, "{\"data\":[\"" + turned + "\"],\"ratio\":\"4:3\"}");
        RearrangeActivity rearrange = start(RearrangeActivity.class, next(host, RearrangeActivity.class));
        RecyclerView grid = rearrange.findViewById(R.id.recyclerView);

        tap(grid, 0, R.id.edit);
        ShadowActivity.IntentForResult request = shadowOf(rearrange).getNextStartedActivityForResult();
        EditActivity editor = start(EditActivity.class, request.intent);
        editor.findViewById(R.id.done).performClick();
        shadowOf(rearrange).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        String edited = ((ResizeableAdapter) grid.getAdapter()).getDataSet().get(0).getEdited();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(edited, size);
        // Upright the photo is 400x600. 400 > 600 * 1.333 is false, so the height becomes 300 and
        // the crop starts at y = 150.
        assertEquals(400, size.outWidth);
        assertEquals(300, size.outHeight);

        tap(grid, 0, R.id.edit);
        EditActivity again = start(EditActivity.class, shadowOf(rearrange).getNextStartedActivityForResult().intent);
        // The model has no filtered copy, so the second edit starts again from the original photo,
        // not from the first edit's file.
        assertEquals(turned, again.source);
    }
}
