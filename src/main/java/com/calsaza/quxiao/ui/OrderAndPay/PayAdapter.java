/*
 * Fills a RecyclerView with exactly three fixed payment-channel rows, each built from the icons,
 * titles and hints entries at the same position. onCreateViewHolder inflates one row layout and
 * wraps it in a ContentViewHolder whose views ButterKnife binds. onBindViewHolder loads the icon
 * with Glide, sets the texts and, when a listener has been set, reports the tapped position. The
 * first row replaces its hint with a red promotional line when the shared preferences hold a
 * ywt_agrno value.
 */
package com.calsaza.quxiao.ui.OrderAndPay;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.util.Util;

import java.util.Arrays;
import java.util.List;

public class PayAdapter extends RecyclerView.Adapter {

    private OnItemClickLitener listener;

    /**
     * The three lists are parallel, so index 0, 1 and 2 must describe the same channel in each;
     * getItemCount assumes each list has exactly three entries.
     */
    private List<Integer> icons = Arrays.asList(R.mipmap.yiwangtong_icon, R.mipmap.zhifubao_2, R.mipmap.weixin_2);
    private List<String> titles = Arrays.asList("招行一网通", "支付宝", "微信");
    private List<String> hints = Arrays.asList("推荐已安装招行一网通的用户使用", "推荐已安装支付宝的用户使用", "推荐已安装微信的用户使用");

    private Context context;
    private LayoutInflater inflater;

    public PayAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return 3;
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
        bindContentViewHolder((ContentViewHolder) holder, position);
    }

    public ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_pay, parent, false);
        return new ContentViewHolder(view);
    }

    /**
     * position is final so the click listener can capture it. The listener is read at bind time,
     * so rows bound before setOnItemClickListener was called get no click handler until they are
     * bound again.
     */
    public void bindContentViewHolder(ContentViewHolder holder, final int position) {
        Glide.with(context).load(icons.get(position)).into(holder.img);
        holder.title.setText(titles.get(position));
        // Only row 0 reads the preference; any non-null stored value selects the red text built
        // with Html.fromHtml instead of hints.get(0).
        if (position == 0 && Util.getPreferences(context).getString("ywt_agrno", null) != null) {
            holder.hint.setText(Html.fromHtml("<font color='#FF0000'>" + "新用户随机立减,最高立减99元" + "</font>"));
        } else {
            holder.hint.setText(hints.get(position));
        }

        if (listener != null) {
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.hint)
        TextView hint;
        @BindView(R.id.ll)
        LinearLayout ll;

        public ContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        this.listener = listener;
    }

}
