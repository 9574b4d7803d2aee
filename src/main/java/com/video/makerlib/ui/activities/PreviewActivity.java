/*
 * Plays one saved video, whose path comes in as an intent extra, in two VideoViews: a normal one
 * and a zoom one, with only one control group visible at a time. setupvideo loads the same
 * FileProvider URI into both, and the zoom buttons pause the visible view, carry its position to
 * the other, swap the progress runnable posted on the shared Handler and toggle playback. The file
 * can be shared through a chooser or sent straight to one app package, or deleted after a confirm
 * dialog. Leaving returns to the creations list or the main screen, depending on fromCreation.
 */
package com.video.makerlib.ui.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.video.makerlib.R;
import com.video.makerlib.utils.Constants;
import com.video.makerlib.utils.RateShareUtil;

import java.io.File;

/**
 * Acts as the prepared and completion listener for the normal videoView only; the zoom view gets
 * its own anonymous listeners in setupvideo.
 */
public class PreviewActivity extends AppCompatActivity  implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    ImageView back,backzoom;
    VideoView videoView,videoViewZoom;
    String filepath;
    TextView current, end,currentzoom;
    LinearProgressIndicator seekbar,seekbarzoom;
    View share, play,playzoom, clicker,clickerzoom,delete, facebook, whatsapp, instagram,zoomout,zoomIn,
            normalZoom,CenterZoom;
    Context context;
    /**
     * fromCreation comes from the intent: when true, back just finishes and delete reopens
     * MyCreationActivity instead of MainActivity.
     */
    boolean pause = false, fromCreation = false;
    /**
     * Main-thread Handler shared by both progress loops; the zoom buttons remove one loop before
     * posting the other, and onDestroy clears all of it.
     */
    Handler handler = new Handler();
    /**
     * Positions in ms saved when a view is left, either on a zoom switch or in onPause, then
     * sought to on the other view or in onResume.
     */
    int posOnPause = 0,posOnPausezoom = 0;
    private AdView mAdView;
    // Updates the progress bar and the remaining time every 100 ms
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Remaining time is max minus position: with max 30000 and position 12500 the label
            // shows 17500 ms, formatted by Constants.getStringTime.
            int currentPosition = videoView.getCurrentPosition();
            seekbar.setProgress(currentPosition);
            current.setText(Constants.getStringTime(seekbar.getMax() - currentPosition));
            // Re-posts itself, so the loop runs until removeCallbacks or onDestroy stops it.
            handler.postDelayed(runnable, 100);
        }
    };
    /**
     * Same loop for the zoom view; posted by zoomIn and removed by zoomout and backzoom.
     */
    Runnable runnablezoom = new Runnable() {
        @Override
        public void run() {
            int currentPosition = videoViewZoom.getCurrentPosition();
            seekbarzoom.setProgress(currentPosition);
            currentzoom.setText(Constants.getStringTime(seekbar.getMax() - currentPosition));
            handler.postDelayed(runnablezoom, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.parseColor("#070707"));
        setContentView(R.layout.activity_preview);

        // getExtras() is used without a null check, so the launching intent must carry extras with
        // filepath; a missing fromCreation reads as false.
        filepath = getIntent().getExtras().getString("filepath");
        fromCreation = getIntent().getExtras().getBoolean("fromCreation");
        context = this;

        videoView = findViewById(R.id.videoView);
        back = findViewById(R.id.back);
        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);

        current = findViewById(R.id.current);
        end = findViewById(R.id.end);
        seekbar = findViewById(R.id.seekbar);

        play = findViewById(R.id.play);
        clicker = findViewById(R.id.clicker);

        facebook = findViewById(R.id.facebook);
        instagram = findViewById(R.id.instagram);
        whatsapp = findViewById(R.id.whatsapp);
        zoomIn = findViewById(R.id.zoomin);

        normalZoom = findViewById(R.id.normalzoom);
        CenterZoom = findViewById(R.id.Centerzoom);
        videoViewZoom = findViewById(R.id.videoViewzoom);
        zoomout = findViewById(R.id.zoomout);
        clickerzoom = findViewById(R.id.clickerzoom);
        playzoom =findViewById(R.id.playzoom);
        backzoom=findViewById(R.id.backzoom);
        currentzoom=findViewById(R.id.currentzoom);
        seekbarzoom=findViewById(R.id.seekbarzoom);
        // Starts in the normal view; the back button and onBackPressed read CenterZoom's
        // visibility to tell which view is active.
        normalZoom.setVisibility(View.VISIBLE);
        CenterZoom.setVisibility(View.GONE);

        mAdView = findViewById(R.id.adView);

        // Builds a banner ad request that lists two test device ids, then loads it into the banner
        // view.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("8FC1376211F2AFBF79F5BBE469BC5BAE")
                .addTestDevice("C0E79AB6A6EEF58C8325681FBECE38DD")
                .build();

        mAdView.loadAd(adRequest);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the zoom controls show, back returns to the normal view by reusing the
                // backzoom handler instead of leaving the screen.
                if(CenterZoom.getVisibility() == View.VISIBLE)
                {
                    backzoom.performClick();
                }
                else
                {
                    if (fromCreation == true)
                        finish();
                    else {
                        // When showRateDialog returns false, the old MainActivity instance is
                        // finished and a new one is started before this screen closes; when it
                        // returns true, this screen stays open.
                        if (!RateShareUtil.getInstance(PreviewActivity.this).showRateDialog())
                        {
                            if (MainActivity.MainInstance != null)
                                MainActivity.MainInstance.finish();

                            Intent intent = new Intent(context, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }

            }
        });

        clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null)
                    return;

                // Tapping the overlay toggles playback, and the play icon is visible only while
                // paused.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    play.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    play.setVisibility(View.GONE);
                }
            }
        });

        clickerzoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoViewZoom == null)
                    return;

                if (videoViewZoom.isPlaying()) {
                    videoViewZoom.pause();
                    playzoom.setVisibility(View.VISIBLE);
                } else {
                    videoViewZoom.start();
                    playzoom.setVisibility(View.GONE);
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareclick(v);

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteclick(v);
            }
        });

        zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalZoom.setVisibility(View.GONE);
                CenterZoom.setVisibility(View.VISIBLE);
                // Order matters here: the normal loop is removed and the view paused before its
                // position is read, so the zoom view picks up at the same point.
                handler.removeCallbacks(runnable);

                if (videoView != null)
                {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        play.setVisibility(View.VISIBLE);
                    }
                    posOnPause = videoView.getCurrentPosition();
                    videoView.setVisibility(View.GONE);
                }

                videoViewZoom.setVisibility(View.VISIBLE);
                // For example, leaving the normal view at 8000 ms makes the zoom view start at
                // 8000 ms.
                videoViewZoom.seekTo(posOnPause);
                handler.post(runnablezoom);
                // The toggle starts the zoom view, since it is idle after setupvideo or was paused
                // on the way out.
                clickerzoom.performClick();

            }
        });

        // Mirror of zoomIn: saves the zoom view's position in posOnPausezoom and hands it to the
        // normal view.
        zoomout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalZoom.setVisibility(View.VISIBLE);
                CenterZoom.setVisibility(View.GONE);
                handler.removeCallbacks(runnablezoom);

                if (videoViewZoom!= null)
                {
                    if (videoViewZoom.isPlaying()) {
                        videoViewZoom.pause();
                        playzoom.setVisibility(View.VISIBLE);
                    }
                    posOnPausezoom= videoViewZoom.getCurrentPosition();
                    videoViewZoom.setVisibility(View.GONE);
                }

                videoView.setVisibility(View.VISIBLE);
                videoView.seekTo(posOnPausezoom);
                handler.post(runnable);
                // Restarts the normal view, which zoomIn left paused.
                clicker.performClick();
            }
        });

        // Same steps as zoomout; back and onBackPressed trigger it while the zoom controls are
        // visible.
        backzoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalZoom.setVisibility(View.VISIBLE);
                CenterZoom.setVisibility(View.GONE);
                handler.removeCallbacks(runnablezoom);

                if (videoViewZoom!= null)
                {
                    if (videoViewZoom.isPlaying()) {
                        videoViewZoom.pause();
                        playzoom.setVisibility(View.VISIBLE);
                    }
                    posOnPausezoom= videoViewZoom.getCurrentPosition();
                    videoViewZoom.setVisibility(View.GONE);
                }

                videoView.setVisibility(View.VISIBLE);
                videoView.seekTo(posOnPausezoom);
                handler.post(runnable);
                clicker.performClick();

            }
        });

        // Sends the file to one fixed app package. If no activity in that package takes the
        // intent, startActivity throws ActivityNotFoundException and a toast is shown instead.
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUriForFile needs this authority to match a FileProvider in the manifest, and
                // the file must sit under one of its configured paths, or it throws
                // IllegalArgumentException.
                String PROVIDER_AUTHORITY = "dorsafen.slideshow.maker.provider";

                File myFile = new File(filepath);
                Uri uri = FileProvider.getUriForFile(PreviewActivity.this, PROVIDER_AUTHORITY, myFile);

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, "App:Photo Slideshow Maker");
                String sAux = "Photo Slideshow Maker with Music &amp; Effects\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
                intent.putExtra(Intent.EXTRA_TEXT, sAux);
                intent.setPackage("com.facebook.katana"); //Facebook package
                // Without this grant the receiving app could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "Facebook not installed!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same flow as the facebook button, but aimed at the Instagram package.
        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String PROVIDER_AUTHORITY = "dorsafen.slideshow.maker.provider";

                File myFile = new File(filepath);
                Uri uri = FileProvider.getUriForFile(PreviewActivity.this, PROVIDER_AUTHORITY, myFile);

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("video/*");

                intent.putExtra(Intent.EXTRA_SUBJECT, "App:Photo Slideshow Maker");
                String sAux = "Photo Slideshow Maker with Music &amp; Effects\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
                intent.putExtra(Intent.EXTRA_TEXT, sAux);
                intent.setPackage("com.instagram.android"); //Instagram package
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "Instagram not installed!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Same flow as the facebook button, but aimed at the WhatsApp package.
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String PROVIDER_AUTHORITY = "dorsafen.slideshow.maker.provider";

                File myFile = new File(filepath);
                Uri uri = FileProvider.getUriForFile(PreviewActivity.this, PROVIDER_AUTHORITY, myFile);

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, "App:Photo Slideshow Maker");
                String sAux = "Photo Slideshow Maker with Music &amp; Effects\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
                intent.putExtra(Intent.EXTRA_TEXT, sAux);
                intent.setPackage("com.whatsapp"); //WhatsApp package
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "Whatsapp not installed!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // setupvideo runs 100 ms after onCreate; until then neither view has a video set.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                setupvideo();
            }
        }, 100L);
    }

    /**
     * Same decision as the back button: leave the zoom view first, otherwise finish directly or go
     * through the rate dialog.
     */
    @Override
    public void onBackPressed() {
        if(CenterZoom.getVisibility() == View.VISIBLE)
        {
            backzoom.performClick();
        }
        else
        {
            if (fromCreation == true)
                finish();
            else {
                if (!RateShareUtil.getInstance(PreviewActivity.this).showRateDialog()) {
                    if (MainActivity.MainInstance != null)
                        MainActivity.MainInstance.finish();

                    startActivity(new Intent(PreviewActivity.this, MainActivity.class));
                    finish();
                }
            }
        }
    }

    /**
     * Both views are paused and their positions saved, the hidden one too, so onResume can put
     * each back where it was.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                play.setVisibility(View.VISIBLE);
            }
            posOnPause = videoView.getCurrentPosition();
        }

        if (videoViewZoom != null) {
            if (videoViewZoom.isPlaying()) {
                videoViewZoom.pause();
                playzoom.setVisibility(View.VISIBLE);
            }
            posOnPausezoom = videoViewZoom.getCurrentPosition();
        }
    }

    /**
     * seekTo only restores the position; playback stays paused until the user taps the overlay.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (videoView != null)
            videoView.seekTo(posOnPause);

        if (videoViewZoom != null)
            videoViewZoom.seekTo(posOnPausezoom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both progress loops and releases both views' media players.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null)
            videoView.stopPlayback();

        if (videoViewZoom != null)
            videoViewZoom.stopPlayback();
    }

    public void shareclick(View v) {
        String PROVIDER_AUTHORITY = "dorsafen.slideshow.maker.provider";

        File myFile = new File(filepath);
        Uri uri = FileProvider.getUriForFile(PreviewActivity.this, PROVIDER_AUTHORITY, myFile);

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "App:Photo Slideshow Maker");
        String sAux = "Photo Slideshow Maker with Music &amp; Effects\n";
        sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
        intent.putExtra(Intent.EXTRA_TEXT, sAux);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share Video"));

    }

    /**
     * Nothing is deleted until the user taps Yes; No simply closes the dialog.
     */
    public void deleteclick(View v) {


        new AlertDialog.Builder(context)
                .setTitle("Delete Video")
                .setMessage("Do you want to delete this video?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is removed only if it exists. The screen is then left in either
                        // case.
                        if (new File(filepath).exists())
                            new File(filepath).delete();

                        // fromCreation picks which screen to restart: MyCreationActivity when
                        // opened from the creations list, MainActivity otherwise. Any old instance
                        // is finished first.
                        if (fromCreation) {
                            if (MyCreationActivity.CreationInstance != null)
                                MyCreationActivity.CreationInstance.finish();

                            Intent intent = new Intent(context, MyCreationActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            if (MainActivity.MainInstance != null)
                                MainActivity.MainInstance.finish();

                            Intent intent = new Intent(PreviewActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                })
                .setNegativeButton("No", null)
                .show();

    }

    /**
     * Both views get the same content URI. Only the normal view starts at once, with this activity
     * as its listener, while the zoom view stays idle until zoomIn.
     */
    public void setupvideo() {
        String PROVIDER_AUTHORITY = "dorsafen.slideshow.maker.provider";
        Uri uri = FileProvider.getUriForFile(PreviewActivity.this, PROVIDER_AUTHORITY, new File(filepath));
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);


        videoViewZoom.setVideoURI(uri);
        videoViewZoom.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Only the zoom seekbar's range is set here; the end label is filled by the normal
                // view's onPrepared.
                int duration = mediaPlayer.getDuration();
                seekbarzoom.setMax(duration);
            }
        });

        videoViewZoom.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Rewinds to 0 and shows the play icon, so the next tap replays from the start.
                mediaPlayer.seekTo(0);
                videoViewZoom.pause();
                playzoom.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs for the normal view. It sets the total time label and the seekbar max in ms before the
     * loop starts, because the loop reads that max to compute remaining time.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        int duration = mp.getDuration();
        end.setText(Constants.getStringTime(duration));
        seekbar.setMax(duration);
        handler.post(runnable);
    }

    /**
     * Rewinds and stays paused. The loop keeps running, so at position 0 the label shows the full
     * duration as remaining.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
        videoView.pause();
        play.setVisibility(View.VISIBLE);
    }
}
