/*
 * Runs the app's start-up under Robolectric, with a plain activity acting as Unity's player. The
 * bridge is made, given that activity as its context, told to launch the app and then to call the
 * main screen, in that order. The intent the host recorded is then replayed into a real
 * MainActivity, whose view tree is walked and printed.
 */
package com.video.makerlib.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.video.makerlib.ui.activities.MainActivity;
import com.video.makerlib.utils.AndroidPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does Unity's part, and no more: the player is the current activity, creates the bridge, hands
 * it its activity and launches the app; the splash scene then calls CallMain. Prints the screen
 * that comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void start() {
        Activity unityPlayer = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = unityPlayer;
        new AndroidPlugin();
        AndroidPlugin.setContext(unityPlayer);
        AndroidPlugin.LuanchApp(unityPlayer);
        AndroidPlugin.CallMain(unityPlayer);

        Intent next = shadowOf(unityPlayer).getNextStartedActivity();
        // MainActivity is built from the recorded intent, so any extras the bridge put on it reach
        // the screen.
        Activity screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Screen up: " + screen.getClass().getSimpleName());
        printButtons(screen.getWindow().getDecorView());
    }

    /**
     * Depth-first walk from the decor view. A view is printed as a button when it is clickable,
     * has an id and is a TextView, which covers Button. The id's resource name and the view's text
     * are shown, then each child of a ViewGroup is visited in order.
     */
    private static void printButtons(View view) {
        if (view.isClickable() && view.getId() != View.NO_ID && view instanceof TextView) {
            System.out.println("  button " + view.getResources().getResourceEntryName(view.getId())
                    + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
