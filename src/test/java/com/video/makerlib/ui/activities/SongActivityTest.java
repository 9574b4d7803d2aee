/*
 * Tests the song picker started through AndroidPlugin.CallSongs: SongActivity asks for audio with
 * ACTION_GET_CONTENT, and pick answers that request with a result. A picked file is copied into
 * the sound folder under its own name and the copy's path is sent as a SongSelected message, while
 * a cancel copies nothing and sends nothing. Both outcomes finish the screen.
 */
package com.video.makerlib.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.video.makerlib.AppTestBase;
import com.video.makerlib.utils.AndroidPlugin;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SongActivityTest extends AppTestBase {

    /** Opens the song screen as Unity does and answers its request with the result. */
    private SongActivity pick(int result, Intent data) {
        AndroidPlugin.CallSongs(host);
        SongActivity song = start(SongActivity.class, next(host, SongActivity.class));
        // The request must be a GET_CONTENT for any audio type before the result is passed back.
        Intent request = shadowOf(song).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("audio/*", request.getType());
        shadowOf(song).receiveResult(request, result, data);
        assertTrue(song.isFinishing());
        return song;
    }

    private File audio(String name, String content) throws Exception {
        File file = new File(host.getCacheDir(), name);
        // The text is written as UTF-8, so each test file has its own bytes for the copy check.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void aPickedSongIsCopiedIntoTheSoundFolderAndHandedToUnity() throws Exception {
        File first = audio("first.mp3", "ID3 first song");
        pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(first)));
        File copy = new File(AndroidPlugin.GetSoundPath(host), "first.mp3");
        // The copy must match the source byte for byte, and the message carries the copy's path,
        // not the source's.
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(unityMessages().contains("SlideshowManager SongSelected " + copy.getPath()));

        File second = audio("second.mp3", "ID3 another song");
        pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(second)));
        copy = new File(AndroidPlugin.GetSoundPath(host), "second.mp3");
        assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(unityMessages().contains("SlideshowManager SongSelected " + copy.getPath()));

        String before = unityMessages();
        pick(Activity.RESULT_CANCELED, null);
        // Only the two earlier copies are in the folder, so the cancel added none; the unchanged
        // message log shows that nothing was sent.
        assertEquals(2, new File(AndroidPlugin.GetSoundPath(host)).list().length);
        assertEquals(before, unityMessages());
    }
}
