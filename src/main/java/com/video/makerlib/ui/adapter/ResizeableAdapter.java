/*
 * Shows RearrangeModel images as fixed-size tiles in a reorderable list built on
 * DragDropSwipeAdapter. Every tile can be dragged from its main view, no tile can be swiped, and
 * the start and end of each movement are reported to AdapterMovementCallback. Each tile shows its
 * edited image if one is set, otherwise its filtered image, otherwise the original. Taps on
 * delete, edit and the main view pass the current item and position to the callback. setSize
 * changes the size of every tile.
 */
package com.video.makerlib.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeAdapter;
import com.video.makerlib.R;
import com.video.makerlib.data.model.RearrangeModel;
import com.video.makerlib.ui.callbacks.AdapterMovementCallback;

import java.io.File;
import java.util.ArrayList;

public class ResizeableAdapter extends DragDropSwipeAdapter<RearrangeModel, ResizeableAdapter.MyViewHolder> {
    Context context;
    /**
     * Tile size in pixels, applied to each row's main view at bind time and changed through
     * setSize.
     */
    int width,height;
    AdapterMovementCallback callback;
    public ResizeableAdapter(Context context,ArrayList<RearrangeModel> dataSet,int width,int height,AdapterMovementCallback callback) {
        super(dataSet);
        this.context = context;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    protected ResizeableAdapter.MyViewHolder getViewHolder(View itemView) {
        return null;
    }

    @Override
    public ResizeableAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.single_arrange_item,parent,false));
    }
    /**
     * The swipe hooks still report movement to the callback, though canBeSwiped returns false for
     * every item.
     */
    @Override
    protected void onSwipeStarted(RearrangeModel item, MyViewHolder myViewHolder) {
        super.onSwipeStarted(item, myViewHolder);
        callback.onMovementStarted();
    }

    @Override
    protected void onSwipeAnimationFinished(MyViewHolder myViewHolder) {
        super.onSwipeAnimationFinished(myViewHolder);
        Log.e("finished","hello");
        callback.onMovementEnded();
    }

    @Override
    protected void onDragStarted(RearrangeModel item, MyViewHolder myViewHolder) {
        super.onDragStarted(item, myViewHolder);
        callback.onMovementStarted();
    }

    @Override
    protected void onDragFinished(RearrangeModel item, MyViewHolder myViewHolder) {
        super.onDragFinished(item, myViewHolder);
        // Together with onDragStarted, this tells the host when a reorder gesture begins and ends.
        callback.onMovementEnded();
    }

    // Dragging starts from the item's main view
    @Override
    protected View getViewToTouchToStartDraggingItem(RearrangeModel item, MyViewHolder myViewHolder, int position) {
        return myViewHolder.parent;
    }

    @Override
    protected boolean canBeDragged(RearrangeModel item, MyViewHolder myViewHolder, int position) {
        return true;
    }

    @Override
    protected boolean canBeSwiped(RearrangeModel item, MyViewHolder myViewHolder, int position) {
        return false;
    }

    @Override
    protected void onBindViewHolder(final RearrangeModel item, final ResizeableAdapter.MyViewHolder myViewHolder, int position) {
        new GestureDetector(context, new SingleTapConfirm());
        // The layout params are changed in place, and the new size takes effect when the bound row
        // is laid out.
        myViewHolder.parent.getLayoutParams().width = width;
        myViewHolder.parent.getLayoutParams().height = height;
        // Edited comes before filtered, and filtered before original. TextUtils.isEmpty treats
        // both null and "" as unset.
        if(TextUtils.isEmpty(item.getEdited())){
            if(TextUtils.isEmpty(item.getFiltered())){
                Glide.with(context).load(item.getOriginal()).into(myViewHolder.imageView);
            }else{
                // The file's last-modified time is used as the Glide cache signature, so rewriting
                // the image at the same path loads the new pixels instead of a cached copy.
                Glide.with(context).load(item.getFiltered()).signature(new ObjectKey(new File(item.getFiltered()).lastModified())).into(myViewHolder.imageView);
            }
        }else{
            Glide.with(context).load(item.getEdited()).signature(new ObjectKey(new File(item.getEdited()).lastModified())).into(myViewHolder.imageView);
        }

        myViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = myViewHolder.getAdapterPosition();
                if(position == RecyclerView.NO_POSITION) return;
                // Position is read at click time and looked up in getDataSet, so after a reorder
                // the click refers to the item now in this row. A row already being removed has
                // no position, and a tap on it is ignored.
                callback.onDeleteClicked(getDataSet().get(position),position);
            }
        });
        myViewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = myViewHolder.getAdapterPosition();
                if(position == RecyclerView.NO_POSITION) return;
                    // Uses the same click-time position lookup as delete.
                    callback.onEditClicked(getDataSet().get(position), position);
            }
        });
        myViewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = myViewHolder.getAdapterPosition();
                if(position == RecyclerView.NO_POSITION) return;
                callback.onItemClicked(getDataSet().get(position), position);
            }
        });
    }

    /**
     * Taps are handled by the listeners set in onBindViewHolder, so the library's click hook does
     * nothing.
     */
    @Override
    protected void onItemClicked(RearrangeModel item, MyViewHolder myViewHolder, int position) {
    }

    /**
     * Rebinds every row so all tiles take the new size. For example, setSize(200, 300) makes each
     * tile 200 by 300 pixels.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        notifyDataSetChanged();
    }
    public class MyViewHolder extends DragDropSwipeAdapter.ViewHolder{
        View parent1,parent,delete,edit,toucher;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            parent1 = itemView.findViewById(R.id.parent1);
            parent = itemView.findViewById(R.id.parent);
            toucher = itemView.findViewById(R.id.toucher);
            // imageView is declared below the constructor but is assigned here, before any bind.
            imageView =  itemView.findViewById(R.id.imageView);
            delete = itemView.findViewById(R.id.delete);
            edit  = itemView.findViewById(R.id.edit);
        }
        ImageView imageView ;
    }

    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }
}
