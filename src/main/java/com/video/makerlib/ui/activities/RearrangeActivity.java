/*
 * Shows the chosen images in a two-column drag-and-drop grid where the user reorders, duplicates,
 * removes and edits them and picks one of three frame ratios, then hands the result to Unity.
 * Paths arrive as a serialized list in the "images" extra and become RearrangeModel entries, which
 * ResizeableAdapter displays and the activity reads back through getDataSet. Clicks and movement
 * inside the adapter come back through the AdapterMovementCallback methods. Editing sends a
 * serialized model to EditActivity with request code 4 and takes the edited model back in
 * onActivityResult. On done, each item's best available path and its EXIF rotation go out as JSON
 * together with the ratio, and the other screens of the flow are closed.
 */
package com.video.makerlib.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;

import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView;
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener;
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemSwipeListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;
import com.video.makerlib.R;
import com.video.makerlib.data.model.RearrangeModel;
import com.video.makerlib.ui.adapter.ResizeableAdapter;
import com.video.makerlib.ui.callbacks.AdapterMovementCallback;
import com.video.makerlib.ui.dialog.DiscardDialog;
import com.video.makerlib.utils.AndroidPlugin;
import com.video.makerlib.utils.Constants;
import com.video.makerlib.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RearrangeActivity extends AppCompatActivity implements AdapterMovementCallback{
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<RearrangeModel> models = new ArrayList<>();
    /**
     * Longer side in pixels of each grid cell; the shorter side is derived from it for the
     * non-square ratios.
     */
    int max_size;
    View back, done, options;
    View square, landscape, portrait;
    DragDropSwipeRecyclerView recyclerView;
    ResizeableAdapter adapter;
    Handler handler = new Handler();
    /**
     * Holds "1:1", "4:3" or "3:4", matching whichever ratio button is selected; passed to
     * EditActivity and sent in the done JSON.
     */
    private String ratio = "1:1";
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rearrange);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: on a screen 1080 px wide this gives (int)(0.45 * 1080) = 486, so the two cells
        // in a row fill about 90% of the width.
        max_size = (int) (0.45f * displayMetrics.widthPixels);
        paths = StorageUtil.getInstance().deserializeList(getIntent().getStringExtra("images"), String.class);
        for (int i = 0; i < paths.size(); i++) {
            // Each model records its starting index alongside its path.
            models.add(new RearrangeModel(paths.get(i),i));
        }
        // Order matters: the views must be found before listeners are set, and the adapter must
        // exist before the ratio clicks below call adapter.setSize.
        findIds();
        setEvents();
        setRecycler();
        checkAndShowHint();
        // Square starts selected, so its own handler is skipped; any other stored ratio triggers a
        // click that resizes the cells. Any value other than "1:1" or "4:3" falls through to
        // portrait.
        square.setSelected(true);
        if (!AndroidPlugin.Ratio.equalsIgnoreCase("1:1")){
            if (AndroidPlugin.Ratio.equalsIgnoreCase("4:3"))
                landscape.performClick();
            else
                portrait.performClick();
        }
        mAdView = findViewById(R.id.adView);
        AdRequest adr = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID_1")
                .addTestDevice("YOUR_TEST_DEVICE_ID_2").build();
        mAdView.loadAd(adr);

    }

    private void findIds() {
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        recyclerView = findViewById(R.id.recyclerView);
        options = findViewById(R.id.options);
        square = findViewById(R.id.square);
        portrait = findViewById(R.id.portrait);
        landscape = findViewById(R.id.landscape);
    }

    private void setRecycler() {
        adapter = new ResizeableAdapter(this, models, max_size, max_size, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setOrientation(DragDropSwipeRecyclerView.ListOrientation.GRID_LIST_WITH_HORIZONTAL_SWIPING);
        recyclerView.setNumOfColumnsPerRowInGridList(2);
        recyclerView.setReduceItemAlphaOnSwiping(false);
        // Swiping right duplicates the item, swiping left removes it
        recyclerView.setSwipeListener((modelPosition, direction, item) -> {
            if (direction == OnItemSwipeListener.SwipeDirection.LEFT_TO_RIGHT) {
                // The list is capped at 30 items; at the cap the list is refreshed so the swiped
                // card is drawn back, and nothing is inserted.
                if (adapter.getItemCount() == 30) {
                    Log.e("size", adapter.getItemCount() + "");
                    adapter.notifyDataSetChanged();
                    Toast.makeText(RearrangeActivity.this, "Max images already added!", Toast.LENGTH_SHORT).show();
                    return true;
                }
                adapter.notifyDataSetChanged();
                // The copy goes right after the swiped item, so swiping the item at position 2
                // puts its duplicate at position 3.
                adapter.insertItem(modelPosition + 1, item);
                return true;
            } else if (adapter.getItemCount() == 1) {
                // A left swipe of the only remaining item closes the screen 300 ms later, after
                // the removal has been shown.
                handler.postDelayed(() -> finish(), 300);
            }
            Log.e("size", adapter.getItemCount() + "");
            // Returning false lets the library carry out the swipe, which removes the item on a
            // left swipe; the true returns above keep the item in place.
            return false;
        });
        recyclerView.setDragListener(new OnItemDragListener<RearrangeModel>() {
            @Override
            public void onItemDragged(int previousPosition, int newPosition, RearrangeModel item) {
            }

            @Override
            public void onItemDropped(int initialPosition, int finalPosition, RearrangeModel item) {
            }
        });
    }

    private void setEvents() {
        square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-clicking the active ratio returns early, so edits are cleared only when the
                // ratio really changes.
                if (v.isSelected())
                    return;
                v.setSelected(true);
                landscape.setSelected(false);
                portrait.setSelected(false);
                // Edits made at the old cell shape are wiped before the cells are resized.
                clearEdited();
                adapter.setSize(max_size, max_size);
                ratio = "1:1";
            }
        });
        landscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected())
                    return;
                v.setSelected(true);
                square.setSelected(false);
                portrait.setSelected(false);
                clearEdited();
                // With max_size 486, landscape cells are 486 wide and (int)(486 * 3 / 4f) = 364
                // tall; portrait below uses the same two numbers swapped.
                adapter.setSize(max_size, (int) (max_size * 3 / 4f));
                ratio = "4:3";
            }
        });

        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected())
                    return;
                v.setSelected(true);
                square.setSelected(false);
                landscape.setSelected(false);
                clearEdited();
                adapter.setSize((int) (max_size * 3 / 4f),max_size );
                ratio = "3:4";
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> imagesSelected = getSelectedList();
                Log.e("size", imagesSelected.size() + "," + adapter.getDataSet().size());
                JsonArray jsonArray = new JsonArray();
                for (int i = 0; i < imagesSelected.size(); i++) {
                    JsonObject tempObj = new JsonObject();
                    tempObj.addProperty("path", imagesSelected.get(i));
                    // Rotation is read from the EXIF data of whichever path was chosen for the
                    // item.
                    tempObj.addProperty("rotation", getOrientation(imagesSelected.get(i)));
                    jsonArray.add(tempObj);
                }
                JsonObject object = new JsonObject();
                object.add("data", jsonArray);
                object.addProperty("ratio", ratio);
                Log.e("Data", object.toString());
                // Each static screen reference that is set is finished, so those screens close
                // along with this one.
                if (MyCreationActivity.CreationInstance != null)
                    MyCreationActivity.CreationInstance.finish();
                if (EditActivity.EditInstance != null)
                    EditActivity.EditInstance.finish();
                if (ImageSelectionActivity.ImageSelectionInstance != null)
                    ImageSelectionActivity.ImageSelectionInstance.finish();
                if (MainActivity.MainInstance != null)
                    MainActivity.MainInstance.finish();
                // Only when connected with Unity is the JSON sent to SlideshowManager's
                // ImageEdited and this screen closed; otherwise just a toast is shown and the
                // screen stays open.
                if (AndroidPlugin.isConnectedWithUnity) {
                    UnityPlayer.UnitySendMessage("SlideshowManager", "ImageEdited", object.toString());
                    finish();

                } else
                    Toast.makeText(RearrangeActivity.this, "SelectImage will be sent to unity!", Toast.LENGTH_SHORT).show();
                // The shared ratio and old selected path are reset in both branches.
                AndroidPlugin.Ratio = "1:1";
                AndroidPlugin.OldSelectedPath = "";
            }
        });
    }

    private void checkAndShowHint() {
    }

    /**
     * Picks one path per item in the adapter's current order: the edited path if set, else the
     * filtered one, else the original; TextUtils.isEmpty treats null and "" alike as unset.
     */
    private ArrayList<String> getSelectedList() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < adapter.getDataSet().size(); i++) {
            if (TextUtils.isEmpty(adapter.getDataSet().get(i).getEdited())) {
                if (TextUtils.isEmpty(adapter.getDataSet().get(i).getFiltered()))
                    list.add(adapter.getDataSet().get(i).getOriginal());
                else
                    list.add(adapter.getDataSet().get(i).getFiltered());

            } else {
                list.add(adapter.getDataSet().get(i).getEdited());
            }

        }
        return list;
    }

    /**
     * Resets every edit-related field on each model but leaves the filtered path, so after a ratio
     * change getSelectedList falls back to the filtered or original image.
     */
    private void clearEdited() {
        for (int i = 0; i < models.size(); i++) {
            models.get(i).setEdited("");
            models.get(i).setImageData("");
            models.get(i).setStickerData("");
            models.get(i).setTextStickers(new ArrayList<>());
            models.get(i).setDrawPaths(new LinkedHashMap<>());
            models.get(i).setIsEdited(false);
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees; a missing tag reads as normal and gives 0, as do
     * mirrored and other values. Any exception, such as an unreadable file, is printed and also
     * yields 0.
     */
    public int getOrientation(String photopath) {
        try {
            File f = new File(photopath);
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int angle = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + angle);
            return angle;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen and the clear status bar are reapplied both here and whenever the window
        // regains focus, for example after a dialog or the edit screen closes.
        Constants.setFullScreen(getWindow());
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Constants.setFullScreen(getWindow());
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onMovementStarted() {
        // The ratio options are hidden while an item is being dragged or swiped and shown again
        // when the movement ends.
        options.setVisibility(View.GONE);
    }

    @Override
    public void onMovementEnded() {
        options.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClicked(RearrangeModel model, int position) {
        Intent i = new Intent(this, EditActivity.class);
        // The position travels inside the serialized model so the result can be put back at the
        // same index in onActivityResult.
        model.setPos(position);
        i.putExtra("model", StorageUtil.getInstance().serialize(model));
        i.putExtra("ratio", ratio);
        startActivityForResult(i, 4);
    }

    @Override
    public void onDeleteClicked(RearrangeModel model, int position) {
        adapter.removeItem(position);
        // The stored selection is reloaded, loses this model's original path, and is written back
        // so the selection screen matches the list.
        ImageSelectionActivity.selectedImages = StorageUtil.getInstance().deserializeList(AndroidPlugin.OriginalSelectedPath, String.class);
        ImageSelectionActivity.selectedImages.remove(model.getOriginal());
        AndroidPlugin.OriginalSelectedPath = StorageUtil.getInstance().serialize(ImageSelectionActivity.selectedImages);
        // Deleting the last item closes the screen after the same 300 ms delay used for swipes.
        if (adapter.getItemCount() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300);
        }


    }

    @Override
    public void onEditClicked(RearrangeModel model, int position) {
        Intent i = new Intent(this, EditActivity.class);
        // Behaves exactly like onItemClicked, opening the editor with the model, its position and
        // the current ratio.
        model.setPos(position);
        i.putExtra("model", StorageUtil.getInstance().serialize(model));
        i.putExtra("ratio", ratio);
        startActivityForResult(i, 4);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 4 with RESULT_OK is applied; a cancelled edit leaves the list untouched.
        // The returned model replaces the entry at its stored position, and only that cell is
        // redrawn.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            RearrangeModel model = StorageUtil.getInstance().deserializeObject(data.getStringExtra("model"), RearrangeModel.class);
            int pos = model.getPos();
            adapter.getDataSet().set(pos, model);
            adapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: OK reopens ImageSelectionActivity and closes this screen,
        // while Cancel keeps it.
        DiscardDialog discardDialog = new DiscardDialog(this, new DiscardDialog.DialogListener() {
            @Override
            public void onOkPressed() {
                //Called if Ok button is pressed
                Intent intent = new Intent(RearrangeActivity.this, ImageSelectionActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void OnCancelPressed() {
                //Called if Cancel Button is pressed
                // No action required
            }
        });
        discardDialog.show();

    }
}
