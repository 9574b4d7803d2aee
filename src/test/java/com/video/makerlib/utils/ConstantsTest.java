/*
 * Checks the Constants helpers on fixed inputs: byte counts become a size text, milliseconds or
 * seconds become a clock text, and file names lose their extension.
 */
package com.video.makerlib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class ConstantsTest {

    @Test
    public void fileSizesTakeTheLargestUnitBelowThem() {
        // The default locale is set first so that the decimal mark in the expected size is a point
        // on any machine.
        Locale.setDefault(Locale.US);
        assertEquals("0", Constants.getFileSize(0));
        // 1536 bytes is 1536 / 1024 = 1.5, so it is shown in KB.
        assertEquals("1.5 KB", Constants.getFileSize(1536));
    }

    @Test
    public void timesShowHoursOnlyFromOneHourOn() {
        assertEquals("02:05", Constants.getStringTime(125000));
        assertEquals("01:02:05", Constants.getStringTime(3725000));
        // With the true flag the value is read as seconds: 125 s is 2 minutes and 5 seconds.
        assertEquals("02:05", Constants.getStringTime(125, true));
    }

    @Test
    public void namesLoseOnlyTheirLastExtension() {
        assertEquals("clip.final", Constants.getNameWithoutExtension("clip.final.mp4"));
        assertEquals("clip", Constants.getNameWithoutExtension("clip"));
        assertEquals("", Constants.getNameWithoutExtension(".nomedia"));
        assertEquals("", Constants.getNameWithoutExtension(null));
    }
}
