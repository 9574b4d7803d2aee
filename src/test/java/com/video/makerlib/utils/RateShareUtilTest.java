/*
 * Drives RateShareUtil's rate prompt and share action on the test base's host activity under
 * Robolectric. The open dialog is read through ShadowDialog, and the started intents through the
 * activity's shadow. The prompt tests press its buttons and read or write the PREF_MASTER
 * preferences to pin down when the automatic prompt appears.
 */
package com.video.makerlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.video.makerlib.AppTestBase;
import com.video.makerlib.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class RateShareUtilTest extends AppTestBase {

    private boolean prompt() {
        return RateShareUtil.getInstance(host).showRateDialog();
    }

    private void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The clock of the last later is moved back a day and a minute. */
    private void aDayPasses() {
        // Moving the stored clock back by a day and a minute puts the last later more than a full
        // day in the past, which ends the hold.
        SharedPreferences prefs = host.getSharedPreferences("PREF_MASTER", 0);
        long clock = prefs.getLong("LATER_COUNT_CLOCK", 0);
        prefs.edit().putLong("LATER_COUNT_CLOCK", clock - Duration.ofDays(1).plusMinutes(1).toMillis()).apply();
    }

    @Test
    public void theAutomaticPromptIsShownThenHeldTwiceThenShownUntilLaterIsUsedUp() {
        assertTrue(prompt());
        // The second and third automatic calls return false, as the prompt is held twice after it
        // is first shown.
        assertFalse(prompt());
        assertFalse(prompt());
        for (int later = 1; later <= 3; later++) {
            assertTrue(prompt());
            answer(R.id.later);
            assertFalse("held for a day after later", prompt());
            aDayPasses();
        }
        assertFalse("three laters are the limit", prompt());
    }

    @Test
    public void neverAndTwoRatingsStopTheAutomaticPrompt() {
        // Four calls go shown, held, held, then shown, so a dialog is open for the first rate
        // answer.
        for (int i = 0; i < 4; i++) {
            prompt();
        }
        answer(R.id.rate);
        assertTrue(prompt());
        answer(R.id.rate);
        assertFalse(prompt());

        // Clearing RATE_CLICK lets the prompt show again, so never can be tried on its own.
        host.getSharedPreferences("PREF_MASTER", 0).edit().putInt("RATE_CLICK", 0).apply();
        assertTrue(prompt());
        answer(R.id.never);
        assertFalse(prompt());
    }

    @Test
    public void theForcedPromptHidesNeverRecordsNothingAndRateOpensTheStore() {
        RateShareUtil.getInstance(host).showRateDialogForced();
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.never_parent).isShown());
        answer(R.id.later);
        RateShareUtil.getInstance(host).showRateDialogForced();
        answer(R.id.rate);
        // Neither the later answer nor the rate answer of a forced prompt writes any preference.
        assertEquals(0, host.getSharedPreferences("PREF_MASTER", 0).getAll().size());

        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=dorsafen.slideshow.maker", store.getDataString());
    }

    @Test
    public void shareAppSendsTheStoreLinkThroughAChooser() {
        RateShareUtil.getInstance(host).shareApp();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Slideshow Maker\n\nhttps://play.google.com/store/apps/details?id=dorsafen.slideshow.maker"));
    }
}
