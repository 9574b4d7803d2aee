/*
 * Runs the home screen: a banner ad, a preloaded full-screen ad and buttons that create a
 * slideshow, open saved videos, rate the app, show the privacy policy or share the app. The create
 * and saved-videos buttons first check storage read and write permissions through EasyPermissions.
 * If these are missing, they request them with code 21 or 22, and onPermissionsGranted uses that
 * code to resume the same action. Both actions advance a click counter on AndroidPlugin that
 * decides whether the full-screen ad plays first.
 */
package com.video.makerlib.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.video.makerlib.R;
import com.video.makerlib.ui.dialog.ExitDialog;
import com.video.makerlib.utils.AndroidPlugin;
import com.video.makerlib.utils.Constants;
import com.video.makerlib.utils.RateShareUtil;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Holds the live instance between onCreate and onDestroy; MyCreationActivity reads it to
     * finish this screen before starting a new one.
     */
    public static MainActivity MainInstance = null;

    View more, createNew, myCreation, rate, privacy;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainInstance = this;
        // Before Lollipop the status bar colour cannot be set. From Lollipop on, the translucent
        // flag is cleared first so that the colour set next takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_main);

        findIds();
        setEvents();

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("8FC1376211F2AFBF79F5BBE469BC5BAE")
                .addTestDevice("C0E79AB6A6EEF58C8325681FBECE38DD")
                .build();
        mAdView.loadAd(adRequest);

        AndroidPlugin.instance.LoadFullAd(this);

    }

    private void findIds() {

        more = findViewById(R.id.more);
        createNew = findViewById(R.id.create_new);
        myCreation = findViewById(R.id.my_creation);
        rate = findViewById(R.id.rate);
        privacy = findViewById(R.id.privacy);

    }

    private void setEvents() {
        createNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both permissions must be held, otherwise the request is shown. Code 21 tells
                // onPermissionsGranted to continue with CallNew.
                if (EasyPermissions.hasPermissions(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    CallNew();
                } else {
                    EasyPermissions.requestPermissions(MainActivity.this, "Please grant permission to use this app",
                            21, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });

        myCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 22 is not 21, so after a grant onPermissionsGranted continues with
                // CallCreation.
                if (EasyPermissions.hasPermissions(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    CallCreation();
                } else {
                    EasyPermissions.requestPermissions(MainActivity.this, "Please grant permissions to use this app",
                            22, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateShareUtil.getInstance(MainActivity.this).showRateDialogForced();
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, PrivacyPolicy.class);
                startActivity(i);
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    String shareMessage = "\nLet me recommend you this new Slideshow Maker application\n\n";
                    // The link is built from this app's package name, so it points at whatever id
                    // the app is installed under.
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(sendIntent, "Choose one"));
                } catch (Exception e) { }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity; without this forwarding neither callback runs.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, MainActivity.this);
    }

    private void CallNew() {
        // The full-screen ad is shown on every third click
        if (AndroidPlugin.tclickcount >= 2) {
            AndroidPlugin.tclickcount = 0;
        } else {
            AndroidPlugin.tclickcount++;
        }

        if (AndroidPlugin.tclickcount == 0) {
            // The picker opens from the ad callback, so it waits for ShowFullAd to call back
            // rather than opening under the ad.
            AndroidPlugin.instance().ShowFullAd(MainActivity.this, new AndroidPlugin.MyCallback() {
                @Override
                public void callbackCall() {
                    AndroidPlugin.CallImagesAndVideo(MainActivity.this, 1, 1, 30);
                }
            });
        } else {
            AndroidPlugin.CallImagesAndVideo(MainActivity.this, 1, 1, 30);
        }
    }

    private void CallCreation() {
        // Same counting on the same counter as CallNew; the action after the optional ad is
        // opening MyCreationActivity.
        if (AndroidPlugin.tclickcount >= 2) {
            AndroidPlugin.tclickcount = 0;
        } else {
            AndroidPlugin.tclickcount++;
        }

        if (AndroidPlugin.tclickcount == 0) {
            AndroidPlugin.instance().ShowFullAd(MainActivity.this, new AndroidPlugin.MyCallback() {
                @Override
                public void callbackCall() {
                    Intent i1 = new Intent(MainActivity.this, MyCreationActivity.class);
                    startActivity(i1);
                }
            });
        } else {
            Intent i1 = new Intent(MainActivity.this, MyCreationActivity.class);
            startActivity(i1);
        }

    }

    @Override
    public void onBackPressed() {
        // A true result is taken as the rate prompt having handled this back press, so the exit
        // dialog appears only on false.
        if (!RateShareUtil.getInstance(MainActivity.this).showRateDialog()) {
            new ExitDialog(MainActivity.this, new ExitDialog.DialogListener() {
                @Override
                public void onOkPressed() {
                    // Closes this activity and the activities below it with the same affinity.
                    // Cancel and No leave the user on this screen.
                    finishAffinity();
                }

                @Override
                public void OnCancelPressed() {

                }

                @Override
                public void OnNoPressed() {

                }
            }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen mode is reapplied on resume and on regaining focus, since a dialog or the ad
        // can bring the system bars back.
        Constants.setFullScreen(getWindow(), true);
    }

    @Override
    protected void onDestroy() {
        MainInstance = null;
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Constants.setFullScreen(getWindow(), true);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only code 21 maps to CallNew; any other code goes to CallCreation.
        if (requestCode == 21) {
            CallNew();
        } else {
            CallCreation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // After "never ask again" only the system settings screen can grant the permissions, so
        // that dialog opens. After an ordinary denial nothing happens, and the next tap asks
        // again.
        if (EasyPermissions.somePermissionPermanentlyDenied(MainActivity.this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
