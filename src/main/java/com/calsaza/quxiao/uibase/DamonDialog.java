/*
 * The constructor inflates the layout and builds a title-less Dialog; initDamonDialog then sets
 * the message and sure text and attaches one shared click handler to both buttons, which reports
 * the clicked view's id. Call initDamonDialog before show, or the buttons have no handler; the
 * cancel text comes from the layout only.
 */
package com.calsaza.quxiao.uibase;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calsaza.quxiao.R;

/**
 * 确认对话框：一段提示文字和“取消”“确定”两个按钮（id 为 R.id.cancle / R.id.sure）。
 * 点击按钮时把按钮的 id 交给监听器，由监听器自己 dismiss。
 */
public class DamonDialog {
    private Dialog dialog;
    private TextView message;
    private TextView sure;
    private TextView cancle;

    public DamonDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.widgets_damon_dialog, null);
        message = (TextView) view.findViewById(R.id.widgets_dialog_message);
        sure = (TextView) view.findViewById(R.id.sure);
        cancle = (TextView) view.findViewById(R.id.cancle);
        dialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView, so these two lines keep this
        // order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
    }

    public void initDamonDialog(String msg, String sureText, final OnDamonDialogClickListner listener) {
        message.setText(msg);
        sure.setText(sureText);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing here dismisses the dialog, so the listener must call dismiss for both
                // ids.
                listener.onButtonClick(v.getId());
            }
        };
        sure.setOnClickListener(click);
        cancle.setOnClickListener(click);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    public interface OnDamonDialogClickListner {
        /**
         * @param viewId R.id.sure or R.id.cancle
         */
        void onButtonClick(int viewId);
    }
}
