/*
 * Fills a RecyclerView with one row per Product, showing name, description, price, start and end
 * dates, rate text, remaining quantity and a cover image loaded by Glide. Every position uses the
 * same adapter_home layout and ContentViewHolder, so viewType plays no part. Tapping the row opens
 * ProDetailActivity with the product id. Tapping the date area opens DialogRlActivity with the
 * product's time list as a JSON "times" extra, which that activity decodes back into ProTime
 * entries.
 */
package com.calsaza.quxiao.ui.Product;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Product;
import com.calsaza.quxiao.util.Util;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<Product> products;
    private Context context;

    public HomeAdapter(Context context, List<Product> products){
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.products = products;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return products == null ? 0 : products.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return this.createContentViewHolder(parent, viewType);

    }

    public ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType){
        // With attachToRoot false the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.adapter_home, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindContentViewHolder((ContentViewHolder) holder, position);

    }

    /**
     * Both listeners are set again on every bind, replacing those from a recycled row's earlier
     * product; each one reads products.get(position) with the position captured at this bind.
     */
    public void bindContentViewHolder(final ContentViewHolder holder, final int position){
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProDetailActivity.class);
                intent.putExtra("id", products.get(position).getId());
                Util.startActivity(intent);
            }
        });
        Glide.with(context)
                .load(products.get(position).getCover())
                .into(holder.img);
        holder.name.setText(products.get(position).getName());
        holder.detail.setText(products.get(position).getDescription());
        // Price gets a "￥：" prefix and quantity a "剩余：" prefix; the other fields are shown as
        // returned.
        holder.price.setText("￥：" + products.get(position).getPrice());
        holder.startdate.setText(products.get(position).getStart_date());
        holder.enddate.setText(products.get(position).getEnd_date());
        holder.fanli.setText(products.get(position).getRateofcomm_str());
        holder.quantity.setText("剩余："+products.get(position).getQuantity());
        holder.date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DialogRlActivity.class);
                // No "oldDate" extra is sent, so the dialog opens with no date preselected and no
                // remaining count shown.
                intent.putExtra("times", new Gson().toJson(products.get(position).getTimelist()));
                context.startActivity(intent);
            }
        });
    }

    public static class ContentViewHolder
            extends RecyclerView.ViewHolder{

        @BindView(R.id.img)
        RoundedImageView img;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.detail)
        TextView detail;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.startdate)
        TextView startdate;
        @BindView(R.id.enddate)
        TextView enddate;
        @BindView(R.id.date)
        LinearLayout date;
        @BindView(R.id.fanli)
        TextView fanli;
        @BindView(R.id.quantity)
        TextView quantity;
        @BindView(R.id.ll)
        LinearLayout ll;

        /**
         * Views are looked up once when the row is created; each later bind reuses these fields.
         */
        public ContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
