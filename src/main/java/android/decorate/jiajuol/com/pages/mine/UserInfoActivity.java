/*
 * Shows and edits the signed-in user's profile. On create it reads the user id from the launch
 * intent, loads the profile on a background executor and fills the form on the UI thread. Sex
 * comes from a dialog, and the avatar and location come back from child activities through
 * onActivityResult, keyed by request code. Submit validates the form into a RequestParams, sends
 * it off the UI thread and fetches the profile again on success. The location fields are shared
 * with onResume, which reloads them from preferences on every resume.
 */
package android.decorate.jiajuol.com.pages.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.RequestParams;
import android.decorate.jiajuol.com.biz.dtos.BaseResult;
import android.decorate.jiajuol.com.biz.dtos.UserInfo;
import android.decorate.jiajuol.com.pages.BaseActivity;
import android.decorate.jiajuol.com.pages.mine.avatorselect.ClipImageActivity;
import android.decorate.jiajuol.com.pages.views.HeadView;
import android.decorate.jiajuol.com.pages.views.ToastUtil;
import android.decorate.jiajuol.com.util.AccountUtils;
import android.decorate.jiajuol.com.util.LoadingUtil;
import android.decorate.jiajuol.com.util.Logger;
import android.decorate.jiajuol.com.util.PhoneUtil;
import android.decorate.jiajuol.com.util.PrefUtil;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import common.lang.text.util.StringUtil;

