/*
 * Shows the signed-in user's profile screen: name, balance, avatar, verification prompts and a
 * hotline number, with buttons that lead to other screens. initView stores the context, calls
 * loadUserInfo, registers for MineRefresh events that rerun it, and builds the logout dialog and
 * the photo action sheet. Tapping the avatar checks the storage permission first; the sheet then
 * starts the camera (code 100) or the gallery (code 101) from the host activity. onActivityResult
 * turns the result into photoFile, shows it and calls uploadPhoto. filePath links the camera
 * launch to its result and survives recreation through the saved state.
 */
package com.calsaza.quxiao.ui.Mine;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calsaza.quxiao.Event.MineRefresh;
import com.calsaza.quxiao.FrameWork.DMFragment;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.model.User;
import com.calsaza.quxiao.ui.Login.LoginActivity;
import com.calsaza.quxiao.uibase.ActionSheetDialog;
import com.calsaza.quxiao.uibase.DamonDialog;
import com.calsaza.quxiao.util.FileUtil;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.ImageUtil;
import com.calsaza.quxiao.util.PermissionsChecker;
import com.calsaza.quxiao.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends DMFragment {
    /**
     * Set in initView, so anything that uses it must run after initView.
     */
    private Context context;
    /**
     * Stays null until the first successful profile response; the inforLL click does nothing until
     * then.
     */
    private User user;
    /**
     * Absolute path of the camera output file, recorded before the camera starts so the result
     * handler can find the image.
     */
    private String filePath;
    private ActionSheetDialog actionSheet;
    private DamonDialog logoutDialog;
    private PermissionsChecker permissionsChecker;  // 权限检测器
    /**
     * The file that uploadPhoto reads. It is set by the camera branch or by the gallery branch of
     * onActivityResult.
     */
    private File photoFile;
    /**
     * These view fields are filled by the ViewBinder when createView binds the inflated layout.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rz_img)
    ImageView rzImg;
    @BindView(R.id.rz_txt)
    TextView rzTxt;
    @BindView(R.id.rz_ll)
    LinearLayout rzLl;
    @BindView(R.id.photo)
    CircleImageView photo;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.rz_sm)
    TextView rzSm;
    @BindView(R.id.wszlsm)
    TextView wszlsm;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.flmx)
    LinearLayout flmx;
    @BindView(R.id.wszl)
    AppCompatButton wszl;
    @BindView(R.id.fkxx)
    AppCompatButton fkxx;
    @BindView(R.id.sysm)
    AppCompatButton sysm;
    @BindView(R.id.inforLL)
    LinearLayout inforLL;
    @BindView(R.id.loginout)
    AppCompatButton loginout;
    @BindView(R.id.phonenum)
    TextView phonenum;
    private String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String settingsPrefix = "package:";
    // 权限检测回调的requestCode
    private int requestCode = 0;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the container to the fragment framework.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Runs on the main thread, so loadUserInfo and its view updates can be triggered from any
     * posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(MineRefresh refresh) {
        loadUserInfo();
    }

    @Override
    protected void initView() {
        // Assigned before loadUserInfo, which reads preferences through this context.
        context = getActivity();
        loadUserInfo();
        // From here on, any posted MineRefresh reloads the profile through Refresh.
        EventBus.getDefault().register(this);
        logoutDialog = new DamonDialog(context);
        // Cancel only closes the dialog. Confirm also wipes every stored preference, including the
        // id and status that loadUserInfo saved, and opens the login screen.
        logoutDialog.initDamonDialog("确定退出", "确定", new DamonDialog.OnDamonDialogClickListner() {
            @Override
            public void onButtonClick(int id) {
                switch (id) {
                    case R.id.cancle:
                        logoutDialog.dismiss();
                        break;
                    case R.id.sure:
                        logoutDialog.dismiss();
                        SharedPreferences.Editor edit = Util.getPreferences(context).edit();
                        edit.clear();
                        edit.commit();
                        Util.startActivity(new Intent(getActivity(), LoginActivity.class));
                        break;
                }
            }
        });

        setupPhotoSheet();
        permissionsChecker = new PermissionsChecker(getActivity());
    }

    private void setupPhotoSheet() {
        // Two sheet items: the first starts the camera, the second starts the gallery picker.
        actionSheet = new ActionSheetDialog(context).builder();
        actionSheet.setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes into a new file named after the current millisecond
                        // time, for example <millis>.jpg, under FileUtil.IMG_DIR_PATH.
                        photoFile = new File(FileUtil.IMG_DIR_PATH, System.currentTimeMillis() + ".jpg");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        // Recorded before launch because the camera result carries no path;
                        // onActivityResult reads it back for code 100.
                        filePath = photoFile.getAbsolutePath();
                        // Started from the activity, so this fragment sees code 100 in
                        // onActivityResult only if the activity passes the result on.
                        getActivity().startActivityForResult(intent, 100);
                    }
                }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Code 101 selects the gallery branch in onActivityResult.
                getActivity().startActivityForResult(intent, 101);
            }
        });
        // Called after both items are added, so the sheet is built with both entries.
        actionSheet.initSheet();
    }

    /**
     * Sends two independent POSTs, for the profile and for the hotline text. Their callbacks may
     * arrive in either order and each updates only its own views.
     */
    protected void loadUserInfo() {
        ArrayList<Param> params = new ArrayList<>();
        // The stored id, or null when none has been saved yet, for example right after logout
        // clears the preferences.
        params.add(new Param("id", Util.getPreferences(context).getString("id", null)));
        HttpUtil.post("/api/TUser/getTUserByID.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    // Code 0 means success; any other code shows the server's errMsg as a toast
                    // instead.
                    if (response.getInt("code") == 0) {
                        user = gson.fromJson(response.getString("result"), User.class);
                        SharedPreferences.Editor edit = Util.getPreferences(context).edit();
                        // Saving id and status lets uploadPhoto and later reads use the latest
                        // server values.
                        edit.putString("id", user.getId());
                        edit.putString("status", user.getStatus());
                        edit.commit();
                        // Status must be an integer string. 0 shows the verification row, button
                        // and hint; any other number shows the member text, hides all three and
                        // makes the button unclickable.
                        if (Integer.parseInt(user.getStatus()) == 0) {
                            rzLl.setVisibility(View.VISIBLE);
                            wszl.setVisibility(View.VISIBLE);
                            wszlsm.setVisibility(View.VISIBLE);
                        } else {
                            rzSm.setText("您已成为趣销生活会员");
                            rzLl.setVisibility(View.GONE);
                            wszl.setVisibility(View.GONE);
                            wszlsm.setVisibility(View.GONE);
                            wszl.setClickable(false);
                        }
                        name.setText(user.getName());
                        // The amount is shown after a ￥ sign, so 12.5 appears as ￥12.5.
                        total.setText("￥" + user.getTotal_amount());
                        // The default head image is shown until the avatar URL loads.
                        Glide.with(context).load(user.getHead_portrait()).placeholder(R.mipmap.default_head).into(photo);
                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Request request, Exception e) {

            }
        }, params);
        ArrayList<Param> hotlineParams = new ArrayList<>();
        // Asks for the category with the fixed id "89"; its contents field is shown after the
        // hotline label.
        hotlineParams.add(new Param("id", "89"));
        HttpUtil.post("/api/TCategory/getTCategoryByID.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getInt("code") == 0) {
                        JSONObject obj = response.getJSONObject("result");
                        phonenum.setText("客服电话：" + obj.getString("contents"));
                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        }, hotlineParams);
    }

    /**
     * One handler for all eight bound clickable views; each case is chosen by the view id.
     */
    @OnClick({R.id.photo, R.id.flmx, R.id.wszl, R.id.fkxx, R.id.sysm, R.id.wszlsm, R.id.inforLL, R.id.loginout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The hint text and the button both open the verification screen.
            case R.id.wszlsm:
            case R.id.wszl:
                Util.startActivity(new Intent(getActivity(), RenZhengActivity.class));
                break;
            case R.id.photo:
                // Without the storage permission the sheet is not shown. The grant result comes
                // back to this fragment's onRequestPermissionsResult.
                if (permissionsChecker.lacksPermissions(permissions)) {
                    requestPermissions(permissions, requestCode);
                } else {
                    actionSheet.show();
                }
                break;
            case R.id.flmx:
                Util.startActivity(new Intent(getActivity(), FanliActivity.class));
                break;
            case R.id.inforLL:
                if (user == null) break;
                // The same status rule as in loadUserInfo: 0 leads to verification, anything else
                // to the user's info screen.
                if (Integer.parseInt(user.getStatus()) == 0) {
                    Util.startActivity(new Intent(getActivity(), RenZhengActivity.class));
                } else {
                    Util.startActivity(new Intent(getActivity(), MyInfoActivity.class));
                }
                break;
            case R.id.fkxx:
                Util.startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.sysm:
                Util.startActivity(new Intent(getActivity(), DirectionActivity.class));
                break;
            case R.id.loginout:
                // Logging out happens only when the user confirms in the dialog.
                logoutDialog.show();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file path if the fragment is recreated while the camera app is in
        // front.
        outState.putString("filePath", filePath);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the path only when it is empty, so a value set during this instance wins over
        // the saved one.
        if (TextUtils.isEmpty(filePath) && savedInstanceState != null) {
            filePath = savedInstanceState.getString("filePath");
        }
        // Puts the permission fields back to their initial values after a restore.
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestCode = 0;
        settingsPrefix = "package:";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result is handled only when filePath is known. Any result code other than
        // RESULT_OK leaves the avatar unchanged.
        if (requestCode == 100 && filePath != null) {
            if (resultCode == Activity.RESULT_OK) {
                // The new image is shown locally first, and the server is updated only afterwards.
                photo.setImageBitmap(ImageUtil.decodeBitmap(filePath));
                photoFile = new File(filePath);
                uploadPhoto();
            }
        }
        if (requestCode == 101) {
            if (null != data) {
                if (resultCode == Activity.RESULT_OK) {
                    // A file URI of an image type goes through a MediaStore lookup; any other URI,
                    // such as a content URI, is turned into a file by ImageUtil.uriToFile.
                    if (data.getData().getScheme().equals("file") && data.getType() != null && data.getType().contains("image/")) {
                        /**
                         * 从文件中获取的图片
                         */
                        String path = data.getData().getEncodedPath();
                        if (path != null) {
                            // Undoes percent-encoding so the path matches the stored column, for
                            // example %20 becomes a space.
                            path = Uri.decode(path);
                            ContentResolver cr = getActivity().getContentResolver();
                            // Builds the selection "(_data=?)", with the path bound as its
                            // argument.
                            StringBuffer buff = new StringBuffer();
                            buff.append("(")
                                    .append(MediaStore.Images.ImageColumns.DATA)
                                    .append("=")
                                    .append("?")
                                    .append(")");
                            Cursor cur = cr.query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Images.ImageColumns._ID},
                                    buff.toString(), new String[]{path}, null);
                            int dataIdx = 0;
                            // Walks every matching row; if several match, the id of the last one
                            // is kept.
                            for (cur.moveToFirst(); !cur.isAfterLast(); cur
                                    .moveToNext()) {
                                // 获取图片ID
                                dataIdx = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            }
                            cur.close();
                            // 0 means no row matched, and the picked file itself is taken.
                            if (dataIdx != 0) {
                                // Rebuilds the media content URI from the row id so
                                // ImageUtil.uriToFile can resolve it.
                                Uri u = Uri.parse("content://media/external/images/media/" + dataIdx);
                                if (u != null) {
                                    photoFile = ImageUtil.uriToFile(u);
                                }
                            } else {
                                photoFile = new File(path);
                            }
                        }
                    } else {
                        photoFile = ImageUtil.uriToFile(data.getData());
                    }
                    // Shows and uploads whatever photoFile holds at this point, if the picked
                    // image was found.
                    if (photoFile != null) {
                        photo.setImageBitmap(ImageUtil.decodeBitmap(photoFile.getPath()));
                        uploadPhoto();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A matching grant does nothing further here, so the user taps the avatar again to open
        // the sheet. Any denial, or another request code, opens the help dialog. An empty grant
        // array counts as granted.
        if (this.requestCode == requestCode && allGranted(grantResults)) {
        } else {
            showPermissionDialog();
        }
    }

    /**
     * Returns false at the first denied entry; for an empty array the loop does not run and the
     * result is true.
     */
    private boolean allGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The dialog cannot be cancelled, so the user must pick either close or settings.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("帮助");
        builder.setMessage("当前应用缺少存储空间访问权限。请点击\"设置\"-打开所需权限。");
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI from the app's package name, which opens this app's details page
        // in the system settings.
        intent.setData(Uri.parse(settingsPrefix + getActivity().getPackageName()));
        startActivity(intent);
    }

    /**
     * Sends the id and the avatar as Base64. If reading the file throws, nothing is sent and a
     * message is shown.
     */
    private void uploadPhoto() {
        ArrayList<Param> params = new ArrayList<>();
        // Falls back to "" when no id is stored.
        params.add(new Param("id", Util.getPreferences(context).getString("id", "")));
        try {
            FileInputStream fin = new FileInputStream(photoFile);
            // The buffer is sized to the whole file and filled with a single read.
            byte[] buf = new byte[(int) photoFile.length()];
            fin.read(buf);
            fin.close();
            // Base64.DEFAULT inserts line breaks, so the encoded text is sent as a multi-line
            // value.
            params.add(new Param("head_portrait", Base64.encodeToString(buf, Base64.DEFAULT)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Util.showToast(context, "读取图片失败");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Util.showToast(context, "读取图片失败");
            return;
        }
        HttpUtil.post("/api/TUser/updatePic.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Success is silent; a nonzero code shows the result field as a toast.
                    if (response.getInt("code") != 0) {
                        Util.showToast(context, response.getString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }
        }, params);
    }
}
