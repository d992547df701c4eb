/*
 * Calls must follow an order: builder() creates the Dialog and the items layout, and must run
 * before setCanceledOnTouchOutside, initSheet or show, which all use them. addSheetItem only
 * queues entries; initSheet turns the queue into rows, and calling it again appends every item a
 * second time. The cancel row is wired once in builder() and only dismisses.
 */
package com.calsaza.quxiao.uibase;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsaza.quxiao.R;

import java.util.ArrayList;

/**
 * 底部弹出的选项列表：builder() 建对话框，addSheetItem 添加选项，initSheet 生成选项行，
 * 最下面是一行“取消”。点击选项先关闭对话框，再把选项的序号（从 0 开始，按添加顺序）交给它的监听器。
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;
    private ArrayList<SheetItem> items = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.widgets_action_sheet, null);
        itemsLayout = (LinearLayout) view.findViewById(R.id.widgets_sheet_items);
        view.findViewById(R.id.widgets_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.share_dialgo);
        dialog.setContentView(view);
        // Bottom gravity with full width and wrapped height makes the sheet span the bottom edge
        // of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        items.add(new SheetItem(name, color, listener));
        return this;
    }

    /**
     * Builds one row per added item, in the order they were added.
     */
    public void initSheet() {
        for (int i = 0; i < items.size(); i++) {
            // The loop index is copied into a final local so the anonymous listener can capture
            // it; with three items the rows report 0, 1 and 2.
            final int which = i;
            final SheetItem item = items.get(i);
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.widgets_action_sheet_item, itemsLayout, false);
            row.setText(item.name);
            // Each row's color is its SheetItemColor hex string parsed by Color.parseColor; Blue
            // is the only constant.
            row.setTextColor(Color.parseColor(item.color.getColor()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first lets the item's listener open another dialog without this
                    // one still on screen.
                    dialog.dismiss();
                    item.listener.onClick(which);
                }
            });
            itemsLayout.addView(row);
        }
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        Blue("#037BFF");

        private String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }
}
