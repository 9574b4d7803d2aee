// Part of the small replacement for the DragDropSwipeRecyclerView library (see
// DragDropSwipeRecyclerView): told of each step of a drag and of the drop.
package com.ernestoyaquello.dragdropswiperecyclerview.listener;

public interface OnItemDragListener<T>
{
    void onItemDragged(int previousPosition, int newPosition, T item);

    void onItemDropped(int initialPosition, int finalPosition, T item);
}
