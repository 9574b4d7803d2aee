/*
 * Shows a web page in a WebView behind a loading dialog that the user cannot cancel and that
 * closes when the page finishes. A banner ad and a full-screen ad are loaded on create. Back first
 * shows the full-screen ad through AndroidPlugin and finishes only in its callback.
 */
package com.video.makerlib.ui.activities;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.video.makerlib.R;
import com.video.makerlib.utils.AndroidPlugin;

public class PrivacyPolicy extends AppCompatActivity {
    WebView webView;
    View back;
    private ProgressDialog progressDialog;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // findIds must run before setEvents, which uses webView and back.
        findIds();
        setEvents();
        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("8FC1376211F2AFBF79F5BBE469BC5BAE")
                .addTestDevice("C0E79AB6A6EEF58C8325681FBECE38DD")
                .build();

        mAdView.loadAd(adRequest);

        AndroidPlugin.instance.LoadFullAd(this);

        // The dialog cannot be cancelled by touch or back, so only onPageFinished closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    private void findIds()
    {
        back=findViewById(R.id.back);
        webView=findViewById(R.id.webview);
    }
    private void setEvents()
    {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The isShowing guard matters because onPageFinished can fire more than once for
                // one load, for example on redirects.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.loadUrl("https://policy-site.example/");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The status bar color is set again each time the window regains focus, as well as in
        // onResume.
        if (hasFocus) {
            getWindow().setStatusBarColor(Color.parseColor("#070707"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setStatusBarColor(Color.parseColor("#070707"));
    }

    @Override
    public void onBackPressed() {
        // The activity stays open until AndroidPlugin calls callbackCall, which then finishes it.
        AndroidPlugin.instance().ShowFullAd(this,new AndroidPlugin.MyCallback()
        {
            @Override
            public void callbackCall() {
                finish();
            }
        });
    }
}
