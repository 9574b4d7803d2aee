/*
 * Drives the home screen through Robolectric by starting MainActivity, clicking its buttons or
 * passing permission results and back presses to it by hand, then checking request codes, the next
 * started screen, dialogs and whether the activity finishes. Storage grants are recorded on the
 * shadow application before the result callback is called. In the ad test, an ad is loaded again
 * after every click, so whether a dialog appears depends only on which click it is.
 */
package com.video.makerlib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.video.makerlib.AppTestBase;
import com.video.makerlib.R;
import com.video.makerlib.ui.dialog.ExitDialog;
import com.video.makerlib.utils.AndroidPlugin;
import com.video.makerlib.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

public class MainActivityTest extends AppTestBase {
    /**
     * Both storage permissions, in the same order as the granted and denied result arrays passed
     * to onRequestPermissionsResult, matched index for index.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void withoutStorageTheButtonsAskAndTheGrantOpensTheirScreens() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.create_new).performClick();
        // Without a grant, "create new" requests storage with code 21 and "my creation" with code
        // 22; the result callbacks below reuse these codes to choose which screen opens.
        assertEquals(21, shadowOf(main).getLastRequestedPermission().requestCode);
        main.findViewById(R.id.my_creation).performClick();
        assertEquals(22, shadowOf(main).getLastRequestedPermission().requestCode);

        // The grant is recorded before the callbacks, so any permission check made while they run
        // sees storage as granted.
        shadowOf(main.getApplication()).grantPermissions(STORAGE);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        main.onRequestPermissionsResult(21, STORAGE, granted);
        // Code 21 opens image selection with a MAX_COUNT of 30; the default of 0 makes a missing
        // extra fail the check.
        assertEquals(30, next(main, ImageSelectionActivity.class).getIntExtra("MAX_COUNT", 0));
        main.onRequestPermissionsResult(22, STORAGE, granted);
        next(main, MyCreationActivity.class);
    }

    @Test
    public void aDarkStatusBarKeepsTheBarsShown() {
        MainActivity main = start(MainActivity.class, null);
        // Passing false keeps the bars shown: only LAYOUT_STABLE and LAYOUT_FULLSCREEN are set,
        // with no hiding flag.
        Constants.setFullScreen(main.getWindow(), false);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                main.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void aPermanentDenialOpensTheAppSettingsDialog() {
        MainActivity main = start(MainActivity.class, null);
        // Two denials for code 21 lead to AppSettingsDialogHolderActivity, the easypermissions
        // screen that points the user to the app settings.
        main.onRequestPermissionsResult(21, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        next(main, AppSettingsDialogHolderActivity.class);
    }

    @Test
    public void theInterstitialComesOnEveryThirdClick() {
        // Storage is granted before the start, so every click goes straight to its screen without
        // a permission request.
        shadowOf(host.getApplication()).grantPermissions(STORAGE);
        MainActivity main = start(MainActivity.class, null);
        int ads = 0;
        for (int click = 1; click <= 4; click++) {
            // Keeping the dialog from before the click lets the check below count only a
            // ProgressDialog that this click opened.
            Dialog before = ShadowDialog.getLatestDialog();
            // Odd clicks press "create new" and even clicks press "my creation", so clicks 1 to 4
            // alternate between the two screens.
            main.findViewById(click % 2 == 0 ? R.id.my_creation : R.id.create_new).performClick();
            if (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ProgressDialog) {
                ads++;
                // A dialog may appear only on click 1 and again three clicks later on click 4;
                // clicks 2 and 3 open their screen with no dialog.
                assertTrue("ad on click " + click, click == 1 || click == 4);
            }
            next(main, click % 2 == 0 ? MyCreationActivity.class : ImageSelectionActivity.class);
            // A new ad is loaded each round, so clicks 2 and 3 show no dialog because of the
            // spacing rule, not because no ad is loaded.
            AndroidPlugin.instance.LoadFullAd(main);
            idle();
        }
        assertEquals(2, ads);
    }

    @Test
    public void backPromptsForARatingFirstThenOffersToExit() {
        MainActivity main = start(MainActivity.class, null);
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        // The first back press shows the rating prompt with its never-ask row visible; "later"
        // dismisses it, so the next back press reaches the exit dialog.
        assertEquals(View.VISIBLE, rate.findViewById(R.id.never_parent).getVisibility());
        rate.findViewById(R.id.later).performClick();

        main.onBackPressed();
        ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.no).performClick();
        // "No" closes the exit dialog and leaves the activity running; "yes" on the next exit
        // dialog finishes it.
        assertTrue(!exit.isShowing() && !main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateForcesThePromptPrivacyOpensThePolicyAndMoreSharesTheApp() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.rate).performClick();
        // When the rate button opens the prompt, the never-ask row is hidden, unlike the prompt
        // shown on back.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.never_parent).getVisibility());

        main.findViewById(R.id.privacy).performClick();
        next(main, PrivacyPolicy.class);

        main.findViewById(R.id.more).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the id parameter of the store link in the share text is checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=dorsafen.slideshow.maker"));
    }
}
