/*
 * Hosts the app's four tab screens in one frame under a bottom navigation bar and keeps the stored
 * user data and app version current. initView binds the views, builds the bar and the fragment
 * list, and shows the first fragment. It then wires the tab listener, the dialog and the EventBus
 * subscription before starting the first server check. Tab changes hide the outgoing fragment and
 * show or add the incoming one in the same frame, so fragments stay alive across switches.
 * EventBus events can jump to the order tab or rerun the server check, and onDestroy ends the
 * subscription.
 */
package com.calsaza.quxiao.ui.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.google.gson.Gson;
import com.calsaza.quxiao.Event.GoToOrder;
import com.calsaza.quxiao.Event.MainRefresh;
import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.FrameWork.DMFragment;
import com.calsaza.quxiao.QuxiaoApplication;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.model.User;
import com.calsaza.quxiao.ui.Login.LoginActivity;
import com.calsaza.quxiao.ui.Mine.MineFragment;
import com.calsaza.quxiao.ui.OrderAndPay.OrderFragment;
import com.calsaza.quxiao.ui.Product.HomeFragment;
import com.calsaza.quxiao.uibase.DamonDialog;
import com.calsaza.quxiao.util.FileUtil;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.Util;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends DMActivity implements BottomNavigationBar.OnTabSelectedListener {

    @BindView(R.id.main_frame)
    FrameLayout mainFrame;
    @BindView(R.id.main_bottom_navigation_bar)
    BottomNavigationBar mainBottomNavigationBar;

    /**
     * The index in this list equals the tab position, as built by createFragments and the bar
     * items in initView: 0 home, 1 mission, 2 order, 3 mine.
     */
    private ArrayList<DMFragment> fragments;
    /**
     * This is the shared update-prompt dialog; onKeyDown checks it so that Back does not exit
     * while it is showing.
     */
    private DamonDialog dialog;
    private Context context;

    @Override
    public void initView() {
        context = this;
        setContentView(R.layout.activity_main);
        // Binding must come after setContentView, since the lookups search the layout it inflates.
        ButterKnife.bind(this);
        mainBottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        mainBottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_DEFAULT);
        // Item order here must match createFragments, because the bar's positions index into
        // fragments.
        mainBottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.tb_quxiao, "趣销").setInactiveIconResource(R.mipmap.tb_quxiao_1))
                .addItem(new BottomNavigationItem(R.mipmap.tb_renwu, "任务").setInactiveIconResource(R.mipmap.tb_renwu_1))
                .addItem(new BottomNavigationItem(R.mipmap.tb_dingdan, "订单").setInactiveIconResource(R.mipmap.tb_dingdan_1))
                .addItem(new BottomNavigationItem(R.mipmap.tb_wode, "我的").setInactiveIconResource(R.mipmap.tb_wode_1))
                .setFirstSelectedPosition(0).initialise();
        fragments = createFragments();
        // showFirstFragment puts fragment 0 in the frame, and the listener is set only afterwards,
        // so the initial selection of tab 0 never reaches onTabSelected.
        showFirstFragment();
        mainBottomNavigationBar.setTabSelectedListener(this);
        dialog = new DamonDialog(context);
        // Registered here and unregistered in onDestroy; the two subscriber methods below are only
        // called between those points.
        EventBus.getDefault().register(this);
        loadUserAndCheckUpdate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void GoToOrderEvent(GoToOrder goToOrder) {
        // Index 2 is OrderFragment; if the order tab is already shown, nothing happens.
        if (mainBottomNavigationBar.getCurrentSelectedPosition() != 2) {
            // selectTab only reports the new tab, so the shown one is hidden here
            onTabUnselected(mainBottomNavigationBar.getCurrentSelectedPosition());
            mainBottomNavigationBar.selectTab(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MainRefresh(MainRefresh mainRefresh) {
        // Reruns both requests of loadUserAndCheckUpdate whenever a MainRefresh event arrives.
        loadUserAndCheckUpdate();
    }

    // Refreshes the stored user data and offers an update when the server has a newer version.
    private void loadUserAndCheckUpdate() {
        ArrayList<Param> params = new ArrayList<>();
        // Sends the id stored in preferences, or null when none is stored.
        params.add(new Param("id", Util.getPreferences(context).getString("id", null)));
        // Network failures are ignored, so the stored data simply stays as it was.
        HttpUtil.post("/api/TUser/getTUserByID.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    int code = response.getInt("code");
                    // Code 0 means success: the parsed User overwrites id, status and ywt_agrno,
                    // and other stored keys stay.
                    if (code == 0) {
                        User user = gson.fromJson(response.getString("result"), User.class);
                        SharedPreferences.Editor sharedPreferences = Util.getPreferences(context).edit();
                        sharedPreferences.putString("id", user.getId());
                        sharedPreferences.putString("status", user.getStatus());
                        sharedPreferences.putString("ywt_agrno", user.getYwt_agrno());
                        sharedPreferences.commit();
                    } else if (code == -2) {
                        SharedPreferences.Editor sharedPreferences = Util.getPreferences(context).edit();
                        sharedPreferences.clear();
                        sharedPreferences.commit();
                        Util.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
        // Issued right after the user request without waiting for it; the two callbacks run
        // independently of each other.
        HttpUtil.post("/api/TVersion/getAndroid.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(final JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // Versions compare as doubles: a server ver_code of 12 against a local 11
                        // opens the dialog, while 11 against 11 shows nothing.
                        double last_ver = response.getJSONObject("result").getDouble("ver_code");
                        double my_ver = Util.getVersionCode(context);
                        if (last_ver > my_ver) {
                            // The dialog shows the server's notice text with a single confirm
                            // button.
                            dialog.initDamonDialog(response.getJSONObject("result").getString("notice"), "确定", new DamonDialog.OnDamonDialogClickListner() {
                                @Override
                                public void onButtonClick(int button) {
                                    switch (button) {
                                        case R.id.sure:
                                            try {
                                                // The progress dialog cannot be cancelled by Back or
                                                // by an outside touch, so it stays up until one of
                                                // the download callbacks dismisses it.
                                                final ProgressDialog progressDialog = new ProgressDialog(context);
                                                progressDialog.setTitle("正在下载");
                                                progressDialog.setMessage("请稍候...");
                                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                progressDialog.show();
                                                progressDialog.setCanceledOnTouchOutside(false);
                                                progressDialog.setCancelable(false);

                                                // link_url is read from the outer response; inside
                                                // the callback below, the name response instead
                                                // holds the saved file's path.
                                                HttpUtil.download(response.getJSONObject("result").getString("link_url"), FileUtil.BASE_DIR_PATH, new HttpUtil.ResultCallback<String>() {
                                                    @Override
                                                    public void onFailure(Request request, Exception e) {
                                                        Util.showToast(context, "下载出错");
                                                        progressDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onSuccess(String response) {
                                                        // Opening the downloaded file with the
                                                        // package-archive type hands it to the system
                                                        // installer.
                                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                                        i.setDataAndType(Uri.fromFile(new File(response)), "application/vnd.android.package-archive");
                                                        startActivity(i);
                                                        progressDialog.dismiss();
                                                    }
                                                });
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    // Runs for any button, so the prompt closes whether or not a
                                    // download started.
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }

                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    private void showFirstFragment() {
        // replace clears the frame before adding fragment 0, so it starts as the only fragment in
        // main_frame; later tabs are added beside it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_frame, fragments.get(0));
        transaction.commit();
    }

    private ArrayList<DMFragment> createFragments() {
        ArrayList<DMFragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new MissionFragment());
        fragments.add(new OrderFragment());
        fragments.add(new MineFragment());
        return fragments;
    }

    @Override
    public void onTabSelected(int position) {
        // fragments stays null until initView runs, and positions past the end of the list are
        // ignored.
        if (fragments != null) {
            if (position < fragments.size()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = fragments.get(position);
                // A fragment is added once, on its first selection, and only shown after that, so
                // its state survives switching tabs.
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.main_frame, fragment);
                }
                // commitAllowingStateLoss lets the switch go through even after the activity state
                // is saved, at the cost of that change being lost if the state is restored.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onTabUnselected(int position) {
        if (fragments != null) {
            if (position < fragments.size()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = fragments.get(position);
                // Hiding keeps the fragment attached and changes only its visibility.
                transaction.hide(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Tapping the current tab does nothing.
     */
    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // While the dialog is showing, Back is consumed and does nothing; otherwise it exits
            // the whole app rather than finishing this activity. Either way true is returned, so
            // the default Back handling never runs.
            if (dialog != null && dialog.isShow()) {

            } else {
                QuxiaoApplication.getInstance().exitApp();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go on to the fragment of the currently selected tab, which is looked up by the
        // bar's position.
        fragments.get(mainBottomNavigationBar.getCurrentSelectedPosition()).onActivityResult(requestCode, resultCode, data);
    }
}
