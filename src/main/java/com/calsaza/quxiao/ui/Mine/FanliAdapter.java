/*
 * Shows account records as list rows with a title, a creation time and a signed, colored amount.
 * It has a single row type: onCreateViewHolder inflates adapter_fanli into a ContentViewHolder,
 * which binds its three text views once in its constructor, and onBindViewHolder casts the holder
 * and fills it from the item at that position. The list passed to the constructor is stored as is,
 * so appends made by the caller appear after notifyDataSetChanged.
 */
package com.calsaza.quxiao.ui.Mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Fanli;

import java.util.List;

public class FanliAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Fanli> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContentViewHolder((ContentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentViewHolder(parent, viewType);
    }

    public FanliAdapter(Context context, List<Fanli> inItems){
        super();
        this.context=context;
        inflater=LayoutInflater.from(context);
        items=inItems;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return ((items == null) ? 0 : items.size());
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the layout parameters from the row's
        // XML while leaving RecyclerView to attach the view itself.
        View view = inflater.inflate(R.layout.adapter_fanli, parent, false);
        return new ContentViewHolder(view);
    }

    public void bindContentViewHolder(ContentViewHolder holder, int position) {
        holder.source.setText(items.get(position).getTitle());
        holder.time.setText(items.get(position).getCreate_time());
        // Type 0 shows the amount in red with a minus sign and type 1 in orange with a plus sign;
        // any other value sets neither the price text nor its color.
        switch (items.get(position).getAmount_type()){
            case 0://支出
                holder.price.setTextColor(context.getResources().getColor(R.color.qxred));
                holder.price.setText("- ￥"+items.get(position).getAmount());
                break;
            case 1://收入
                holder.price.setTextColor(context.getResources().getColor(R.color.qxorange));
                holder.price.setText("+ ￥"+items.get(position).getAmount());
                break;
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.source)
        TextView source;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.price)
        TextView price;


        public ContentViewHolder(View view) {
            super(view);
            // Views are looked up once per holder, and each bindContentViewHolder call only sets
            // text and colors.
            ButterKnife.bind(this, view);
        }
    }
}
