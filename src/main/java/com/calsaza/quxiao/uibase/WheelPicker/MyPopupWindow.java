/*
 * The constructor fills a NumberPicker with the given strings and hooks its confirm button, and
 * setUp applies shared window settings. The picker's values run from 0 to items.size() - 1 with
 * the strings shown in their place, so getValue is directly the index into items: for A, B, C,
 * choosing B reports 1.
 */
package com.calsaza.quxiao.uibase.WheelPicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.calsaza.quxiao.R;

import java.util.ArrayList;

/**
 * 列表选择弹窗：滚轮列出给定的文字，点“确定”把选中项的下标交给监听器并关闭弹窗。
 */
public class MyPopupWindow extends PopupWindow {
    private OnSelectListener onSelectListener;

    public MyPopupWindow(Context context, ArrayList<String> items) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.widgets_popup_picker, null);
        final NumberPicker picker = (NumberPicker) view.findViewById(R.id.widgets_picker);
        picker.setMinValue(0);
        // Needs at least one item; an empty list would set a maximum of -1.
        picker.setMaxValue(items.size() - 1);
        picker.setDisplayedValues(items.toArray(new String[items.size()]));
        view.findViewById(R.id.widgets_picker_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnSelectListener must be called before the user confirms, since the listener
                // is used without a null check.
                onSelectListener.onSelect(picker.getValue());
                dismiss();
            }
        });
        setUp(this, view);
    }

    /**
     * 两个滚轮弹窗共用的设置：全宽、白底、可获得焦点、从底部滑入
     */
    static void setUp(PopupWindow window, View view) {
        window.setContentView(view);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with a background drawable lets the back key and touches outside
        // dismiss the window.
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setAnimationStyle(R.style.timepopwindow_anim_style);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }
}