import com.analytics.agent.StatsAgent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity {

    private TextView locationText;
    private View sexRow;
    private View locationRow;
    private View logoRow;

    private HeadView headView;
    private SimpleDraweeView avatarView;
    private EditText nicknameInput;
    TextView sexText;
    private EditText phoneInput;
    private Button submitButton;
    private Button logoutButton;

    /**
     * Path of the picked, shot or cropped avatar file; when it is non-null, buildParams adds it as
     * the "file" parameter.
     */
    private String imagePath;
    /**
     * Set by takePhoto and read back when request code 35 returns, so the photo can be found
     * without relying on the returned intent.
     */
    private Uri cameraUri;
    String userId;

    /**
     * Location state written both by a request code 32 result and by onResume from preferences;
     * budget is only logged.
     */
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String budget;

    /**
     * Stays null until fetchUserInfo's background load returns; it is assigned on the worker
     * thread and read on the UI thread, and submit refuses to run while it is null.
     */
    UserInfo userInfo;
    RequestParams requestParams;
    UserInfoLoader dataLoader;

    /**
     * 查询图片路径
     */
    private String queryImagePath(Uri uri) {
        // Resolves a content URI to a file path by reading the MediaStore DATA column of the first
        // row; any exception is logged and null is returned, and the cursor is closed in every
        // case.
        String path = null;
        Cursor cursor = null;
        try {
            String[] projection = new String[]{MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, projection, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    public static void open(Activity activity, String userId) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        // The "userid" key must match the one initData reads.
        intent.putExtra("userid", userId);
        activity.startActivity(intent);
    }

    /**
     * 注销结果
     */
    private void onLogoutResult(Boolean success) {
        // True clears the local account and closes the screen; any other result leaves the user
        // signed in and shows a toast.
        if (success) {
            AccountUtils.logout(getApplicationContext());
            finish();
        } else {
            ToastUtil.show(getApplicationContext(), getString(R.string.logout_failed));
        }
    }

    /**
     * 更新结果
     */
    private void onUpdateResult(Object object) {
        // Null means the request produced no result. Code "1" is success and reloads the profile,
        // "3" means the name is taken and "2" is failure; any other code shows nothing.
        if (object == null) {
            ToastUtil.show(getApplicationContext(), getString(R.string.update_userinfo_failed));
        } else {
            BaseResult obj = (BaseResult) object;
            if ("1".equals(obj.getCode())) {
                ToastUtil.show(getApplicationContext(), getString(R.string.update_userinfo_success));
                fetchUserInfo();
            } else if ("3".equals(obj.getCode())) {
                ToastUtil.show(getApplicationContext(), getString(R.string.update_userinfo_username_existed));
            } else if ("2".equals(obj.getCode())) {
                ToastUtil.show(getApplicationContext(), getString(R.string.update_userinfo_failed));
            }
        }
    }

    private void initData() {
        userId = getIntent().getStringExtra("userid");
        // Must run before fetchUserInfo, which needs both userId and dataLoader.
        dataLoader = new UserInfoLoader(this);
    }

    private void initHead() {
        Logger.info(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_ed5d36);
        headView.setTitle(getString(R.string.user_info));
        headView.setLeftBtn(R.mipmap.back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    private void initViews() {
        initHead();
        logoRow = findViewById(R.id.rl_logo);
        avatarView = (SimpleDraweeView) findViewById(R.id.img_user_logo);
        nicknameInput = (EditText) findViewById(R.id.et_nickname);
        sexRow = findViewById(R.id.rl_sex);
        sexText = (TextView) findViewById(R.id.tv_user_sex);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        locationRow = findViewById(R.id.rl_location);
        locationText = (TextView) findViewById(R.id.tv_user_location);
        submitButton = (Button) findViewById(R.id.btn_submit);
        logoutButton = (Button) findViewById(R.id.btn_logout);
    }

    private void initListeners() {
        logoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarDialog();
            }
        });
        sexRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSexDialog();
            }
        });
        locationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectLocationActivity.open(UserInfoActivity.this);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * 刷新城市显示
     */
    private void refreshLocation() {
        Logger.debug(TAG, String.format("地区：%s %s", provinceName, cityName));
        Logger.debug(TAG, String.format("budget： %s", budget));
        // Only overwrites the text when both ids are non-empty, so empty preferences leave the
        // location shown by showUserInfo.
        if (StringUtil.isNotEmpty(provinceId) && StringUtil.isNotEmpty(cityId)) {
            locationText.setText(String.format("%s %s", provinceName, cityName));
        }
    }


    /**
     * 注销
     */
    final void logout() {
        // The logout call runs on the executor, and the result is posted back with runOnUiThread
        // because onLogoutResult touches the UI and finishes the activity.
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Boolean result = dataLoader.logout();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLogoutResult(result);
                    }
                });
            }
        });
    }

    /**
     * 提交修改
     */
    final void submit() {
        // userInfo is null until the profile load finishes, or if it failed; buildParams needs its
        // id and phone.
        if (userInfo == null) {
            ToastUtil.show(getApplicationContext(), getString(R.string.submit_failed));
            return;
        }
        if (buildParams()) {
            // The loading indicator stays up until the UI-thread callback dismisses it, just
            // before the result is handled.
            LoadingUtil.show(this, R.string.updateing_userinfo);
            TaskExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final Object object = dataLoader.updateUserInfo(requestParams);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.dismiss();
                            onUpdateResult(object);
                        }
                    });

                }
            });
        }
    }

    /**
     * 构造提交参数
     */
    private boolean buildParams() {
        // Builds a fresh RequestParams on each call. It returns false, with a toast, when the
        // nickname is empty or a changed phone number fails validation; otherwise it returns true.
        boolean result = false;
        requestParams = new RequestParams();
        if (StringUtil.isEmpty(nicknameInput.getText().toString())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.username_cannot_empty));
        } else {
            requestParams.put("userid", userInfo.getId());
            requestParams.put("username", nicknameInput.getText().toString());
            // The phone is only checked and sent when it differs from the stored one, with a null
            // stored phone treated as "". For example, a null stored phone and an empty field
            // compare equal, so no phone is sent and no check runs.
            if (!phoneInput.getText().toString().equals(userInfo.getPhone() == null ? "" : userInfo.getPhone())) {
                if (!PhoneUtil.isValidPhone(phoneInput.getText().toString())) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.tip_input_valid_phone_number));
                    return result;
                } else {
                    requestParams.put("phone", phoneInput.getText().toString());
                }
            }
            if (StringUtil.isNotEmpty(provinceId))
                requestParams.put("province", provinceId);
            if (StringUtil.isNotEmpty(cityId))
                requestParams.put("city", cityId);
            // Sex is always sent, as the displayed label text set by showUserInfo or the sex
            // dialog.
            requestParams.put("sex", sexText.getText().toString());
            if (imagePath != null) {
                requestParams.put("file", imagePath);
            }
            result = true;
        }
        return result;
    }

    private void fetchUserInfo() {
        // Does nothing when no user id was passed. The result is stored on the worker thread, then
        // shown on the UI thread.
        if (StringUtil.isNotEmpty(userId)) {
            TaskExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    userInfo = dataLoader.getUserInfo(userId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUserInfo();
                        }
                    });
                }
            });
        }
    }

    /**
     * 显示用户信息
     */
    final void showUserInfo() {
        if (userInfo != null) {
            avatarView.setImageURI(Uri.parse(userInfo.getImgfile()));
            nicknameInput.setText(userInfo.getUsername());
            sexText.setText(userInfo.getSex());
            // The location is shown as province and city names joined by one space.
            locationText.setText(userInfo.getProvincename() + " " + userInfo.getCityname());
            phoneInput.setText(userInfo.getPhone());
        }
    }

    /**
     * 性别选择对话框
     */
    final void showSexDialog() {
        final CharSequence[] items = new CharSequence[]{
                getString(R.string.sex_male_text),
                getString(R.string.sex_female_text),
                getString(R.string.sex_secret_text)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(new DialogListAdapter(this, this, items), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the chosen label itself; buildParams later sends this text as "sex".
                sexText.setText(items[which]);
            }
        });
        builder.show();
    }

    /**
     * 头像选择对话框
     */
    final void showAvatarDialog() {
        final CharSequence[] items = new CharSequence[]{
                getString(R.string.camera),
                getString(R.string.gallery)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(new DialogListAdapter(this, this, items), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the camera entry; the gallery entry is any other index.
                if (which == 0) {
                    takePhoto();
                } else {
                    pickImageFromGallery();
                }
            }
        });

        builder.show();
    }

    /**
     * 显示选中图像
     */
    private void displayAvatar() {
        // Decodes only the bounds first, then picks a sample size from the smaller of the two
        // whole-number ratios. For a 2000x1500 image and a 200x200 view, that is min(10, 7) = 7.
        // BitmapFactory treats any value of 1 or less as 1.
        int reqWidth = avatarView.getWidth();
        int reqHeight = avatarView.getHeight();

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = Math.min(width / reqWidth, height / reqHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        avatarView.setImageBitmap(bitmap);
    }

    /**
     * 选择图片
     */
    protected void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 34 is handled in onActivityResult, which turns the returned URI into a path
        // and starts cropping.
        startActivityForResult(intent, 34);
    }

    /**
     * 拍照
     */
    protected void takePhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes into tmp.jpg under the external cache directory; any failure is
            // only printed.
            File imgFile = new File(getExternalCacheDir(), "tmp.jpg");
            cameraUri = Uri.fromFile(imgFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 35);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 35 is handled before the null-data check because the photo is found through
        // cameraUri rather than through the returned intent. Crop starts only if the file exists.
        if (requestCode == 35) {
            if (resultCode != RESULT_OK || cameraUri == null) {
                return;
            }
            File file = new File(cameraUri.getPath());
            if (file.exists()) {
                imagePath = cameraUri.getPath();
                ClipImageActivity.start(this, imagePath, 36);
            }
        } else if (data != null) {
            // Code 32 carries the picked location names and ids; code 34 is a gallery URI sent on
            // to cropping as code 36; code 36 returns the cropped file path under "crop_image".
            if (requestCode == 32) {
                provinceName = data.getStringExtra("province_name");
                provinceId = data.getStringExtra("province");
                cityName = data.getStringExtra("city_name");
                cityId = data.getStringExtra("city");
                locationText.setText(provinceName + " " + cityName);
            } else if (requestCode == 34) {
                imagePath = queryImagePath(data.getData());
                ClipImageActivity.start(this, imagePath, 36);
            } else if (requestCode == 36) {
                imagePath = data.getStringExtra("crop_image");
                displayAvatar();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initData must run before
        // fetchUserInfo.
        setContentView(R.layout.activity_userinfo);
        setStatusBarColor(R.color.color_ed5d36);
        initData();
        initViews();
        initListeners();
        fetchUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.onPageEnd("UserInfoActivity");
        StatsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsAgent.onPageStart("UserInfoActivity");
        StatsAgent.onResume(this);
        // onActivityResult runs before onResume, so these preference values replace any location a
        // code 32 result has just stored.
        provinceName = PrefUtil.getString(getApplicationContext(), "province_name");
        provinceId = PrefUtil.getString(getApplicationContext(), "province");
        cityName = PrefUtil.getString(getApplicationContext(), "city_name");
        cityId = PrefUtil.getString(getApplicationContext(), "city");
        refreshLocation();
    }
}
