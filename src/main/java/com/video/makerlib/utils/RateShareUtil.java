/*
 * Decides when to offer a rate dialog, shows it, and opens the store listing or a share chooser.
 * The counts of trigger checks, rate clicks and later clicks, the last later-click time and the
 * never flag are kept in the PREF_MASTER preferences, so the decision lasts across restarts.
 * showRateDialog asks canShowRateDialog, which may raise the trigger count, and then rateApp shows
 * the dialog. Button clicks update those stored values only when the dialog was not forced.
 */
package com.video.makerlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;

import com.video.makerlib.R;

public class RateShareUtil
{
    private static RateShareUtil rateShareUtil;
    /**
     * One day in milliseconds; a later click holds the dialog back for this long.
     */
    private final long DAY_IN_MILLI = 1000 * 60 * 60 * 24;
    private final String PREF_MASTER = "PREF_MASTER";
    private final String TRIGGER_RATE_APP = "TRIGGER_RATE_APP";
    private final String NEVER_ENABLED = "NEVER_ENABLED";
    private final String LATER_COUNT = "LATER_COUNT";
    private final String LATER_COUNT_CLOCK = "LATER_COUNT_CLOCK";
    private final String RATE_CLICK = "RATE_CLICK";

    private Activity activity;
    private SharedPreferences sharedPreferences;
    private int rateLayID = R.layout.rate_us;
    private int rateButton = R.id.rate;
    private int laterButton = R.id.later;
    private int neverButton = R.id.never;
    private int neverParent = R.id.never_parent;

    private RateShareUtil(Activity activity)
    {
        this.activity = activity;
        sharedPreferences = activity.getSharedPreferences(PREF_MASTER, Context.MODE_PRIVATE);
    }

    public static RateShareUtil getInstance(Activity activity)
    {
        // The field is cleared first, so each call builds a new object bound to the given
        // activity.
        rateShareUtil = null;
        if (rateShareUtil == null)
        {rateShareUtil = new RateShareUtil(activity);}
        return rateShareUtil;
    }

    public boolean showRateDialog()
    {
        if (canShowRateDialog())
        {
            rateApp(false);
            return true;
        }
        return false;
    }


    public void showRateDialogForced()
    {rateApp(true);}


    private void laterClick()
    {
        int count = sharedPreferences.getInt(LATER_COUNT, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(LATER_COUNT, ++count);
        editor.putLong(LATER_COUNT_CLOCK, System.currentTimeMillis());
        editor.apply();
    }


    private void rateClick()
    {
        int count = sharedPreferences.getInt(RATE_CLICK, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(RATE_CLICK, ++count);
        editor.apply();
    }


    private void neverClick()
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(NEVER_ENABLED, true);
        editor.apply();
    }


    private void triggerRateApp()
    {
        int count = sharedPreferences.getInt(TRIGGER_RATE_APP, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(TRIGGER_RATE_APP, ++count);
        editor.apply();
    }


    private int getLaterCount()
    {return sharedPreferences.getInt(LATER_COUNT, 0);}


    private long getLaterCountClock()
    {return sharedPreferences.getLong(LATER_COUNT_CLOCK, 0) + DAY_IN_MILLI;}


    private int getRaterCount()
    {return sharedPreferences.getInt(RATE_CLICK, 0);}


    private int getTriggerCount()
    {return sharedPreferences.getInt(TRIGGER_RATE_APP, 0);}


    private boolean isNeverEnabled()
    {return sharedPreferences.getBoolean(NEVER_ENABLED, false);}


    private boolean canShowRateDialog()
    {
        // Trace of trigger counts: the first call raises 0 to 1 and shows the dialog. The second
        // and third calls raise the count to 2 and then 3 and return false. From the fourth call
        // on, the count stays at 3 and the conditions below decide.
        if (getTriggerCount() == 0)
        {
            triggerRateApp();
            return true;
        }
        else if (getTriggerCount() > 2)
        {
            // Shows only if never was not chosen, fewer than 2 rate clicks and fewer than 3 later
            // clicks are recorded, and a day has passed since the last later click.
            if ((!isNeverEnabled()) && getRaterCount() < 2 && getLaterCount() < 3 && System.currentTimeMillis() > getLaterCountClock())
                return true;
        }
        else
        {
            triggerRateApp();
        }
        return false;
    }

    private void rateApp(boolean isForced)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(rateLayID, null);
        View rateBtn = view.findViewById(rateButton);
        View laterBtn = view.findViewById(laterButton);
        View neverBtn = view.findViewById(neverButton);
        View neverParent = view.findViewById(this.neverParent);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        rateBtn.setOnClickListener(v -> {
            dialog.dismiss();

            // Forced dialogs update none of the stored values, so they do not change when the
            // automatic dialog may appear.
            if (!isForced)
            {rateClick();}

            redirectToStore();
        });

        laterBtn.setOnClickListener(v ->{
            if (!isForced)
            {laterClick();}
            dialog.dismiss();
        });

        if (isForced)
        {
            // The never row is hidden when forced, since its click would record nothing there.
            neverParent.setVisibility(View.GONE);
        }

        neverBtn.setOnClickListener(v -> {
            if (!isForced)
            {neverClick();}
            dialog.dismiss();
        });
    }


    private void redirectToStore()
    {
        // Opens the store app through the market scheme; if no activity can handle it, the catch
        // opens the Play Store web page instead.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack once the user leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try
        {activity.startActivity(goToMarket);}
        catch (ActivityNotFoundException e)
        {activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));}
    }


    public void shareApp()
    {
        // The shared text is an intro line, the app_name string and this package's Play Store web
        // link, separated by blank lines.
        String shareText = "Let me recommend you this application\n\n";
        shareText += activity.getResources().getString(R.string.app_name) + "\n\n";

        shareText = shareText + "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\n\n";
        ShareCompat.IntentBuilder.from(activity)
            .setType("text/plain")
            .setChooserTitle(activity.getResources().getString(R.string.app_name))
            .setText(shareText)
            .startChooser();
    }
}
