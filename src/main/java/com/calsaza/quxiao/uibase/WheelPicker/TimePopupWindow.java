/*
 * A popup holding a DatePicker inflated from widgets_popup_date. showAtDate loads a Date into the
 * wheels and shows the popup. Tapping widgets_date_sure reads the same wheels back into a Date,
 * gives it to the listener from setOnTimeSelectListener and dismisses the popup.
 */
package com.calsaza.quxiao.uibase.WheelPicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.calsaza.quxiao.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择弹窗：年月日滚轮，点“确定”把选中的日期（当天 0 点）交给监听器并关闭弹窗。
 */
public class TimePopupWindow extends PopupWindow {
    private DatePicker datePicker;
    private OnTimeSelectListener onTimeSelectListener;

    /**
     * Only YEAR_MONTH_DAY exists, so the type does not change the wheels.
     */
    public TimePopupWindow(Context context, Type type) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.widgets_popup_date, null);
        datePicker = (DatePicker) view.findViewById(R.id.widgets_date_picker);
        view.findViewById(R.id.widgets_date_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Without clear the Calendar would keep the current time of day and milliseconds,
                // so two picks of the same day would not compare equal.
                calendar.clear();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                // The listener must be set before the tap; a null one throws here and dismiss is
                // never reached.
                onTimeSelectListener.onTimeSelect(calendar.getTime());
                dismiss();
            }
        });
        MyPopupWindow.setUp(this, view);
    }

    /**
     * Sets the wheels to the given date, then shows the popup like showAtLocation.
     */
    public void showAtDate(View parent, int gravity, int x, int y, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH and DatePicker both count January as 0, so the month passes through
        // unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        showAtLocation(parent, gravity, x, y);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
