/*
 * Lists the paths of the device's images, newest first, in a three-column grid, with the current
 * picks in a horizontal strip. The adapters read and change the static selectedImages and call
 * refresh or remove through ImagesCallback. On create, the pick limit and the optional aspect are
 * taken from the intent, and the picks are restored from AndroidPlugin.OriginalSelectedPath. Done
 * refuses an empty pick, otherwise stores the picks as JSON in the bridge, opens the rearrange
 * screen through CallRearrange and finishes.
 */
package com.video.makerlib.ui.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.makerlib.R;
import com.video.makerlib.ui.adapter.ImageAdapter;
import com.video.makerlib.ui.adapter.SelectedImageAdapter;
import com.video.makerlib.ui.callbacks.ImagesCallback;
import com.video.makerlib.utils.AndroidPlugin;
import com.video.makerlib.utils.StorageUtil;

import java.util.ArrayList;

/**
 * Picks the photos of the slideshow from the device's images. The picks live in the static
 * selectedImages, which the adapters read and RearrangeActivity writes back after a delete.
 */
public class ImageSelectionActivity extends AppCompatActivity implements ImagesCallback {

    public static ImageSelectionActivity ImageSelectionInstance = null;
    /**
     * Shared with the adapters and with RearrangeActivity. onCreate replaces it with a new list,
     * and the strip adapter is then built on that new list.
     */
    public static ArrayList<String> selectedImages = new ArrayList<>();
    public static int MAX_COUNT = 30;

    View back, done;
    RecyclerView recyclerView, selectedRecyclerView;
    ImageAdapter imageAdapter;
    SelectedImageAdapter selectedImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageSelectionInstance = this;
        setContentView(R.layout.activity_image_selection);

        // The current value is the default, so without the extra the limit from the previous
        // opening stays.
        MAX_COUNT = getIntent().getIntExtra("MAX_COUNT", MAX_COUNT);
        // CallImagesAndVideo's aspect is the ratio RearrangeActivity opens at; without it (the way
        // back from DiscardDialog) the ratio stays as it is.
        if (getIntent().hasExtra("aspect_x"))
            AndroidPlugin.Ratio = getIntent().getIntExtra("aspect_x", 1) + ":" + getIntent().getIntExtra("aspect_y", 1);
        // The picks that were handed on last time, as RearrangeActivity left them.
        selectedImages = StorageUtil.getInstance().deserializeList(AndroidPlugin.OriginalSelectedPath, String.class);

        findIds();
        imageAdapter = new ImageAdapter(this, getDeviceImages(), this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(imageAdapter);
        selectedImageAdapter = new SelectedImageAdapter(this, selectedImages, this);
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedRecyclerView.setAdapter(selectedImageAdapter);
        setEvents();
    }

    private void findIds() {
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        recyclerView = findViewById(R.id.recyclerView);
        selectedRecyclerView = findViewById(R.id.selectedRecyclerView);
    }

    private void setEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedImages.isEmpty()) {
                    Toast.makeText(ImageSelectionActivity.this, "Select at least one image!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both paths get the same JSON. The next onCreate restores from
                // OriginalSelectedPath, so the picks come back when the user returns here.
                AndroidPlugin.OriginalSelectedPath = StorageUtil.getInstance().serialize(selectedImages);
                AndroidPlugin.OldSelectedPath = AndroidPlugin.OriginalSelectedPath;
                AndroidPlugin.CallRearrange(ImageSelectionActivity.this);
                finish();
            }
        });
    }

    /**
     * Paths of the device's images, newest first.
     */
    private ArrayList<String> getDeviceImages() {
        ArrayList<String> images = new ArrayList<>();
        // Only the DATA column is asked for, so getString(0) is the file path. When the resolver
        // returns a null cursor, the loop does not run, the list stays empty, and
        // try-with-resources skips closing the null.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
        }
        return images;
    }

    @Override
    public void refresh() {
        selectedImageAdapter.notifyDataSetChanged();
        selectedRecyclerView.scrollToPosition(selectedImages.size() - 1);
    }

    @Override
    public void remove(int pos, String path) {
        // Removes by position and then refreshes both lists, so the grid redraws against the
        // shortened pick list too.
        selectedImages.remove(pos);
        selectedImageAdapter.notifyDataSetChanged();
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        ImageSelectionInstance = null;
        super.onDestroy();
    }
}
