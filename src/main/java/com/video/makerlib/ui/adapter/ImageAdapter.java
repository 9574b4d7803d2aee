/*
 * Shows a grid of image paths loaded with Glide and lets the user add them to the static
 * ImageSelectionActivity.selectedImages list, which it shares with other screens. A row shows a
 * border when its path is already in that list. A tap appends the path only while the list holds
 * fewer than MAX_COUNT entries, then asks the host to refresh through ImagesCallback and rebinds
 * every row. At the limit the tap shows a short toast instead and changes nothing.
 */
package com.video.makerlib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.makerlib.R;
import com.video.makerlib.ui.activities.ImageSelectionActivity;
import com.video.makerlib.ui.callbacks.ImagesCallback;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
    Context context;
    ArrayList<String>images;
    ImagesCallback callback;
    public ImageAdapter(Context context, ArrayList<String>images,ImagesCallback callback){
        this.context = context;
        this.images = images;
        this.callback = callback;
    }
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.single_image,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        // A position past the end of the list is not bound, so that row keeps whatever it showed
        // before.
        if(position>=images.size()){
            return;
        }


        Glide.with(context).load(images.get(position)).centerInside().into(holder.imageView);
        // While the shared list is null, the border keeps its previous visibility.
        if(ImageSelectionActivity.selectedImages!=null){
            if(position<images.size()){
                // Membership is checked by String equality of the path.
                holder.border.setVisibility(ImageSelectionActivity.selectedImages.contains(images.get(position))?View.VISIBLE:View.GONE);
            }
        }
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count check uses the shared list, so images picked from other adapters also
                // count toward MAX_COUNT.
                if(ImageSelectionActivity.selectedImages.size()<ImageSelectionActivity.MAX_COUNT) {
                    ImageSelectionActivity.selectedImages.add(images.get(position));
                    callback.refresh();
                    // A full rebind lets the tapped row pick up its border from the updated shared
                    // list.
                    notifyDataSetChanged();
                }else{
                    Toast.makeText(context,"Max images already added!",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
    public class Holder extends  RecyclerView.ViewHolder{
        View parent;
        ImageView imageView,border;
        public Holder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            imageView =  itemView.findViewById(R.id.imageView);
            border =  itemView.findViewById(R.id.border);
        }
    }
}
