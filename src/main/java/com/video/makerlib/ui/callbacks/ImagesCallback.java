package com.video.makerlib.ui.callbacks;

/**
 * What the image grid and the strip of picks ask of the selection screen.
 */
public interface ImagesCallback
{
    void refresh();

    void remove(int pos, String path);
}
