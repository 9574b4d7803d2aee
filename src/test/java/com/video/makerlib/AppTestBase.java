package com.video.makerlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.video.makerlib.ui.activities.EditActivity;
import com.video.makerlib.ui.activities.ImageSelectionActivity;
import com.video.makerlib.ui.activities.MainActivity;
import com.video.makerlib.ui.activities.MyCreationActivity;
import com.video.makerlib.utils.AndroidPlugin;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * Each test starts as the app does: Unity's player activity is up, has made the bridge and set its
 * context. The bridge's and the screens' statics outlive a test, so they are set back here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Activity host;

    @Before
    public void startLikeUnity() throws ReflectiveOperationException {
        // FileProvider keeps its roots across tests, while each test has its own storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        AndroidPlugin.isConnectedWithUnity = true;
        AndroidPlugin.tclickcount = 2;
        AndroidPlugin.OriginalSelectedPath = "";
        AndroidPlugin.OldSelectedPath = "";
        AndroidPlugin.Ratio = "1:1";
        MainActivity.MainInstance = null;
        MyCreationActivity.CreationInstance = null;
        ImageSelectionActivity.ImageSelectionInstance = null;
        ImageSelectionActivity.selectedImages = new ArrayList<>();
        ImageSelectionActivity.MAX_COUNT = 30;
        EditActivity.EditInstance = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = host;
        new AndroidPlugin();
        AndroidPlugin.setContext(host);
    }

    /** What reached the Unity stand-in, one message a line. */
    protected static String unityMessages() {
        StringBuilder messages = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.append(item.msg).append('\n');
        }
        return messages.toString();
    }

    /** The next screen the activity opened, checked to be of the given class. */
    protected static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
