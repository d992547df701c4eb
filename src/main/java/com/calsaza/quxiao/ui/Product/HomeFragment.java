/*
 * Shows a paged product list with pull-to-refresh and a bottom share dialog. initView wires the
 * refresh gesture, scrolling and the toolbar menu, then requests page 1. loadProducts replaces the
 * list and adapter and stores the share text and image, while loadNextPage appends the following
 * page to the same list. Both requests update currentPage and totalPages, which decide whether
 * scrolling loads more, and both use the refresh spinner as an in-flight flag. The dialog built by
 * initShareDialog reads the share fields at click time and needs the image that Glide loads in the
 * background.
 */
package com.calsaza.quxiao.ui.Product;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaza.quxiao.FrameWork.DMFragment;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.WXPay.WechatShareManager;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.model.Product;
import com.calsaza.quxiao.uibase.mrecycleview.MRecycleViewDivider;
import com.calsaza.quxiao.uibase.mrecycleview.MRecyclerViewScrollListener;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.ScreenUtil;
import com.calsaza.quxiao.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends DMFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    /**
     * The adapter keeps this same list object, so loadNextPage can append to it and then call
     * notifyDataSetChanged to show the new rows.
     */
    private List<Product> products;
    private HomeAdapter adapter;
    private Context context;
    private String shareUrl, shareTitle, shareContents;
    /**
     * Stays null until Glide delivers the image, and share clicks are ignored until then.
     */
    private Bitmap shareImage;
    private WechatShareManager.ShareContentWebpage shareContent;
    /**
     * Starting both at 1 means onLoadMore sends no request until a successful response sets the
     * real page counts.
     */
    private int totalPages = 1, currentPage = 1;
    private GridView shareGridView;
    private Dialog shareDialog;
    private WechatShareManager shareManager;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // This fills toolbar, recycle and refresh through the generated binder, and initView uses
        // all three.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    protected void initView() {
        context = getActivity();
        Util.initRefreshLayout(refresh);
        // A pull gesture reloads from page 1, replacing the list instead of appending to it.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProducts();
            }
        });
        // The divider is 1dp thick, converted to pixels for this screen.
        recycle.addItemDecoration(new MRecycleViewDivider(context, LinearLayoutManager.VERTICAL, R.color.light_gray, ScreenUtil.dpToPx(context, 1.0F)));
        loadProducts();
        toolbar.inflateMenu(R.menu.menu_share_main);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_share:
                        // shareDialog is created by initShareDialog later in this same initView
                        // call, so it exists before any tap can arrive here.
                        shareDialog.show();
                        break;
                }
                // Returning true consumes every menu click, including ids the switch does not
                // handle.
                return true;
            }
        });
        recycle.addOnScrollListener(new MRecyclerViewScrollListener() {
            @Override
            public void onLoadMore(RecyclerView view) {
                // cp and tp come from the last successful response. For example, cp 2 and tp 3
                // loads page 3; once cp equals tp, or while a page loads, no request is sent.
                if (currentPage < totalPages && !refresh.isRefreshing()) {
                    loadNextPage();
                }
            }
        });

        // The grid item clicks in the share dialog use this manager.
        shareManager = WechatShareManager.getInstance(context);
        initShareDialog();

    }

    /**
     * Always requests page 1 with 10 items. The user id comes from the "id" preference and is null
     * when that key is absent.
     */
    protected void loadProducts() {
        // The spinner is set before the request starts, so onLoadMore sends nothing while this
        // request is running.
        refresh.setRefreshing(true);
        List<Param> params = new ArrayList<>();
        params.add(new Param("pageno", "1"));
        params.add(new Param("pagesize", "10"));
        params.add(new Param("user_id", Util.getPreferences(context).getString("id", null)));
        HttpUtil.post("/api/TProduct/getTProductList.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The spinner is cleared before parsing, so it also stops when a JSONException
                    // skips the rest of the block.
                    refresh.setRefreshing(false);
                    Gson gson = new Gson();
                    // Any code other than 0 shows the server's errMsg and leaves the current list,
                    // adapter and page counts unchanged.
                    if (response.getInt("code") == 0) {
                        // datalist arrives as a JSON string and is parsed into a new list,
                        // replacing the old one.
                        products = gson.fromJson(response.getJSONObject("result").getString("datalist"), new TypeToken<List<Product>>() {
                        }.getType());
                        shareUrl = response.getJSONObject("result").getString("share_url");
                        shareTitle = response.getJSONObject("result").getString("share_title");
                        shareContents = response.getJSONObject("result").getString("share_contents");
                        // The image loads in the background, so shareImage may still be null when
                        // the user first opens the share dialog.
                        Glide.with(context)
                                .load(response.getJSONObject("result").getString("share_img"))
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        shareImage = resource;
                                    }
                                });
                        // The adapter and layout manager are rebuilt on every successful reload,
                        // so the adapter always holds the list that loadNextPage appends to.
                        adapter = new HomeAdapter(context, products);
                        LinearLayoutManager lin = new LinearLayoutManager(context);
                        lin.setOrientation(LinearLayoutManager.VERTICAL);
                        lin.setSmoothScrollbarEnabled(true);
                        recycle.setLayoutManager(lin);
                        recycle.setAdapter(adapter);
                        // For example, cp 1 and tp 5 lets the next scroll to the end request page
                        // 2.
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
                // On failure only the spinner is cleared, and the list and page counts stay as
                // they were.
                refresh.setRefreshing(false);
            }
        }, params);

    }

    /**
     * Requests the page after currentPage, so currentPage 2 sends pageno "3". It uses products and
     * adapter, which a successful loadProducts sets whenever it also raises totalPages above 1.
     */
    private void loadNextPage() {
        refresh.setRefreshing(true);
        List<Param> params = new ArrayList<>();
        params.add(new Param("pageno", "" + (currentPage + 1)));
        params.add(new Param("pagesize", "10"));
        params.add(new Param("user_id", Util.getPreferences(context).getString("id", null)));
        HttpUtil.post("/api/TProduct/getTProductList.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    refresh.setRefreshing(false);
                    Gson gson = new Gson();
                    if (response.getInt("code") == 0) {
                        List<Product> list = gson.fromJson(response.getJSONObject("result").getString("datalist"), new TypeToken<List<Product>>() {
                        }.getType());
                        // The new items are appended in place rather than replacing the list,
                        // because the adapter holds this list.
                        products.addAll(list);
                        adapter.notifyDataSetChanged();
                        // cp moves to the page just loaded, so the following call asks for the
                        // page after it.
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
                // currentPage is not advanced here, so the next scroll retries the same page.
                refresh.setRefreshing(false);
            }
        }, params);

    }

    /**
     * 分享Dialog
     */
    private void initShareDialog() {
        // The dialog is built once and reused each time the share menu item is tapped.
        shareDialog = new Dialog(context, R.style.share_dialgo);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_share, null);
        shareGridView = (GridView) view.findViewById(R.id.ac_share_gv);
        // The cancel view only closes the dialog.
        view.findViewById(R.id.ac_share_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // If the image has not loaded yet, the click does nothing and the dialog stays
                // open.
                if (shareImage != null) {
                    // The content is built when the user clicks, so it uses the share fields from
                    // the latest successful reload.
                    shareContent = shareManager.getShareContentWebpage(shareTitle, shareContents, shareUrl, shareImage);
                    // Position 0 passes 0 and position 1 passes 1 to shareByWechat. Any other
                    // position shares nothing but still closes the dialog.
                    switch (position) {
                        case 0:
                            shareManager.shareByWechat(shareContent, 0);
                            break;
                        case 1:
                            shareManager.shareByWechat(shareContent, 1);
                            break;
                    }
                    shareDialog.dismiss();
                }
            }
        });
        ShareGvAdapter adapter = new ShareGvAdapter(context);
        shareGridView.setAdapter(adapter);
        shareDialog.setContentView(view);
        shareDialog.setCanceledOnTouchOutside(true);
        Window window = shareDialog.getWindow();
        window.setWindowAnimations(R.style.timepopwindow_anim_style); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is placed at the bottom, takes the full screen width and wraps its content in
        // height.
        window.setGravity(Gravity.BOTTOM);
        lp.width = ScreenUtil.getScreenWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(lp.width, lp.height);
        // An empty BitmapDrawable replaces the dialog window's default background.
        window.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onDestroyView() {
        // Closing a visible dialog here keeps its window from staying attached after the
        // fragment's view is destroyed.
        if (shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        super.onDestroyView();
    }
}
