/*
 * Shows the user's account records as a paged list with pull-to-refresh, loading more as the list
 * scrolls, plus a toolbar menu action that opens TixianActivity. loadFirstPage replaces the list
 * and the adapter, while loadNextPage appends to the same list; both store the page numbers the
 * server reports, and these numbers decide whether another page may load. The SwipeRefreshLayout's
 * refreshing flag also works as an in-flight marker that stops scroll loads from overlapping. A
 * FanliRefresh event posted on EventBus reloads the first page; the activity registers in initView
 * and unregisters in onDestroy.
 */
package com.calsaza.quxiao.ui.Mine;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaza.quxiao.Event.FanliRefresh;
import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Fanli;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.uibase.mrecycleview.MRecycleViewDivider;
import com.calsaza.quxiao.uibase.mrecycleview.MRecyclerViewScrollListener;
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

public class FanliActivity extends DMActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;


    private Context context;
    /**
     * Null until the first page arrives; the adapter holds this same list, so rows that
     * loadNextPage appends show after notifyDataSetChanged.
     */
    private List<Fanli> fanliList;
    private FanliAdapter adapter;
    /**
     * Both start at 1, so currentPage < totalPages is false and no scroll load can run before the
     * first page has set fanliList and the adapter.
     */
    private int totalPages = 1;
    private int currentPage = 1;

    @Override
    public void initView() {
        context = this;
        setContentView(R.layout.activity_fanlei);
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.finishActivity();
            }
        });
        // The menu's single handled item opens the withdrawal screen; the listener returns true
        // for any item, including ones it ignores.
        toolbar.inflateMenu(R.menu.menu_tx);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_tx:
                        Util.startActivity(new Intent(context, TixianActivity.class));
                        break;
                }
                return true;
            }
        });
        Util.initRefreshLayout(refresh);
        // Pull-to-refresh always restarts from page 1 and does not append.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        recycle.addItemDecoration(new MRecycleViewDivider(context,
                LinearLayoutManager.VERTICAL, R.color.light_gray, ScreenUtil.dpToPx(context, 10.0f)));
        recycle.addOnScrollListener(new MRecyclerViewScrollListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                // Keeps requests within the server's page count. For example, with cp 2 and tp 3
                // one more page is fetched; then cp equals tp and loading stops. No second
                // request goes out while a page loads.
                if (currentPage < totalPages && !refresh.isRefreshing()) {
                    loadNextPage();
                }
            }
        });
        // The first page is requested at startup; registration follows, so events can only arrive
        // after the first request has started.
        loadFirstPage();
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, because loadFirstPage touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(FanliRefresh refresh) {
        loadFirstPage();
    }

    private void loadNextPage() {
        // Sets the flag that onLoadMore checks, which blocks further scroll loads until this
        // request ends.
        refresh.setRefreshing(true);
        ArrayList<Param> params = new ArrayList<>();
        // Evaluated left to right, so the numbers are added before conversion: with currentPage 2
        // this sends "3", not "21".
        params.add(new Param("pageno", currentPage + 1 + ""));
        params.add(new Param("pagesize", "10"));
        // The stored user id, or null if no id has been saved under "id".
        params.add(new Param("id",Util.getPreferences(context).getString("id",null)));
        HttpUtil.post("/api/TUser/getTAccountList.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Cleared before parsing, so the spinner stops even when the code is nonzero
                    // or parsing throws.
                    refresh.setRefreshing(false);
                    Gson gson = new Gson();
                    if (response.getInt("code") == 0) {
                        List<Fanli> temp = gson.fromJson(response.getJSONObject("result").getString("datalist"),
                                new TypeToken<List<Fanli>>() {
                                }.getType());
                        // Appends into the list the adapter already holds, so notifyDataSetChanged
                        // alone shows the new rows.
                        fanliList.addAll(temp);
                        adapter.notifyDataSetChanged();
                        // Page numbers come from the server rather than being incremented here;
                        // with cp 3 and tp 3, later scroll loads stop.
                        currentPage = response.getJSONObject("result").getJSONObject("page").getInt("cp");
                        totalPages = response.getJSONObject("result").getJSONObject("page").getInt("tp");
                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                refresh.setRefreshing(false);
            }
        }, params);
    }

    private void loadFirstPage() {
        refresh.setRefreshing(true);
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param("pageno", "1"));
        params.add(new Param("pagesize", "10"));
        params.add(new Param("id",Util.getPreferences(context).getString("id",null)));
        HttpUtil.post("/api/TUser/getTAccountList.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    refresh.setRefreshing(false);
                    Gson gson = new Gson();
                    if (response.getInt("code") == 0) {
                        // Replaces the list object, so the old adapter would still point at the
                        // old list; that is why a new adapter is built below.
                        fanliList = gson.fromJson(response.getJSONObject("result").getString("datalist"),
                                new TypeToken<List<Fanli>>() {
                                }.getType());
                        adapter = new FanliAdapter(context, fanliList);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        layoutManager.setSmoothScrollbarEnabled(true);
                        recycle.setLayoutManager(layoutManager);
                        recycle.setAdapter(adapter);

                        // Resets paging to the server's first page, so scroll loading works again
                        // whenever tp is greater than cp.
                        currentPage = response.getJSONObject("result").getJSONObject("page").getInt("cp");
                        totalPages = response.getJSONObject("result").getJSONObject("page").getInt("tp");


                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Clearing the flag on failure keeps onLoadMore from being blocked for the rest of
                // the screen's life.
                refresh.setRefreshing(false);
            }
        }, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; without it, EventBus would keep the destroyed
        // activity registered and go on delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
