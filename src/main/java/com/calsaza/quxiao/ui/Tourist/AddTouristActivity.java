/*
 * Form screen that creates or edits one tourist: name, gender, phone, email, document type and
 * document number. initView builds a fixed two-entry gender picker and pre-fills the form when a
 * "tourist" JSON extra is present. It then requests the list of document types, which builds the
 * second picker. onClick opens the pickers, or validates the fields and sends either an edit
 * request or an add request. Pickers and pre-fill set genderCode and cardtypeId, and the submit
 * methods read them. A successful submit posts AddtouristRefresh and closes the screen.
 */
package com.calsaza.quxiao.ui.Tourist;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaza.quxiao.Event.AddtouristRefresh;
import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.BaseAppType;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.model.Tourist;
import com.calsaza.quxiao.uibase.ClearEditText;
import com.calsaza.quxiao.uibase.WheelPicker.MyPopupWindow;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.InputUtil;
import com.calsaza.quxiao.util.StringUtils;
import com.calsaza.quxiao.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTouristActivity extends DMActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.name)
    ClearEditText name;
    @BindView(R.id.gender)
    TextView gender;
    @BindView(R.id.phone)
    ClearEditText phone;
    @BindView(R.id.email)
    ClearEditText email;
    @BindView(R.id.cardtype)
    TextView cardtype;
    @BindView(R.id.idcard)
    ClearEditText idcard;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.activity_add_tourist)
    RelativeLayout activityAddTourist;
    /**
     * The activity itself, kept so the anonymous listeners and HTTP callbacks can show toasts and
     * build popups.
     */
    private Context context;

    private MyPopupWindow genderPopup;
    private ArrayList<String> genderList;
    /**
     * Sent as the gender parameter. The picker or the pre-fill sets it to 1 or 2. It stays 0 until
     * then, but submit requires the gender label to be filled.
     */
    private int genderCode;
    /**
     * Picker labels; index i matches appTypes.get(i). Both are replaced together when the card
     * type list loads.
     */
    private ArrayList<String> cardtypeList;
    private List<BaseAppType> appTypes;
    private MyPopupWindow cardtypePopup;
    /**
     * Server id of the chosen document type, from the picker or from the edited tourist.
     */
    private String cardtypeId;
    /**
     * Non-null only in edit mode; it decides whether submit calls submitEditTourist or
     * submitAddTourist.
     */
    private Tourist tourist;

    @Override
    public void initView() {
        context = this;
        setContentView(R.layout.activity_add_tourist);
        // Binding must follow setContentView, because the binder looks up ids in the layout just
        // inflated.
        ButterKnife.bind(this);

        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.finishActivity();
            }
        });

        genderList = new ArrayList<>();
        genderList.add("男");
        genderList.add("女");
        // The list order defines the codes: position 0 gives 1 and position 1 gives 2.
        genderPopup = new MyPopupWindow(context, genderList);
        genderPopup.setOnSelectListener(new MyPopupWindow.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                gender.setText(genderList.get(position));
                // gender codes are 1-based: 1 = male, 2 = female
                genderCode = position + 1;
            }
        });

        // Edit mode starts only when the extras exist and hold a non-null "tourist" string.
        // Otherwise the form stays empty and tourist stays null.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("tourist") != null) {
            tourist = new Gson().fromJson(getIntent().getExtras().getString("tourist"), Tourist.class);
            name.setText(tourist.getName());
            // The stored gender string is parsed as an int. A value of 1 shows the first label;
            // any other value, such as 2, shows the second.
            genderCode = Integer.parseInt(tourist.getGender());
            gender.setText(genderCode == 1 ? "男" : "女");
            phone.setText(tourist.getMobile());
            email.setText(tourist.getEmail());
            idcard.setText(tourist.getIdcard());
            // Label and id are both taken from the tourist, so an unchanged edit passes the card
            // type check and sends the old id.
            cardtype.setText(tourist.getId_card_str());
            cardtypeId = tourist.getDd_idcard_type();

        }


        // Card types load in both modes. Until the response succeeds, cardtypePopup stays null and
        // onClick ignores taps on the card type field.
        loadCardTypes();
    }

    private void loadCardTypes() {
        ArrayList<Param> list = new ArrayList<>();
        list.add(new Param("id", "21"));
        // The response is read in the callback. Code 0 builds the picker; any other code shows the
        // server's errMsg; a JSON parse failure is only printed.
        HttpUtil.post("/api/TCategory/getTCategoryList.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    if (response.getInt("code") == 0) {
                        appTypes = gson.fromJson(response.getJSONObject("result").getString("datalist"), new TypeToken<List<BaseAppType>>() {
                        }.getType());
                        cardtypeList = new ArrayList<String>();
                        // Names are added in the same order as appTypes, so one position picks
                        // both label and id. For example, position 2 shows the third name and
                        // stores the third id.
                        for (int i = 0; i < appTypes.size(); i++) {
                            cardtypeList.add(appTypes.get(i).getCategory_name());
                        }
                        cardtypePopup = new MyPopupWindow(context, cardtypeList);
                        cardtypePopup.setOnSelectListener(new MyPopupWindow.OnSelectListener() {
                            @Override
                            public void onSelect(int position) {
                                cardtype.setText(cardtypeList.get(position));
                                cardtypeId = appTypes.get(position).getId();
                            }
                        });
                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Request request, Exception e) {
                Util.showToast(context, "网络连接失败");
            }
        }, list);
    }

    @OnClick({R.id.gender, R.id.cardtype, R.id.submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gender:
                InputUtil.hideActivityKeyboard(this);
                genderPopup.showAtLocation(activityAddTourist, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.cardtype:
                InputUtil.hideActivityKeyboard(this);
                // the card type picker only exists once the list has loaded
                if (cardtypePopup != null) {
                    cardtypePopup.showAtLocation(activityAddTourist, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.submit:
                // Checks run top to bottom and stop at the first failure, which shows one toast. A
                // request is sent only when every check passes. Phone needs at least 11
                // characters, so a 10-digit entry is rejected. Email must be non-empty and pass
                // StringUtils.isEmail. Card type is checked by its label text, so a pre-filled
                // label counts.
                if (StringUtils.isEmpty(name.getText().toString())) {
                    Util.showToast(context, "请输入姓名");
                } else if (StringUtils.isEmpty(gender.getText().toString())) {
                    Util.showToast(context, "请选择性别");
                } else if (StringUtils.isEmpty(phone.getText().toString()) || phone.getText().toString().length() < 11) {
                    Util.showToast(context, "请输入正确的电话号码");
                } else if (StringUtils.isEmpty(email.getText().toString()) || !StringUtils.isEmail(email.getText().toString())) {
                    Util.showToast(context, "请输入正确的邮箱地址");
                } else if (StringUtils.isEmpty(cardtype.getText().toString())) {
                    Util.showToast(context, "请选择证件类型");
                } else if (StringUtils.isEmpty(idcard.getText().toString())) {
                    Util.showToast(context, "请输入证件号码");
                } else {
                    if (tourist != null) {
                        submitEditTourist();
                    } else {
                        submitAddTourist();
                    }
                }
                break;
        }
    }

    /**
     * Sends the edited tourist's id with the current form values. On code 0 it posts
     * AddtouristRefresh before finishing, so subscribers can reload; otherwise it shows errMsg.
     */
    private void submitEditTourist() {
        ArrayList<Param> list = new ArrayList<>();
        list.add(new Param("id", tourist.getId()));
        list.add(new Param("name", name.getText().toString()));
        list.add(new Param("gender", genderCode + ""));
        list.add(new Param("mobile", phone.getText().toString()));
        list.add(new Param("email", email.getText().toString()));
        list.add(new Param("idcard", idcard.getText().toString()));
        list.add(new Param("dd_idcard_type", cardtypeId));
        HttpUtil.post("/api/TOrder/editOurist.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getInt("code") == 0) {
                        EventBus.getDefault().post(new AddtouristRefresh());
                        Util.finishActivity();
                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Util.showToast(context, "网络连接失败");
            }
        }, list);
    }

    /**
     * Same fields as the edit request, but keyed by the user id read from the "id" preference
     * (default null) instead of a tourist id.
     */
    private void submitAddTourist() {
        ArrayList<Param> list = new ArrayList<>();
        list.add(new Param("user_id", Util.getPreferences(context).getString("id", null)));
        list.add(new Param("name", name.getText().toString()));
        list.add(new Param("gender", genderCode + ""));
        list.add(new Param("mobile", phone.getText().toString()));
        list.add(new Param("email", email.getText().toString()));
        list.add(new Param("idcard", idcard.getText().toString()));
        list.add(new Param("dd_idcard_type", cardtypeId));
        HttpUtil.post("/api/TOrder/addOurist.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getInt("code") == 0) {
                        // The refresh event goes out before the screen closes, so a list screen
                        // underneath can pick up the new tourist.
                        EventBus.getDefault().post(new AddtouristRefresh());
                        Util.finishActivity();
                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Util.showToast(context, "网络连接失败");
            }
        }, list);
    }

}
