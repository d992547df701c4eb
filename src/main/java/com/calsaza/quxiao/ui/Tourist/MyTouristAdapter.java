/*
 * Shows a list of Tourist records as rows, each with a checkbox that mirrors membership in a
 * selection list shared with the caller. The constructor stores both lists by reference, so
 * checkbox clicks add to and remove from the very list the caller passed in. onCreateViewHolder
 * inflates a row and ContentViewHolder binds its views. onBindViewHolder fills the texts, sets the
 * checkbox from the selection and installs the edit and select click handlers.
 */
package com.calsaza.quxiao.ui.Tourist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Tourist;
import com.calsaza.quxiao.util.Util;

import java.util.List;

public class MyTouristAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;

    private List<Tourist> tourists;
    private List<Tourist> selectedTourists;

    public MyTouristAdapter(Context context, List<Tourist> tourists, List<Tourist> selectedTourists) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.tourists = tourists;
        this.selectedTourists = selectedTourists;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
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
        // onCreateViewHolder only ever returns a ContentViewHolder, so this cast holds for every
        // holder.
        bindContentViewHolder((ContentViewHolder) holder, position);
    }

    public ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_mytourist, parent, false);
        return new ContentViewHolder(view);
    }

    public void bindContentViewHolder(final ContentViewHolder holder, final int position) {
        holder.name.setText(tourists.get(position).getName());
        holder.phone.setText(tourists.get(position).getMobile());
        holder.idcard.setText(tourists.get(position).getIdcard());
        holder.idtype.setText(tourists.get(position).getId_card_str());
        // The edit area opens AddTouristActivity with this row's Tourist serialised to JSON under
        // the "tourist" extra.
        holder.bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddTouristActivity.class);
                intent.putExtra("tourist", new Gson().toJson(tourists.get(position)));
                Util.startActivity(intent);
            }
        });
        // contains compares with Tourist's equals, so a row is ticked only if the selection holds
        // an equal object. Holders are recycled, so the else branch is needed to clear a tick left
        // over from a row bound earlier.
        if (selectedTourists.contains(tourists.get(position))) {
            holder.check.setChecked(true);
        } else {
            holder.check.setChecked(false);
        }
        // Keep the shared selection list in step with the checkbox state
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CompoundButton toggles itself before the click listener runs, so isChecked
                // already reports the new state and the setChecked calls only restate it.
                if (holder.check.isChecked()) {
                    // Each tick appends one entry; remove takes out the first equal entry.
                    selectedTourists.add(tourists.get(position));
                    holder.check.setChecked(true);
                } else {
                    selectedTourists.remove(tourists.get(position));
                    holder.check.setChecked(false);
                }
            }
        });

    }


    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.check)
        AppCompatCheckBox check;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.phone)
        TextView phone;
        @BindView(R.id.idcard)
        TextView idcard;
        @BindView(R.id.bianji)
        RelativeLayout bianji;
        @BindView(R.id.idtype)
        TextView idtype;

        /**
         * ButterKnife.bind fills the annotated fields from itemView through the matching view
         * binder.
         */
        public ContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
