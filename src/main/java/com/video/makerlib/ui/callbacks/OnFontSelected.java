/*
 * Callback through which the font list reports the FontModel tapped; EditActivity implements it
 * and hands itself to FontAdapter.
 */
package com.video.makerlib.ui.callbacks;

import com.video.makerlib.data.model.FontModel;

public interface OnFontSelected
{
    void onFontSelected(FontModel fontModel);
}
