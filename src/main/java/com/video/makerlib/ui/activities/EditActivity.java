/*
 * Takes a RearrangeModel as JSON and a ratio string from its intent, shows the source photo, and
 * offers a strip of five system fonts for the caption. onFontSelected keeps the chosen typeface in
 * a field, and saveEdited reads it when Done is pressed. Done writes a cropped, captioned JPEG,
 * stores its path and the edited flag in the model, and returns the model as JSON. EditInstance
 * points at the open screen from onCreate until onDestroy.
 */
package com.video.makerlib.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.makerlib.R;
import com.video.makerlib.data.model.FontModel;
import com.video.makerlib.data.model.RearrangeModel;
import com.video.makerlib.ui.adapter.FontAdapter;
import com.video.makerlib.ui.callbacks.OnFontSelected;
import com.video.makerlib.utils.AndroidPlugin;
import com.video.makerlib.utils.StorageUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Edits one photo for the ratio it was opened with: the photo is cropped about its centre to that
 * ratio and the typed text is drawn on it in the chosen font. The result goes back to
 * RearrangeActivity in "model", whose pos names the slot.
 */
public class EditActivity extends AppCompatActivity implements OnFontSelected {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no editor is open.
     */
    public static EditActivity EditInstance = null;

    View back, done;
    ImageView imageView;
    EditText editText;
    RecyclerView fontRecyclerView;
    RearrangeModel model;
    String ratio;
    String source;
    /**
     * Holds the last font picked. It is set to the first font before the adapter is attached, so
     * it already has a value when the first Done can happen.
     */
    Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditInstance = this;
        setContentView(R.layout.activity_edit);

        model = StorageUtil.getInstance().deserializeObject(getIntent().getStringExtra("model"), RearrangeModel.class);
        ratio = getIntent().getStringExtra("ratio");
        // An edit is made from the photo, the filtered one else the original, so a second edit
        // replaces the first instead of drawing over it.
        source = !TextUtils.isEmpty(model.getFiltered()) ? model.getFiltered() : model.getOriginal();

        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        imageView = findViewById(R.id.imageView);
        editText = findViewById(R.id.editText);
        fontRecyclerView = findViewById(R.id.fontRecyclerView);

        Glide.with(this).load(source).into(imageView);

        ArrayList<FontModel> fonts = new ArrayList<>();
        fonts.add(new FontModel("Default", Typeface.DEFAULT));
        fonts.add(new FontModel("Bold", Typeface.DEFAULT_BOLD));
        fonts.add(new FontModel("Sans", Typeface.SANS_SERIF));
        fonts.add(new FontModel("Serif", Typeface.SERIF));
        fonts.add(new FontModel("Mono", Typeface.MONOSPACE));
        // FontAdapter starts with the first font selected.
        onFontSelected(fonts.get(0));
        fontRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontRecyclerView.setAdapter(new FontAdapter(this, fonts, this));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When the write fails, the screen stays open, the model is left unchanged and
                    // no result is set. Only a saved file leads on to the edited flag and the
                    // result.
                    model.setEdited(saveEdited());
                } catch (IOException e) {
                    Toast.makeText(EditActivity.this, "Image could not be saved!", Toast.LENGTH_SHORT).show();
                    return;
                }
                model.setIsEdited(true);
                // The result uses the same "model" key as the incoming extra, so the caller reads
                // it back the same way it sent it.
                setResult(Activity.RESULT_OK, new Intent().putExtra("model", StorageUtil.getInstance().serialize(model)));
                finish();
            }
        });
    }

    @Override
    public void onFontSelected(FontModel fontModel) {
        typeface = fontModel.getTypeface();
        editText.setTypeface(typeface);
    }

    /**
     * Turns the source upright by its EXIF rotation, crops it about its centre to the ratio
     * ("width:height"), draws the text across the lower part, and writes it as a new file in the
     * cropped images folder.
     */
    private String saveEdited() throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source);
        // getRotationDegrees gives 0, 90, 180 or 270. The turn happens before the crop, so the
        // ratio applies to the photo as it is seen, not as it is stored.
        int rotation = new ExifInterface(source).getRotationDegrees();
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        String[] parts = ratio.split(":");
        float aspect = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Keeps the largest centred box of the ratio. For a 400x400 photo at "4:3" (aspect 1.333),
        // 400 > 533 is false, so the height becomes round(400 / 1.333) = 300. For a 1000x400
        // photo, 1000 > 533 is true, so the width becomes 533 and the crop starts at x = 233.
        if (width > height * aspect) {
            width = Math.round(height * aspect);
        } else {
            height = Math.round(width / aspect);
        }
        // A crop made by createBitmap may not be mutable, and Canvas needs a mutable bitmap, so
        // the crop is copied before drawing on it.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height)
                .copy(Bitmap.Config.ARGB_8888, true);

        String text = editText.getText().toString();
        // With an empty caption, the crop is still saved, only without text.
        if (!TextUtils.isEmpty(text)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setShadowLayer(4f, 0f, 0f, Color.BLACK);
            paint.setTypeface(typeface);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text is a tenth of the crop's height and centred on x because the paint aligns
            // to the centre. At a height of 300, the text is 30 px with its baseline at y = 255.
            paint.setTextSize(height / 10f);
            new Canvas(cropped).drawText(text, width / 2f, height * 0.85f, paint);
        }

        // The path GetCroppedImagePath returns is used as a folder prefix. The millisecond time
        // makes each save a new file rather than overwriting an earlier edit.
        String path = AndroidPlugin.GetCroppedImagePath(this) + "edited_" + System.currentTimeMillis() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(path)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return path;
    }

    @Override
    protected void onDestroy() {
        EditInstance = null;
        super.onDestroy();
    }
}
