/*
 * Feeds a list of orders to a RecyclerView, one row per order, and handles the row's three taps.
 * Tapping a row opens the order's detail screen, and its pay button opens payment. Its cancel
 * button shows one shared confirmation dialog and stores that row's order number in
 * pendingOrderNo. Confirming posts the cancellation to the server, and on success a RefreshEvent
 * tagged "order" goes out on the default EventBus. The adapter never edits its own list, so rows
 * change only when whoever owns the list reloads it.
 */
package com.calsaza.quxiao.ui.OrderAndPay;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calsaza.quxiao.Event.RefreshEvent;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Order;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.uibase.DamonDialog;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends RecyclerView.Adapter {
    /**
     * One dialog serves every row; its confirm handler reads pendingOrderNo at click time, so the
     * order cancelled is the one from the last row whose cancel button was tapped.
     */
    private DamonDialog dialog;
    private LayoutInflater inflater;
    private Context context;
    private List<Order> orders;
    // order number remembered when the cancel button of an item is pressed
    private String pendingOrderNo;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders always come from createContentViewHolder, whatever the view type, so this cast
        // holds for holders this adapter made.
        bindContentViewHolder((ContentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentViewHolder(parent,viewType);
    }

    public OrderAdapter(Context context, List<Order> orders) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.orders=orders;
        // The dialog is built once, not per row, and its listener tells the dialog's two buttons
        // apart by the ids R.id.cancle and R.id.sure.
        dialog=new DamonDialog(context);
        dialog.initDamonDialog("确定取消订单吗？", "确定", new DamonDialog.OnDamonDialogClickListner() {
            @Override
            public void onButtonClick(int id) {
                switch (id){
                    case R.id.cancle:
                        dialog.dismiss();
                        break;
                    case R.id.sure:
                        // Dismissing first closes the dialog whether or not the request later
                        // succeeds.
                        dialog.dismiss();
                        cancelOrder(pendingOrderNo);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return orders==null?0:orders.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }



    public  ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, parent only supplies layout params, and the RecyclerView
        // attaches the row itself.
        View view = inflater.inflate(R.layout.adapter_order, parent, false);
        return new ContentViewHolder(view);

    }

    /**
     * Each listener captures position when the row is bound and calls orders.get with it at tap
     * time, so the list must still hold an entry at that index then.
     */
    public  void bindContentViewHolder(ContentViewHolder holder, final int position) {
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, OrderDetailActivity.class);
                intent.putExtra("order_no", orders.get(position).getOrder_no());
                Util.startActivity(intent);
            }
        });
        holder.orderNo.setText("订单号：" + orders.get(position).getOrder_no());
        // The amount string is appended as given after the yuan sign, e.g. "199.00" shows as
        // ￥199.00.
        holder.price.setText("￥" + orders.get(position).getAmount());
        holder.num.setText(orders.get(position).getTourist_num() + "人旅行   " + orders.get(position).getStart_time()+"出发");
        holder.status.setText(orders.get(position).getStatus_str());
        holder.name.setText(orders.get(position).getProduct_name());
        // The status string is parsed to an int. 0 gives red text with the cancel and pay buttons
        // shown; 1 and 2 give orange text and 3 and 4 grey, all four hiding both buttons. Each
        // case sets the colour and both buttons, since recycled holders would otherwise keep
        // another order's look.
        switch (Integer.parseInt(orders.get(position).getStatus())) {
            case 0:
                holder.status.setTextColor(context.getResources().getColor(R.color.qxred));
                holder.cancle.setVisibility(View.VISIBLE);
                holder.sure.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.status.setTextColor(context.getResources().getColor(R.color.qxorange));
                holder.cancle.setVisibility(View.GONE);
                holder.sure.setVisibility(View.GONE);
                break;
            case 2:
                holder.status.setTextColor(context.getResources().getColor(R.color.qxorange));
                holder.cancle.setVisibility(View.GONE);
                holder.sure.setVisibility(View.GONE);
                break;
            case 3:
                holder.status.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                holder.cancle.setVisibility(View.GONE);
                holder.sure.setVisibility(View.GONE);
                break;
            case 4:
                holder.status.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                holder.cancle.setVisibility(View.GONE);
                holder.sure.setVisibility(View.GONE);
                break;
        }

        holder.sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent=new Intent(context,PayActivity.class);
               intent.putExtra("order_no",orders.get(position).getOrder_no());
               Util.startActivity(intent);
            }
        });
        holder.cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order number is stored right after show, before the user can tap the dialog,
                // so the confirm handler sees this row's number.
                dialog.show();
                pendingOrderNo=orders.get(position).getOrder_no();
            }
        });
    }

    /**
     * ButterKnife.bind fills these fields in the constructor, so the field names and ids must
     * match the ones the row's binder assigns.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.orderNo)
        TextView orderNo;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.num)
        TextView num;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.cancle)
        AppCompatButton cancle;
        @BindView(R.id.sure)
        AppCompatButton sure;
        @BindView(R.id.ll)
        LinearLayout ll;
        public ContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Asks the server to cancel the order. A network failure shows a message and a JSON error is
     * only printed. A non-zero code shows the server's errMsg.
     */
    private void cancelOrder(String order_no) {
        ArrayList<Param> params=new ArrayList<>();
        params.add(new Param("order_no",order_no));
        HttpUtil.post("/api/TOrder/cancelOrder.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {
                Util.showToast(context, "网络连接失败");
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Only code 0 counts as success; the adapter leaves its rows as they are and
                    // relies on RefreshEvent subscribers to reload the list.
                    if (response.getInt("code")==0){
                        EventBus.getDefault().post(new RefreshEvent("order"));
                    }else{
                        Util.showToast(context,response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },params);
    }


}
