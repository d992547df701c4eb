/*
 * Shows the user's task list in pages of 10 in a RecyclerView, with pull-to-refresh and load-more
 * on scroll. loadFirstPage replaces the list and the adapter with page 1, and loadNextPage appends
 * the next page to that same list. Both use the refresh spinner as an in-progress flag and update
 * currentPage and totalPages from the server's page info. A MissionRefresh event, posted when a
 * task is accepted, reloads page 1.
 */
package com.calsaza.quxiao.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaza.quxiao.Event.MissionRefresh;
import com.calsaza.quxiao.FrameWork.DMFragment;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Mission;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.uibase.mrecycleview.MRecyclerViewScrollListener;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionFragment extends DMFragment {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    private Context context;
    private List<Mission> missions;
    private MissionAdapter adapter;

    /**
     * Both start at 1, so load-more stays off until the first response gives real values; this
     * also keeps loadNextPage from running while adapter and missions are still null.
     */
    private int totalPages = 1;
    private int currentPage = 1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mission, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView() {
        context = getActivity();
        // Pulling down restarts from page 1 rather than fetching newer items.
        Util.initRefreshLayout(refresh);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        loadFirstPage();
        // Registered in initView and unregistered in onDestroyView, so events arrive only while
        // the view exists.
        EventBus.getDefault().register(this);
        recycle.addOnScrollListener(new MRecyclerViewScrollListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                // no second request for a page while one is loading
                if (currentPage < totalPages && !refresh.isRefreshing()) {
                    loadNextPage();
                }
            }
        });
    }

    private void loadNextPage() {
        // Turning the spinner on is what makes onLoadMore skip further calls until this request
        // finishes, whether it succeeds or fails.
        refresh.setRefreshing(true);
        ArrayList<Param> params = new ArrayList<>();
        // Requests the page after the last one received: with cp 1 and tp 3 this asks for page 2,
        // and the next call asks for page 3.
        params.add(new Param("pageno", (currentPage + 1) + ""));
        params.add(new Param("pagesize", 10 + ""));
        params.add(new Param("user_id", Util.getPreferences(context).getString("id", null)));
        HttpUtil.post("/api/TTask/getTTaskList.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {
                // On failure only the spinner stops; the counters stay as they were, so load-more
                // can try again on the next scroll.
                refresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    refresh.setRefreshing(false);
                    Gson gson = new Gson();
                    int code = response.getInt("code");
                    if (code == 0) {
                        List<Mission> data = gson.fromJson(response.getJSONObject("result").getString("datalist"), new TypeToken<List<Mission>>() {
                        }.getType());
                        // missions is the same list the current adapter holds, so appending and
                        // notifying shows the new rows without building a new adapter.
                        missions.addAll(data);
                        adapter.notifyDataSetChanged();
                        // The counters come from the server's page object, not from counting rows;
                        // once cp equals tp, onLoadMore stops requesting.
                        currentPage = response.getJSONObject("result").getJSONObject("page").getInt("cp");
                        totalPages = response.getJSONObject("result").getJSONObject("page").getInt("tp");
                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(MissionRefresh missionRefresh) {
        loadFirstPage();
        // This notify runs before the request returns and acts on the current adapter; the
        // reloaded rows appear when loadFirstPage's callback installs a new adapter.
        adapter.notifyDataSetChanged();
    }

    protected void loadFirstPage() {
        refresh.setRefreshing(true);
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param("pageno", 1 + ""));
        params.add(new Param("pagesize", 10 + ""));
        params.add(new Param("user_id", Util.getPreferences(context).getString("id", null)));
        HttpUtil.post("/api/TTask/getTTaskList.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {
                refresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    refresh.setRefreshing(false);
                    Gson gson = new Gson();
                    int code = response.getInt("code");
                    if (code == 0) {
                        // Page 1 replaces both the list and the adapter, so any items appended by
                        // loadNextPage are dropped.
                        missions = gson.fromJson(response.getJSONObject("result").getString("datalist"), new TypeToken<List<Mission>>() {
                        }.getType());
                        adapter = new MissionAdapter(context, missions);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        layoutManager.setSmoothScrollbarEnabled(true);
                        // A fresh vertical LinearLayoutManager is attached on every successful
                        // first-page load.
                        recycle.setLayoutManager(layoutManager);
                        recycle.setAdapter(adapter);
                        currentPage = response.getJSONObject("result").getJSONObject("page").getInt("cp");
                        totalPages = response.getJSONObject("result").getJSONObject("page").getInt("tp");
                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
