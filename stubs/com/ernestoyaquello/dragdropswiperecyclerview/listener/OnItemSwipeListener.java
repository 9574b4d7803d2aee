// Part of the small replacement for the DragDropSwipeRecyclerView library (see
// DragDropSwipeRecyclerView): told of a swiped item, it answers whether the item stays.
package com.ernestoyaquello.dragdropswiperecyclerview.listener;

public interface OnItemSwipeListener<T>
{
    enum SwipeDirection
    {LEFT_TO_RIGHT, RIGHT_TO_LEFT}

    /**
     * Returns true to keep the item in the list, false to have it removed.
     */
    boolean onItemSwiped(int position, SwipeDirection direction, T item);
}
