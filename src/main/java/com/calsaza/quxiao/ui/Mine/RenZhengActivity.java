/*
 * Collects the user's identity details (name, card type, ID number, birthday and industry) and
 * submits them in one request. initView sets up the toolbar save action, the birthday, industry
 * and card type pickers, a confirm dialog and a watcher on the ID number, and starts
 * loadCategories. Save checks the fields in a fixed order and only then shows the dialog. Its
 * confirm button calls submitInfo, which posts the form. On success it stores status "1", posts
 * MineRefresh on EventBus and closes the screen. The position of each entry in cardTypes and in
 * the category lists decides the codes that are sent.
 */
package com.calsaza.quxiao.ui.Mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaza.quxiao.Event.MineRefresh;
import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.BaseAppType;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.uibase.ClearEditText;
import com.calsaza.quxiao.uibase.DamonDialog;
import com.calsaza.quxiao.uibase.WheelPicker.MyPopupWindow;
import com.calsaza.quxiao.uibase.WheelPicker.TimePopupWindow;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.Idcard;
import com.calsaza.quxiao.util.InputUtil;
import com.calsaza.quxiao.util.StringUtils;
import com.calsaza.quxiao.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RenZhengActivity extends DMActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.birth)
    TextView birth;
    @BindView(R.id.industry)
    TextView industry;
    @BindView(R.id.activity_ren_zheng)
    LinearLayout activityRenZheng;
    @BindView(R.id.name)
    ClearEditText name;
    @BindView(R.id.idcard)
    ClearEditText idcard;
    @BindView(R.id.cardtype)
    TextView cardtype;
    private Context context;
    private TimePopupWindow birthPopup;
    /**
     * categories and industryNames are kept in the same order, so a picker index i maps to
     * categories.get(i) and its id.
     */
    private List<BaseAppType> categories;
    private ArrayList<String> industryNames;
    private MyPopupWindow industryPopup;
    private MyPopupWindow cardTypePopup;
    private ArrayList<String> cardTypes;
    /**
     * industryId stays null until an industry is picked, and save refuses to go on while it is
     * empty.
     */
    private String industryId;
    private DamonDialog confirmDialog;

    @Override
    public void initView() {
        context = this;
        setContentView(R.layout.activity_ren_zheng);
        ButterKnife.bind(this);

        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.finishActivity();
            }
        });
        // The inflated menu supplies the action_save item handled below.
        toolbar.inflateMenu(R.menu.menu_save);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_save:
                        // The checks run in order: name, ID number, ID format, birthday, industry.
                        // The first one that fails shows a toast, and break leaves the switch
                        // without opening the dialog.
                        if (StringUtils.isEmpty(name.getText().toString())) {
                            Util.showToast(context, "请输入姓名");
                            break;
                        } else if (StringUtils.isEmpty(idcard.getText().toString())) {
                            Util.showToast(context, "请输入证件号码");
                            break;
                        }
                        // The ID number's format is checked only when the card type text equals
                        // cardTypes.get(0), the ID card entry; passport numbers skip this check.
                        try {
                            // A non-empty result means the ID card number is invalid
                            if (cardtype.getText().equals(cardTypes.get(0)) && !Idcard.validate(idcard.getText().toString()).equals("")) {
                                Util.showToast(context, "请输入正确的身份证号");
                                break;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (StringUtils.isEmpty(birth.getText().toString())) {
                            Util.showToast(context, "请选择出生年月");
                            break;
                        } else if (StringUtils.isEmpty(industryId)) {
                            Util.showToast(context, "请选择从事行业");
                            break;
                        }
                        // Passing all checks only opens the dialog; nothing is sent until its
                        // confirm button is pressed.
                        confirmDialog.show();
                }
                // The click counts as handled (true) whether or not validation passed.
                return true;
            }
        });

        // Both a picked date and a date taken from the ID number end up in birth as yyyy-MM-dd
        // text, which parseDate and the server request read back.
        birthPopup = new TimePopupWindow(context, TimePopupWindow.Type.YEAR_MONTH_DAY);
        birthPopup.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                birth.setText(formatDate(date));
            }
        });
        // The request is asynchronous, so industryPopup stays null until the category list has
        // arrived.
        loadCategories();

        confirmDialog = new DamonDialog(context);
        // Cancel only closes the dialog; confirm closes it first and then submits.
        confirmDialog.initDamonDialog("请仔细核对身份信息，一经提交不得修改。", "确定", new DamonDialog.OnDamonDialogClickListner() {
            @Override
            public void onButtonClick(int id) {
                switch (id) {
                    case R.id.cancle:
                        confirmDialog.dismiss();
                        break;
                    case R.id.sure:
                        confirmDialog.dismiss();
                        submitInfo();
                        break;
                }
            }
        });
        idcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Fill in the birthday from a valid ID card number
                    if (Idcard.validate(idcard.getText().toString()).equals("")) {
                        birth.setText(Idcard.getBirthday(idcard.getText().toString()));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // The order matters: index 0 is the ID card entry, which save compares against to check
        // the format and which submitInfo sends as card_type 0; index 1 is sent as 1.
        cardTypes = new ArrayList<>();
        cardTypes.add("身份证");
        cardTypes.add("护照");
        cardTypePopup = new MyPopupWindow(context, cardTypes);
        cardTypePopup.setOnSelectListener(new MyPopupWindow.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                // The picker's index is turned back into the label, and that label is what save
                // and submitInfo compare against later.
                cardtype.setText(cardTypes.get(index));
            }
        });
    }

    private void loadCategories() {
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param("id", 2 + ""));
        HttpUtil.post("/api/TCategory/getTCategoryList.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    if (response.getInt("code") == 0) {
                        // The list is read from result.datalist as a JSON string and parsed into
                        // BaseAppType objects.
                        categories = gson.fromJson(response.getJSONObject("result").getString("datalist"), new TypeToken<List<BaseAppType>>() {
                        }.getType());
                        industryNames = new ArrayList<String>();
                        // The names are copied in list order so that the picker's indexes stay
                        // aligned with categories.
                        for (int i = 0; i < categories.size(); i++) {
                            industryNames.add(categories.get(i).getCategory_name());
                        }
                        industryPopup = new MyPopupWindow(context, industryNames);
                        industryPopup.setOnSelectListener(new MyPopupWindow.OnSelectListener() {
                            @Override
                            public void onSelect(int index) {
                                industry.setText(industryNames.get(index));
                                // The id of the same-index category is what submitInfo sends as
                                // the industry parameter.
                                industryId = categories.get(index).getId();
                            }
                        });
                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * A new formatter is built on each call, so no formatter instance is shared. A date of 5 March
     * 1990 becomes "1990-03-05".
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Returns null when the text does not match yyyy-MM-dd; the ParseException is only logged.
     */
    public static Date parseDate(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @OnClick({R.id.cardtype, R.id.birth, R.id.industry})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardtype:
                InputUtil.hideActivityKeyboard(this);
                if (cardTypePopup.isShowing()) {
                    cardTypePopup.dismiss();
                } else {
                    cardTypePopup.showAtLocation(activityRenZheng, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.birth:
                InputUtil.hideActivityKeyboard(this);
                if (birthPopup.isShowing()) {
                    birthPopup.dismiss();
                } else {
                    // With no birthday chosen yet, the picker opens at 1968-01-01; otherwise it
                    // opens at the date currently shown in birth.
                    birthPopup.showAtDate(activityRenZheng, Gravity.BOTTOM, 0, 0, StringUtils.isEmpty(birth.getText().toString()) ? parseDate("1968-01-01") : parseDate(birth.getText().toString()));
                }
                break;
            case R.id.industry:
                InputUtil.hideActivityKeyboard(this);
                // the industry picker only exists once the list has loaded
                if (industryPopup == null) break;
                if (industryPopup.isShowing()) {
                    industryPopup.dismiss();
                } else {
                    industryPopup.showAtLocation(activityRenZheng, Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }

    /**
     * Sends the form as shown on screen; save's validation and the confirm dialog have already run
     * before this is reached.
     */
    private void submitInfo() {
        InputUtil.hideActivityKeyboard(this);
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param("id", Util.getPreferences(context).getString("id", null)));
        params.add(new Param("name", name.getText().toString()));
        // Any card type text other than the first cardTypes entry is sent as 1. For example, "护照"
        // gives card_type 1 and "身份证" gives 0.
        if (cardtype.getText().equals(cardTypes.get(0))) {
            params.add(new Param("card_type", 0 + ""));
        } else {
            params.add(new Param("card_type", 1 + ""));
        }
        params.add(new Param("idcard", idcard.getText().toString()));
        params.add(new Param("industry", industryId));
        params.add(new Param("birthday", birth.getText().toString()));
        HttpUtil.post("/api/TUser/updateUserInfo.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {
                Util.showToast(context, "网络连接失败");
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getInt("code") == 0) {
                        // status is written with commit before MineRefresh is posted, so a
                        // subscriber that rereads preferences already sees "1".
                        SharedPreferences.Editor editor = Util.getPreferences(context).edit();
                        editor.putString("status", "1");
                        editor.commit();
                        EventBus.getDefault().post(new MineRefresh());
                        Util.showToast(context, response.getString("errMsg"));
                        // The screen closes only on success; on a non-zero code the form stays
                        // open with the server's message shown.
                        Util.finishActivity();
                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }
}
