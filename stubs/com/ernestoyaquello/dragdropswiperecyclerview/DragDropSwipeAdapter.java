// Part of the small replacement for the DragDropSwipeRecyclerView library (see
// DragDropSwipeRecyclerView). The adapter owns the data set: a drag moves the item in it, a swipe
// asks the list's swipe listener and removes the item unless told to keep it. A drag starts from a
// long press on the view that getViewToTouchToStartDraggingItem gives, where canBeDragged allows.
package com.ernestoyaquello.dragdropswiperecyclerview;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemSwipeListener;

import java.util.List;

public abstract class DragDropSwipeAdapter<T, VH extends DragDropSwipeAdapter.ViewHolder> extends RecyclerView.Adapter<VH>
{
    public abstract static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(@NonNull View itemView)
        {super(itemView);}
    }

    private final List<T> dataSet;
    private ItemTouchHelper itemTouchHelper;

    public DragDropSwipeAdapter(List<T> dataSet)
    {this.dataSet = dataSet;}

    protected abstract VH getViewHolder(View itemView);

    protected abstract void onBindViewHolder(T item, VH viewHolder, int position);

    protected abstract View getViewToTouchToStartDraggingItem(T item, VH viewHolder, int position);

    protected boolean canBeDragged(T item, VH viewHolder, int position)
    {return true;}

    protected boolean canBeSwiped(T item, VH viewHolder, int position)
    {return true;}

    protected void onItemClicked(T item, VH viewHolder, int position)
    {
    }

    protected void onDragStarted(T item, VH viewHolder)
    {
    }

    protected void onDragFinished(T item, VH viewHolder)
    {
    }

    protected void onSwipeStarted(T item, VH viewHolder)
    {
    }

    protected void onSwipeAnimationFinished(VH viewHolder)
    {
    }

    public List<T> getDataSet()
    {return dataSet;}

    @SuppressWarnings("unchecked")
    public void insertItem(int position, Object item)
    {
        dataSet.add(position, (T) item);
        notifyItemInserted(position);
    }

    public void removeItem(int position)
    {
        dataSet.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount()
    {return dataSet.size();}

    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position)
    {
        T item = dataSet.get(position);
        // A row on its way out has no position, and a tap on it is ignored.
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (at != RecyclerView.NO_POSITION)
            {onItemClicked(dataSet.get(at), holder, at);}
        });
        // A null drag view throws here in this stub, unlike the library, whose drag view may be
        // null.
        getViewToTouchToStartDraggingItem(item, holder, position).setOnLongClickListener(v -> {
            itemTouchHelper.startDrag(holder);
            return true;
        });
        onBindViewHolder(item, holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        itemTouchHelper = new ItemTouchHelper(new TouchCallback((DragDropSwipeRecyclerView) recyclerView));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private class TouchCallback extends ItemTouchHelper.Callback
    {
        private final DragDropSwipeRecyclerView list;
        private int dragFrom = RecyclerView.NO_POSITION;

        TouchCallback(DragDropSwipeRecyclerView list)
        {this.list = list;}

        @SuppressWarnings("unchecked")
        private VH holder(RecyclerView.ViewHolder viewHolder)
        {return (VH) viewHolder;}

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder)
        {
            int position = viewHolder.getAdapterPosition();
            T item = dataSet.get(position);
            return makeMovementFlags(canBeDragged(item, holder(viewHolder), position) ? list.orientation.dragFlags : 0,
                canBeSwiped(item, holder(viewHolder), position) ? list.orientation.swipeFlags : 0);
        }

        // Drags start only from the adapter's drag view.
        @Override
        public boolean isLongPressDragEnabled()
        {return false;}

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to)
        {
            int previous = from.getAdapterPosition();
            int next = to.getAdapterPosition();
            T item = dataSet.remove(previous);
            dataSet.add(next, item);
            notifyItemMoved(previous, next);
            if (list.dragListener != null)
            {list.dragListener.onItemDragged(previous, next, item);}
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
        {
            super.onSelectedChanged(viewHolder, actionState);
            if (viewHolder == null)
            {return;}
            int position = viewHolder.getAdapterPosition();
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG)
            {
                dragFrom = position;
                onDragStarted(dataSet.get(position), holder(viewHolder));
            }
            else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
            {onSwipeStarted(dataSet.get(position), holder(viewHolder));}
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive)
        {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && list.reduceItemAlphaOnSwiping)
            {viewHolder.itemView.setAlpha(1f - Math.abs(dX) / viewHolder.itemView.getWidth());}
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder)
        {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setAlpha(1f);
            if (dragFrom == RecyclerView.NO_POSITION)
            {
                onSwipeAnimationFinished(holder(viewHolder));
                return;
            }
            int position = viewHolder.getAdapterPosition();
            T item = dataSet.get(position);
            onDragFinished(item, holder(viewHolder));
            if (list.dragListener != null)
            {list.dragListener.onItemDropped(dragFrom, position, item);}
            dragFrom = RecyclerView.NO_POSITION;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction)
        {
            int position = viewHolder.getAdapterPosition();
            OnItemSwipeListener.SwipeDirection swipeDirection = direction == ItemTouchHelper.RIGHT
                ? OnItemSwipeListener.SwipeDirection.LEFT_TO_RIGHT : OnItemSwipeListener.SwipeDirection.RIGHT_TO_LEFT;
            if (list.swipeListener != null && list.swipeListener.onItemSwiped(position, swipeDirection, dataSet.get(position)))
            {notifyItemChanged(position);}
            else
            {removeItem(position);}
        }
    }
}
