package com.video.makerlib.ui.callbacks;

import java.io.File;

/**
 * What MyCreationAdapter reports to the screen that lists the creations.
 */
public interface MyCreationCallback
{
    void changeMultiSelectMode(boolean multiSelect);

    void onMultiSelectItemSelectionChange(int selectedCount);

    void onItemClicked(File file);

    void onDeleteItem(int pos, File file);
}
