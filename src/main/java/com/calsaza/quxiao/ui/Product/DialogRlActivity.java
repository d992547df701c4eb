/*
 * Shows a full-width calendar window anchored at the bottom of the screen, where the user picks
 * one of the dates passed in as JSON. onCreate decodes the "times" extra into ProTime entries,
 * marks each start date as available, and highlights an optional "oldDate" extra while showing its
 * remaining quantity. It then opens the calendar on the month of the first available date. The
 * listener moves the highlight between available dates, and onClick posts the chosen date as a
 * TimeEvent on the default EventBus before closing; selectedDate, availableDates, proTimes and
 * dateFormat are shared among these three.
 */
package com.calsaza.quxiao.ui.Product;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaza.quxiao.Event.TimeEvent;
import com.calsaza.quxiao.QuxiaoApplication;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.ProTime;
import com.calsaza.quxiao.ui.main.MainActivity;
import com.calsaza.quxiao.util.ScreenUtil;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialogRlActivity extends AppCompatActivity{
    @BindView(R.id.year)
    TextView year;
    @BindView(R.id.day)
    TextView day;
    @BindView(R.id.cal)
    FrameLayout cal;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.num)
    TextView num;
    private CaldroidFragment caldroidFragment;
    /**
     * Null until "oldDate" is given or an available date is tapped; onClick posts nothing while it
     * is null.
     */
    private Date selectedDate;
    private ColorDrawable selectedDateDrawable;
    private ColorDrawable availableDateDrawable;
    private FragmentTransaction fragmentTransaction;
    /**
     * Parsed start dates in proTimes order; onSelectDate accepts a tap only when its Date equals
     * one of these local-midnight values.
     */
    private List<Date> availableDates;
    private List<ProTime> proTimes;
    /**
     * The yyyy-MM-dd pattern both parses incoming start_time strings and formats the posted date,
     * so the TimeEvent string has the same shape as the input.
     */
    SimpleDateFormat dateFormat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rl);
        ButterKnife.bind(this);
        Window window = this.getWindow();
        // 重要！！！ 设定好弹出窗口动画
        window.setWindowAnimations(R.style.timepopwindow_anim_style);
        // 设置边距背景必须设定
        window.setBackgroundDrawable(new BitmapDrawable());// 一个完全透明的位图
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wl.width = ScreenUtil.getScreenWidth();// 设定宽度全屏
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;// 设定高度为wrap
        // content
        window.setLayout(wl.width, wl.height);
        availableDateDrawable = new ColorDrawable(getResources().getColor(
                R.color.colorAccent));
        selectedDateDrawable = new ColorDrawable(getResources().getColor(
                R.color.qxorange));
        // Setup caldroid fragment
        caldroidFragment = new CaldroidFragment();
        // Days before now become unselectable in the calendar.
        caldroidFragment.setMinDate(new Date());
        try {
            // TypeToken keeps the List<ProTime> element type so Gson builds ProTime objects from
            // the JSON array.
            proTimes = new Gson().fromJson(getIntent().getExtras().getString("times"), new TypeToken<List<ProTime>>(){}.getType());
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            availableDates = new ArrayList<>();
            for (ProTime proTime : proTimes) {
                availableDates.add(dateFormat.parse(proTime.getStart_time()));
                // Only an exact string match with "oldDate" counts; for example, quantity 3 on
                // that entry sets the label to "剩余3".
                if(getIntent().getExtras().getString("oldDate") != null && getIntent().getExtras().getString("oldDate").equals((proTime.getStart_time()))){
                    num.setText("剩余" + proTime.getQuantity());
                }
                // Each available date gets the accent background and white text.
                caldroidFragment.setBackgroundDrawableForDate(availableDateDrawable, dateFormat.parse(proTime.getStart_time()));
                caldroidFragment.setTextColorForDate(R.color.caldroid_white, dateFormat.parse(proTime.getStart_time()));
            }
            // Painted after the loop so the selection color overrides the available color already
            // set for the same day.
            if(getIntent().getExtras().getString("oldDate") != null) {
                selectedDate = dateFormat.parse(getIntent().getExtras().getString("oldDate"));
                caldroidFragment.setBackgroundDrawableForDate(selectedDateDrawable, selectedDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        final Bundle state = new Bundle();
        Calendar calendar = Calendar.getInstance();
        // The header shows today's year and month; the +1 is needed because Calendar.MONTH is
        // zero-based, so MONTH 0 prints "1月".
        year.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
        day.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
        // The calendar moves to the first available date only after the header is filled, so the
        // header keeps today while the grid opens on that date's month.
        if(availableDates != null && availableDates.size() > 0){
            calendar.setTime(availableDates.get(0));
        }
        // Caldroid takes a 1-based month, so the zero-based value is shifted again.
        state.putInt("month", calendar.get(Calendar.MONTH) + 1);
        state.putInt("year", calendar.get(Calendar.YEAR));
        state.putBoolean("showNavigationArrows", false);
        state.putBoolean("enableClickOnDisabledDates", false);
        state.putBoolean("sixWeeksInCalendar", false);
        state.putBoolean("squareTextViewCell", false);
        // theme for caldroid fragment
        state.putInt("themeResource", R.style.QxCaldroidDefault);
        caldroidFragment.setArguments(state);
        caldroidFragment.setCaldroidListener(caldroidListener);
        caldroidFragment.setMinDate(new Date());
        caldroidFragment.setCancelable(true);

        caldroidFragment.refreshView();
        fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.cal, caldroidFragment);
        fragmentTransaction.commit();
    }

    final CaldroidListener caldroidListener = new CaldroidListener() {
        @Override
        public void onCaldroidViewCreated() {

        }

        @Override
        public void onSelectDate(Date date, View view) {
            // While MainActivity is the current activity, taps change nothing.
            if(QuxiaoApplication.getInstance().getCurrentActivity() instanceof  MainActivity){

            }else {
                // Re-tapping the current selection does nothing, and dates not in availableDates
                // are ignored.
                if (!date.equals(selectedDate)) {
                    if (availableDates.contains(date)) {
                        // Every entry is scanned, so if several share that start date the last
                        // one's quantity is shown.
                        for (ProTime proTime:proTimes) {
                            try {
                                if(date.equals(dateFormat.parse(proTime.getStart_time()))){
                                    num.setText("剩余"+proTime.getQuantity());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        // The new date takes the selection color and the old one reverts to the
                        // available color; selectedDate is updated only after the redraw.
                        caldroidFragment.setBackgroundDrawableForDate(selectedDateDrawable, date);
                        if (selectedDate != null) {
                            caldroidFragment.setBackgroundDrawableForDate(availableDateDrawable,
                                    selectedDate);
                        }
                        caldroidFragment.refreshView();
                        selectedDate = date;
                    }
                }
            }
        }

        @Override
        public void onLongClickDate(Date date, View view) {

        }

        @Override
        public void onChangeMonth(int month, int year) {

        }
    };

    @OnClick(R.id.submit)
    public void onClick() {
        if (selectedDate != null) {
            // The event is posted before finish so subscribers get the date as the window closes;
            // with no selection it just closes.
            EventBus.getDefault().post(new TimeEvent(dateFormat.format(selectedDate)));
        }
        finish();
    }
}
