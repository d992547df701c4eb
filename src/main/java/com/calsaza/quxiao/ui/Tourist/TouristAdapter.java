/*
 * Lists Tourist records read-only, one row per entry, showing a numbered passenger label and the
 * name. onCreateViewHolder inflates the row layout and ContentViewHolder binds its two TextViews.
 * onBindViewHolder then fills them by position from the list, which is kept by reference.
 */
package com.calsaza.quxiao.ui.Tourist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Tourist;

import java.util.List;

/**
 * 游客
 */

public class TouristAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Tourist> tourists;


    public TouristAdapter(Context context, List<Tourist> tourists) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.tourists = tourists;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are drawn.
        return tourists == null ? 0 : tourists.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only returns ContentViewHolder, so the cast always holds.
        bindContentViewHolder((ContentViewHolder) holder, position);
    }

    public ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_tourist, parent, false);
        return new ContentViewHolder(view);
    }

    public void bindContentViewHolder(ContentViewHolder holder, int position) {
        // The number is one-based: position 0 shows the fixed prefix followed by 1, and position 2
        // shows it followed by 3.
        holder.no.setText("旅客" + (position + 1));
        holder.name.setText(tourists.get(position).getName());
    }


    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.no)
        TextView no;
        @BindView(R.id.name)
        TextView name;

        public ContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
