/*
 * Opens the system picker for any audio as soon as it is created, without a layout of its own. A
 * picked song is copied into AndroidPlugin.GetSoundPath under its display name, and the copy's
 * path goes to Unity's SlideshowManager through SongSelected when the bridge is connected. The
 * screen finishes after any result, including a cancel or a failed copy.
 */
package com.video.makerlib.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.player.UnityPlayer;
import com.video.makerlib.utils.AndroidPlugin;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the system for a song, copies it into the sound folder under its own name and hands the
 * copy's path to Unity.
 */
public class SongActivity extends AppCompatActivity {

    private static final int PICK_SONG = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        startActivityForResult(intent, PICK_SONG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request code or missing data goes straight to finish with nothing
        // copied or sent.
        if (requestCode == PICK_SONG && resultCode == Activity.RESULT_OK && data != null) {
            String path;
            try {
                path = copySong(data.getData());
            } catch (IOException e) {
                Toast.makeText(this, "Song could not be copied!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (AndroidPlugin.isConnectedWithUnity)
                UnityPlayer.UnitySendMessage("SlideshowManager", "SongSelected", path);
            else
                Toast.makeText(this, "Song will be sent to unity!", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    private String copySong(Uri uri) throws IOException {
        // Falls back to the last segment of the uri when the provider gives no display name. A
        // song with the same name as an earlier copy overwrites it, because FileOutputStream
        // truncates.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                name = cursor.getString(0);
        }
        String path = AndroidPlugin.GetSoundPath(this) + name;
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KiB chunks until read reports the end with -1, writing only the bytes
            // each read returned.
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        }
        return path;
    }
}
