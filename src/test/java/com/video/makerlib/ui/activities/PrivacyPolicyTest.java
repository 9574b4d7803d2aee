/*
 * Checks that the privacy policy screen loads its page in a WebView behind a progress dialog,
 * closes the dialog when the WebViewClient reports the page finished, and finishes when the back
 * button is pressed.
 */
package com.video.makerlib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.video.makerlib.AppTestBase;
import com.video.makerlib.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PrivacyPolicyTest extends AppTestBase {

    @Test
    public void thePageLoadsBehindAProgressDialogAndBackLeavesAfterTheAd() {
        PrivacyPolicy policy = start(PrivacyPolicy.class, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        WebView webView = policy.findViewById(R.id.webview);
        assertEquals("https://policy-site.example/", shadowOf(webView).getLastLoadedUrl());

        // Robolectric's WebView loads nothing, so onPageFinished is called by hand; this callback
        // is what closes the progress dialog.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://policy-site.example/");
        assertFalse(progress.isShowing());

        policy.findViewById(R.id.back).performClick();
        assertTrue(policy.isFinishing());
    }
}
