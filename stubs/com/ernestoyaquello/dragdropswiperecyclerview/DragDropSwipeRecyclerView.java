// Small working replacement for the DragDropSwipeRecyclerView library, which no registry here
// serves. Written from its callers (ResizeableAdapter, RearrangeActivity), with only what they use,
// on RecyclerView's ItemTouchHelper: the list keeps the listeners and settings, and
// DragDropSwipeAdapter moves and removes the items.
package com.ernestoyaquello.dragdropswiperecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener;
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemSwipeListener;

public class DragDropSwipeRecyclerView extends RecyclerView
{
    /**
     * The directions an item may be dragged and swiped in.
     */
    public enum ListOrientation
    {
        GRID_LIST_WITH_HORIZONTAL_SWIPING(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);

        final int dragFlags;
        final int swipeFlags;

        ListOrientation(int dragFlags, int swipeFlags)
        {
            this.dragFlags = dragFlags;
            this.swipeFlags = swipeFlags;
        }
    }

    ListOrientation orientation = ListOrientation.GRID_LIST_WITH_HORIZONTAL_SWIPING;
    boolean reduceItemAlphaOnSwiping = true;
    OnItemSwipeListener<Object> swipeListener;
    OnItemDragListener<Object> dragListener;

    public DragDropSwipeRecyclerView(Context context, AttributeSet attrs)
    {super(context, attrs);}

    public void setOrientation(ListOrientation orientation)
    {this.orientation = orientation;}

    public void setNumOfColumnsPerRowInGridList(int columns)
    {
        if (getLayoutManager() instanceof GridLayoutManager)
        {((GridLayoutManager) getLayoutManager()).setSpanCount(columns);}
    }

    /**
     * When true, a swiped item fades as it moves away.
     */
    public void setReduceItemAlphaOnSwiping(boolean reduceItemAlphaOnSwiping)
    {this.reduceItemAlphaOnSwiping = reduceItemAlphaOnSwiping;}

    public void setSwipeListener(OnItemSwipeListener<Object> swipeListener)
    {this.swipeListener = swipeListener;}

    @SuppressWarnings("unchecked")
    public void setDragListener(OnItemDragListener<?> dragListener)
    {this.dragListener = (OnItemDragListener<Object>) dragListener;}
}
