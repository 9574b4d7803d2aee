/*
 * Lists saved video files with name, size, last-modified date and a Glide thumbnail, and supports
 * a multi-select mode kept in multiSelected and isMultiSelected. Outside that mode a tap passes
 * the file to MyCreationCallback, each row offers share and delete, and a long press starts the
 * mode with that file selected. Inside the mode a tap toggles the file, selected rows hide share
 * and delete, and each change reports the mode and the selected count to the callback. The mode
 * ends when the last file is deselected or closeMultiSelected runs, and setSelectAll fills or
 * empties the selection.
 */
package com.video.makerlib.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.makerlib.R;
import com.video.makerlib.ui.callbacks.MyCreationCallback;
import com.video.makerlib.utils.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.MyViewHolder> {
    Context context;
    ArrayList<File> files;
    /**
     * Files picked in multi-select mode. contains and remove use File.equals, so files are matched
     * by path.
     */
    ArrayList<File>multiSelected = new ArrayList<>();
    MyCreationCallback callback;
    /**
     * Set to !multiSelected.isEmpty() after every change to the selection.
     */
    boolean isMultiSelected = false;
    /**
     * Formats a day, the full month name, the year and 12-hour time with an AM/PM marker.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy hh:mm a");
    public MyCreationAdapter(Context context, ArrayList<File> files,MyCreationCallback callback){
        this.context = context;
        this.files = files;
        this.callback = callback;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.single_created_item,parent,false));
    }
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int i) {
        final int position = myViewHolder.getAdapterPosition();
        // Selected rows show the mark and hide share and delete. The click handler reads this same
        // visibility back to know whether the row is selected.
        myViewHolder.selected.setVisibility(multiSelected.contains(files.get(position))?View.VISIBLE:View.GONE);
        myViewHolder.share.setVisibility(multiSelected.contains(files.get(position))?View.GONE:View.VISIBLE);
        myViewHolder.delete.setVisibility(multiSelected.contains(files.get(position))?View.GONE:View.VISIBLE);
        myViewHolder.name.setText(files.get(position).getName());
        // The byte length is turned into display text by Constants.getFileSize.
        myViewHolder.size.setText(Constants.getFileSize(files.get(position).length()));
        myViewHolder.date.setText(dateFormat.format(new Date(files.get(position).lastModified())));
        Glide.with(context).load(files.get(position)).dontAnimate().dontTransform().into(myViewHolder.imageView);
        myViewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read again at click time so it matches the row after inserts or
                // removals.
                int position = myViewHolder.getAdapterPosition();
                if(isMultiSelected){
                    if(myViewHolder.selected.getVisibility()==View.VISIBLE){
                        multiSelected.remove(files.get(position));
                    }else{
                        multiSelected.add(files.get(position));
                    }
                    // Only this row is rebound, and it is redrawn from multiSelected.
                    notifyItemChanged(position);
                    // Removing the last selected file switches multi-select off.
                    isMultiSelected = !multiSelected.isEmpty();
                    callback.changeMultiSelectMode(!multiSelected.isEmpty());
                    callback.onMultiSelectItemSelectionChange(multiSelected.size());
                }else{
                    callback.onItemClicked(files.get(position));
                }
            }
        });
        myViewHolder.parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = myViewHolder.getAdapterPosition();
                // A long press only starts multi-select; while it is active a long press does
                // nothing. Returning true consumes it, so lifting the finger does not also click.
                if(!isMultiSelected){
                    multiSelected.add(files.get(position));
                    isMultiSelected = !multiSelected.isEmpty();
                    callback.changeMultiSelectMode(!multiSelected.isEmpty());
                    callback.onMultiSelectItemSelectionChange(multiSelected.size());
                    notifyItemChanged(position);

                }
                return true;
            }
        });
        myViewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = myViewHolder.getAdapterPosition();
                // FileProvider turns the file into a content URI that the receiving app can read.
                // The authority string must match the provider declared for this app.
                Uri uri = FileProvider.getUriForFile(context,"dorsafen.slideshow.maker.provider",files.get(position));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_TEXT,"This video was created in "+context.getResources().getString(R.string.app_name)+" . Download this app and create your own video https://play.google.com/store/apps/details?id="+context.getPackageName());
                context.startActivity(Intent.createChooser(intent,"Share Video(s)"));
            }
        });
        myViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = myViewHolder.getAdapterPosition();
                // The adapter does not change files here. The host gets both the index and the
                // file and must remove the entry and notify the adapter itself.
                callback.onDeleteItem(position,files.get(position));

            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView name,date,size;
        ImageView imageView,delete,share;
        View parent,selected;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            date = itemView.findViewById(R.id.date);
            size = itemView.findViewById(R.id.size);
            parent = itemView.findViewById(R.id.parent);
            selected = itemView.findViewById(R.id.selected);
            imageView = itemView.findViewById(R.id.imageView);
            delete = itemView.findViewById(R.id.delete);
            share = itemView.findViewById(R.id.share);
        }
    }
    /**
     * Drops entries whose absolute path matches another entry, then returns the adapter's own
     * list, so changes made by the caller also change the selection.
     */
    public ArrayList<File> getMultiSelected(){
        for(int i = 0;i<multiSelected.size();i++){
            for(int j = 0;j<multiSelected.size();j++){
                if(i!=j){
                    if(multiSelected.get(i).getAbsolutePath().equals(multiSelected.get(j).getAbsolutePath())){
                        multiSelected.remove(j);
                    }
                }
            }
        }
        return  multiSelected;
    }
    public boolean isMultiSelected() {
        return isMultiSelected;
    }
    /**
     * With the list cleared, the flag turns false and the callback gets mode off and a count of 0.
     * Every row rebinds and shows share and delete again.
     */
    public void closeMultiSelected(){
        multiSelected.clear();
        isMultiSelected = !multiSelected.isEmpty();
        callback.changeMultiSelectMode(!multiSelected.isEmpty());
        callback.onMultiSelectItemSelectionChange(multiSelected.size());
        notifyDataSetChanged();
    }
    /**
     * With true, every file is selected; for example, 7 files gives a count of 7 with the mode on.
     * With false, the selection is cleared, which has the same effect as closeMultiSelected.
     */
    public void setSelectAll(boolean selectAll) {
        multiSelected.clear();
        if(selectAll){
            multiSelected.addAll(files);
        }
        isMultiSelected = !multiSelected.isEmpty();
        callback.changeMultiSelectMode(!multiSelected.isEmpty());
        callback.onMultiSelectItemSelectionChange(multiSelected.size());
        notifyDataSetChanged();

    }
}
