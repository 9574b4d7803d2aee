/*
 * Pairs a display name with a Typeface; EditActivity builds a list of these for its font strip and
 * applies the typeface of the one chosen.
 */
package com.video.makerlib.data.model;

import android.graphics.Typeface;

public class FontModel
{
    private final String name;
    private final Typeface typeface;

    public FontModel(String name, Typeface typeface)
    {
        this.name = name;
        this.typeface = typeface;
    }

    public String getName()
    {return name;}

    public Typeface getTypeface()
    {return typeface;}
}
