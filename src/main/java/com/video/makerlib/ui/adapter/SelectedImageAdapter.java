/*
 * Shows the images chosen so far in a strip with a cancel button on each, taking paths from its
 * own images list. A cancel tap passes the row's current position and path to
 * ImagesCallback.remove, and the host performs the removal. Rows whose position is at or past the
 * size of the shared ImageSelectionActivity.selectedImages list are drawn empty, with no cancel
 * button.
 */
package com.video.makerlib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.makerlib.R;
import com.video.makerlib.ui.activities.ImageSelectionActivity;
import com.video.makerlib.ui.callbacks.ImagesCallback;

import java.util.ArrayList;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.Holder> {
    Context context;
    ArrayList<String>images;
    ImagesCallback callback;
    public SelectedImageAdapter(Context context, ArrayList<String>images,ImagesCallback callback){
        this.context = context;
        this.images = images;
        this.callback = callback;
    }
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.single_selected_item,parent,false));
    }


    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // The bound is the shared static list, not images. For example, if images holds 5 paths
        // and the shared list 3, rows 3 and 4 are shown blank.
        if(position>= ImageSelectionActivity.selectedImages.size()){
            holder.cancel.setVisibility(View.GONE);
            // Resource id 0 clears the image the recycled row showed before.
            holder.imageView.setImageResource(0);
            return;
        }
        holder.cancel.setVisibility(View.VISIBLE);
        // A row that shows an image gets its cancel button back, since a recycled row may have had
        // it hidden.
        Glide.with(context).load(images.get(position)).into(holder.imageView);
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is read at click time. The removal itself is done by the host through
                // the callback. A row already being removed has no position and is ignored.
                int position = holder.getAdapterPosition();
                if(position == RecyclerView.NO_POSITION) return;
                callback.remove(position,images.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
    /**
     * Returns the same count as getItemCount, the size of images.
     */
    public int getActualItemCount(){
        return images.size();
    }
    public class Holder extends  RecyclerView.ViewHolder{
        ImageView imageView,border;
        View cancel;
        public Holder(@NonNull View itemView) {
            super(itemView);
            imageView =  itemView.findViewById(R.id.imageView);
            border =  itemView.findViewById(R.id.border);
            cancel = itemView.findViewById(R.id.cancel);
        }
    }
}
