/*
 * Supplies the share dialog's grid with two cells, each an icon and a label taken from the same
 * index of two parallel lists. getView inflates a cell only when there is no recycled view to
 * reuse, and keeps the found child views in a ViewHolder stored in the view's tag.
 */
package com.calsaza.quxiao.ui.Product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsaza.quxiao.R;

import java.util.ArrayList;

public class ShareGvAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Parallel lists filled in the constructor: index 0 is the first grid cell and index 1 the
     * second. ProDetailActivity's item listener relies on this order.
     */
    private ArrayList<Integer> shareIcons = new ArrayList<>();
    private ArrayList<String> shareLabels = new ArrayList<>();

    public ShareGvAdapter(Context ct) {
        this.context = ct;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        shareIcons.add(0, R.mipmap.share_wechat);
        shareIcons.add(1, R.mipmap.share_wechat_moment);
        shareLabels.add("发送给朋友");
        shareLabels.add("分享到朋友圈");
    }

    @Override
    public int getCount() {
        // The count comes from the icons alone, so shareLabels must hold at least as many entries
        // for getView not to fail.
        return shareIcons == null ? 0 : shareIcons.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the icon's drawable resource id, not the label.
        return shareIcons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when there is nothing to recycle; otherwise the holder saved
        // in its tag is reused, skipping the findViewById calls.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_share, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_share_img);
            holder.label = (TextView) convertView.findViewById(R.id.item_share_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(shareIcons.get(position));
        holder.label.setText(shareLabels.get(position));
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
