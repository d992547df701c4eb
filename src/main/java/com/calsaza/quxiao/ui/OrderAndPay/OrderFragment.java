/*
 * Shows the current user's orders as a paged list filtered by a status tab, with pull-to-refresh
 * and load-more on scroll. initView sets up the tabs, listeners and divider, starts the first load
 * and registers for EventBus. loadOrders fetches page 1 and replaces both the list and its
 * adapter, while loadMoreOrders asks for the next page and appends it to the same list. Both read
 * and set currentPage and totalPages from the server's page info, and both switch the refresh
 * spinner, which also keeps load-more idle while a request is running. A RefreshEvent of type
 * "order" reloads the selected tab.
 */
package com.calsaza.quxiao.ui.OrderAndPay;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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
import com.calsaza.quxiao.Event.RefreshEvent;
import com.calsaza.quxiao.FrameWork.DMFragment;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Order;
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

public class OrderFragment extends DMFragment{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    /**
     * The list the adapter shows, null until the first successful load. loadOrders swaps in a new
     * list, and loadMoreOrders appends to the current one in place.
     */
    private List<Order> orders;
    private Context context;
    private OrderAdapter adapter;

    /**
     * Page counters taken from the reply's page object (cp, tp). They start equal, so load-more
     * does nothing until a reply reports more pages.
     */
    private int totalPages = 1;
    private int currentPage = 1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView() {
        context = getActivity();

        tablayout.setTabMode(TabLayout.MODE_FIXED);
        tablayout.addTab(tablayout.newTab().setText("待支付"));
        tablayout.addTab(tablayout.newTab().setText("待确认"));
        tablayout.addTab(tablayout.newTab().setText("已确认"));
        tablayout.addTab(tablayout.newTab().setText("所有订单"));
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // the last tab lists all orders, so it sends no status filter
                if (tab.getPosition() != 3) {
                    // Tab positions 0 to 2 are sent as the status text, so the second tab sends
                    // "1".
                    loadOrders(tab.getPosition() + "");
                } else {
                    loadOrders(null);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull repeats the first-page load for the selected tab, using the same rule
                // that maps a position to a status.
                if (tablayout.getSelectedTabPosition() != 3) {
                    loadOrders(tablayout.getSelectedTabPosition() + "");
                } else {
                    loadOrders(null);
                }
            }
        });
        // The 10dp gap is converted to pixels for the screen density.
        recycle.addItemDecoration(new MRecycleViewDivider(context, LinearLayoutManager.VERTICAL, R.color.light_gray, ScreenUtil.dpToPx(context, 10)));
        recycle.addOnScrollListener(new MRecyclerViewScrollListener() {
            @Override
            public void onLoadMore(RecyclerView recyclerView) {
                // Only asks when the server said more pages exist and no load is running. For
                // example, cp 2 and tp 3 requests page 3, while cp 3 and tp 3 requests nothing.
                if (currentPage < totalPages && !refresh.isRefreshing()) {
                    if (tablayout.getSelectedTabPosition() != 3) {
                        loadMoreOrders(tablayout.getSelectedTabPosition() + "");
                    } else {
                        loadMoreOrders(null);
                    }
                }
            }
        });
        // The first load asks for status "0", the same status the first tab sends.
        loadOrders("0");
        // Pairs with the unregister call in onDestroyView. After this, Refresh receives
        // RefreshEvent posts.
        EventBus.getDefault().register(this);

    }

    private void loadMoreOrders(String status) {
        // Turning the spinner on also stops onLoadMore from starting another request until this
        // one answers.
        refresh.setRefreshing(true);
        // the list that this page continues; a reload (another tab) replaces it meanwhile
        final List<Order> shownOrders = orders;
        ArrayList<Param> paramList = new ArrayList<>();
        // The counters move only when a reply arrives, so with cp 2 this asks for page 3 with 10
        // rows.
        paramList.add(new Param("pageno", (currentPage + 1) + ""));
        paramList.add(new Param("pagesize", "10"));
        if (status != null) {
            paramList.add(new Param("status", status));
        }
        // The user id is read from the preferences entry "id".
        paramList.add(new Param("user_id", Util.getPreferences(context).getString("id", null)));
        HttpUtil.post("/api/TOrder/getTOrderList.html", new HttpUtil.ResultCallback<JSONObject>() {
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
                    // A page that arrives after a reload has swapped in a new list is dropped, so
                    // its rows aren't appended to another tab's list. An error code still shows
                    // its message.
                    if (code == 0 && shownOrders == orders) {
                        List<Order> moreOrders = gson.fromJson(response.getJSONObject("result").getString("datalist"), new TypeToken<List<Order>>() {
                        }.getType());
                        orders.addAll(moreOrders);
                        adapter.notifyDataSetChanged();

                        // The next onLoadMore decides from these server values, not from a local
                        // count.
                        currentPage = response.getJSONObject("result").getJSONObject("page").getInt("cp");
                        totalPages = response.getJSONObject("result").getJSONObject("page").getInt("tp");
                    } else if (code != 0) {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, paramList);
    }

    /**
     * Fetches page 1 for the given status, or for all orders when status is null. On success it
     * builds a fresh adapter and layout manager and resets both page counters from the reply.
     */
    protected void loadOrders(String status) {
        refresh.setRefreshing(true);
        ArrayList<Param> paramList = new ArrayList<>();
        paramList.add(new Param("pageno", "1"));
        paramList.add(new Param("pagesize", "10"));
        if (status != null) {
            paramList.add(new Param("status", status));
        }
        paramList.add(new Param("user_id", Util.getPreferences(context).getString("id", null)));

        HttpUtil.post("/api/TOrder/getTOrderList.html", new HttpUtil.ResultCallback<JSONObject>() {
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
                        // Assigning a new list here makes any pending loadMoreOrders see a
                        // different list and drop its page.
                        orders = gson.fromJson(response.getJSONObject("result").getString("datalist"), new TypeToken<List<Order>>() {
                        }.getType());

                        // Each successful load recreates the adapter and layout manager instead of
                        // notifying the old adapter.
                        adapter = new OrderAdapter(context, orders);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        layoutManager.setSmoothScrollbarEnabled(true);
                        recycle.setLayoutManager(layoutManager);
                        recycle.setAdapter(adapter);
                        currentPage = response.getJSONObject("result").getJSONObject("page").getInt("cp");
                        totalPages = response.getJSONObject("result").getJSONObject("page").getInt("tp");

                    } else if (code == -1) {
                        // no orders: clear the list that is still shown
                        if (orders != null) {
                            // Removing the list from itself empties it in place, so the existing
                            // adapter shows no rows. Resetting both counters to 1 keeps load-more
                            // idle.
                            orders.removeAll(orders);
                            adapter.notifyDataSetChanged();
                            currentPage = 1;
                            totalPages = 1;
                        }
                        Util.showToast(context, response.getString("errMsg"));
                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, paramList);
    }

    /**
     * Delivered on the main thread because it reads the tab layout and starts a load that touches
     * the refresh view. Only events of type "order" trigger a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(RefreshEvent event) {
        if (event.getType().equals("order")) {
            if (tablayout.getSelectedTabPosition() != 3) {
                loadOrders(tablayout.getSelectedTabPosition() + "");
            } else {
                loadOrders(null);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops RefreshEvent delivery once the fragment's view is gone.
        EventBus.getDefault().unregister(this);
    }
}
