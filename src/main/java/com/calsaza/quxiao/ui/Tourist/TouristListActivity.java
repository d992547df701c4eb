/*
 * Lets the user pick travellers from their saved list and hands the choice back through EventBus.
 * initView sets up the toolbar with back navigation and a menu item that opens AddTouristActivity,
 * reads the maximum count from the "num" extra, starts loadTourists and registers for events. On
 * success, loadTourists parses the earlier choice from the "tourists" extra and the full list from
 * the response, swaps selected entries for their fresh copies, and installs a MyTouristAdapter
 * that edits selectedTourists in place. Submitting posts the selection in a RefreshTouristEvent
 * unless it exceeds the maximum, and an AddtouristRefresh event reloads everything.
 */
package com.calsaza.quxiao.ui.Tourist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaza.quxiao.Event.AddtouristRefresh;
import com.calsaza.quxiao.Event.RefreshTouristEvent;
import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.model.Tourist;
import com.calsaza.quxiao.uibase.mrecycleview.MRecycleViewDivider;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.ScreenUtil;
import com.calsaza.quxiao.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择出行人
 */
public class TouristListActivity extends DMActivity {
    private Context context;
    /**
     * Upper limit on selected travellers, parsed from the "num" extra as a decimal string;
     * parseInt throws if that extra is missing or not a number.
     */
    private int maxCount;
    @BindView(R.id.activity_tourist_list)
    LinearLayout activityTouristList;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.submit)
    TextView submit;

    private MyTouristAdapter adapter;
    private List<Tourist> tourists;
    /**
     * The same list object the adapter changes on checkbox clicks, so onClick reads the user's
     * current choice; a new list replaces it on each successful load.
     */
    private List<Tourist> selectedTourists;

    @Override
    public void initView() {
        context = this;
        setContentView(R.layout.activity_tourist_list);
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.finishActivity();
            }
        });
        toolbar.inflateMenu(R.menu.menu_addtourist);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_add_tourist:
                        Util.startActivity(new Intent(context, AddTouristActivity.class));
                        break;
                }
                // Returning true marks every menu click as handled, including ids other than the
                // add item.
                return true;
            }
        });
        recycle.addItemDecoration(new MRecycleViewDivider(context, LinearLayoutManager.VERTICAL, R.color.light_gray, ScreenUtil.dpToPx(context, 1.0f)));
        maxCount = Integer.parseInt(getIntent().getStringExtra("num"));
        loadTourists();
        // The Refresh subscriber receives events only while this registration lasts, and onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
    }

    private void loadTourists() {
        ArrayList<Param> params = new ArrayList<>();
        // The user id comes from stored preferences under "id", and is null if that key is absent.
        params.add(new Param("user_id", Util.getPreferences(context).getString("id", null)));
        HttpUtil.post("/api/TOrder/getTouristList.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    if (0 == response.getInt("code")) {
                        // Each successful load re-reads the starting selection from the launching
                        // intent, so after a reload the ticks reflect that extra rather than
                        // earlier taps.
                        selectedTourists=gson.fromJson(getIntent().getStringExtra("tourists"), new TypeToken<List<Tourist>>(){}.getType());
                        tourists =gson.fromJson(response.getJSONObject("result").getString("datalist"),new TypeToken<List<Tourist>>(){}.getType());
                        // Matching runs before the adapter is built so that selected entries
                        // become the very objects in the loaded list, which the adapter's contains
                        // check can then find.
                        matchTourists(tourists,selectedTourists);
                        adapter =new MyTouristAdapter(context, tourists, selectedTourists);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        layoutManager.setSmoothScrollbarEnabled(true);
                        recycle.setLayoutManager(layoutManager);
                        // A new adapter replaces any earlier one on each load.
                        recycle.setAdapter(adapter);
                    }else{
                        // A nonzero code shows the server's errMsg as a toast and leaves the
                        // current list as it was.
                        Util.showToast(context,response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    @OnClick(R.id.submit)
    public void onClick() {
        // the selection is known once the list has loaded
        if (selectedTourists == null) return;
        // The limit is checked only on submit, not while ticking. With maxCount 2 and three
        // ticked, a toast appears and the screen stays open; with two or fewer, the choice is
        // posted and the screen closes.
        if(selectedTourists.size()>maxCount){
            Util.showToast(context,"所选旅客数量过多，请重新选择");
        }else {
            // The selection travels as a JSON array of Tourist objects inside the event.
            EventBus.getDefault().post(new RefreshTouristEvent(new Gson().toJson(selectedTourists)));
            Util.finishActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(AddtouristRefresh event) {
        // Runs on the main thread and repeats the full load, list and selection alike, whenever an
        // AddtouristRefresh event is posted.
        loadTourists();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * 把已选择的和所有旅客匹配，看已选旅客有没有修改过，如果有修改，替换掉
     * @param all
     * @param selected
     */
    private void matchTourists(List<Tourist> all,List<Tourist> selected){
        // For each selected entry, scans the whole list and replaces the entry with any traveller
        // whose idcard string equals its own; with several matches the last one wins. Example:
        // selected [A with id X], all [B with id Y, C with id X] gives selected [C]. Entries
        // without a match stay unchanged.
        for (int i=0;i<selected.size();i++){
            for (int j=0;j<all.size();j++){
                // getIdcard on the selected entry must not return null, since equals is called on
                // it.
                if(selected.get(i).getIdcard().equals(all.get(j).getIdcard())){
                    selected.set(i,all.get(j));
                }
            }
        }
    }
}
