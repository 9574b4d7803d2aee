/*
 * Shows a list of fonts, each row drawing its name in that font's own typeface, and tracks one
 * highlighted row by index. A tap stores the new index through setSelected, which redraws only the
 * previous and the new row, and then hands the tapped FontModel to the OnFontSelected callback.
 * The index starts at 0, so the first font shows as selected before any tap, and -1 is treated as
 * no selection.
 */
package com.video.makerlib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.video.makerlib.R;
import com.video.makerlib.data.model.FontModel;
import com.video.makerlib.ui.callbacks.OnFontSelected;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.MyViewHolder> {
    Context context;
    ArrayList<FontModel>fontModels;
    OnFontSelected callback;
    public FontAdapter(Context  context, ArrayList<FontModel> fontModels, OnFontSelected callback){
        this.context = context;
        this.fontModels = fontModels;
        this.callback = callback;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.single_font,parent,false));
    }
    /**
     * Index of the highlighted row. It starts at 0, and setSelected skips notifying for -1.
     */
    int selected = 0;
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final int pos = holder.getAdapterPosition();
        holder.parent.setSelected(pos==selected);
        // The end divider shows on even positions (0, 2, 4, …) and is hidden on odd ones.
        holder.end_divider.setVisibility(pos%2==0?View.VISIBLE:View.GONE);
        holder.text.setText(fontModels.get(pos).getName());
        holder.text.setTypeface(fontModels.get(pos).getTypeface());
        // The done mark shows only on the selected row and is hidden on every other.
        holder.done.setVisibility(pos!=selected?View.GONE:View.VISIBLE);
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is updated before the callback runs, so the host already sees
                // getSelected() return pos.
                setSelected(pos);
                callback.onFontSelected(fontModels.get(pos));

            }
        });

    }
    /**
     * Notifies the old row, then the new one, so both rebind against the new index. For example,
     * moving from 2 to 5 redraws rows 2 and 5.
     */
    public void setSelected(int position){
        int old_selected = selected;
        selected = position;
        if(old_selected!=-1){
            notifyItemChanged(old_selected);
        }
        if(selected!=-1){
            notifyItemChanged(selected);
        }

    }
    public int getSelected(){
        return selected;
    }
    @Override
    public int getItemCount() {
        return fontModels.size();
    }
    public class MyViewHolder extends  RecyclerView.ViewHolder{
        View parent,done,end_divider;
        TextView text;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            done = itemView.findViewById(R.id.done);
            text = itemView.findViewById(R.id.text);
            end_divider = itemView.findViewById(R.id.end_divider);
        }
    }
}
