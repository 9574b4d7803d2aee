/*
 * Stateless static helpers for the screens. They read the status bar height, set fullscreen layout
 * flags, hide the keyboard, and format file names, byte sizes and durations as display strings.
 */
package com.video.makerlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class Constants
{
    public static int getStatusBarHeight(Context context)
    {
        int resourceID = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the framework dimension by name and returns 0 when the platform does not define
        // it.
        return resourceID > 0 ? context.getResources().getDimensionPixelSize(resourceID) : 0;
    }

    public static void setFullScreen(Window window)
    {window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);}

    public static void setFullScreen(Window window, boolean isLightStatusBar)
    {
        // The light status bar flag is optional, while LAYOUT_STABLE and LAYOUT_FULLSCREEN are
        // always set so content draws behind the status bar.
        int uiOptions = isLightStatusBar ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    public static void closeKeyboard(Context context, View view)
    {
        // Any exception, such as one from a null view, is swallowed, so the caller gets no signal
        // if the keyboard stays open.
        try
        {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e)
        {
        }
    }

    public static String getNameWithoutExtension(String name)
    {
        if(TextUtils.isEmpty(name))
        {return "";}

        // Cuts at the last dot only: "clip.final.mp4" gives "clip.final", and ".hidden" gives an
        // empty string.
        int ext = name.lastIndexOf(".");

        if(ext == -1)
        {return name;}
        else
        {return name.substring(0,ext);}
    }

    public static String getFileSize(long size)
    {
        if(size <= 0)
        {return "0";}
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is the whole power of 1024 below size: 1536 gives 1, so 1536/1024 formats as
        // "1.5 KB", while 500 gives 0 and "500 B".
        int digitGroups=(int)(Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024,digitGroups))+" "+units[digitGroups];
    }

    public static Bitmap cloneBitmap(Bitmap bitmap) throws IllegalStateException
    {return bitmap.copy(bitmap.getConfig(), bitmap.isMutable());}

    public static String getStringTime(long durationMs)
    {return getStringTime(durationMs,false);}

    public static String getStringTime(long durationMs, boolean isSeconds)
    {
        if(isSeconds)
        {durationMs = durationMs * 1000;}

        // Hours appear only from 3,600,000 ms up: 3,725,000 ms gives "01:02:05", while 125,000 ms
        // gives "02:05".
        if(durationMs >= 3600000)
        {
            return String.format("%02d:%02d:%02d",TimeUnit.MILLISECONDS.toHours(durationMs),
                TimeUnit.MILLISECONDS.toMinutes(durationMs) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMs)),
                TimeUnit.MILLISECONDS.toSeconds(durationMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs)));
        }
        else
        {
            return String.format("%02d:%02d",TimeUnit.MILLISECONDS.toMinutes(durationMs),
                TimeUnit.MILLISECONDS.toSeconds(durationMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs)));
        }
    }
}
