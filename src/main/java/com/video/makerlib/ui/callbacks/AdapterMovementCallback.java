package com.video.makerlib.ui.callbacks;

import com.video.makerlib.data.model.RearrangeModel;

/**
 * What ResizeableAdapter reports to the rearrange screen: drags and the buttons of each cell.
 */
public interface AdapterMovementCallback
{
    void onMovementStarted();

    void onMovementEnded();

    void onItemClicked(RearrangeModel model, int position);

    void onDeleteClicked(RearrangeModel model, int position);

    void onEditClicked(RearrangeModel model, int position);
}
