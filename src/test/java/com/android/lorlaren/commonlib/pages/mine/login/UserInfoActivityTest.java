/*
 * Exercises the profile screen against the stub server. It covers editing nickname, login name,
 * sex and area; changing the avatar by camera or gallery through the crop screen; unbinding and
 * rebinding WeChat; logging out; and an expired token. open and text are also used by the other
 * profile tests. open writes a log-in into LoginUtil with logIn, builds the activity, then waits
 * until the server's profile fills the nickname. Most edits are checked three ways: the request
 * the server got, the user info LoginUtil stored, and the screen, sometimes again after reopening.
 * Screens started for a result are built from the profile's started intent, and their results are
 * delivered back through receiveResult.
 */
package com.android.lorlaren.commonlib.pages.mine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorate.jiajuol.com.ServerTest;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.LoginResult;
import com.android.lorlaren.commonlib.biz.dtos.UserInfo;
import com.android.lorlaren.commonlib.callbacks.RefreshEvent;
import com.android.lorlaren.commonlib.pages.freeapply.LocationforApplyDesignActivity;
import com.android.lorlaren.commonlib.pages.mine.avatorselect.ClipImageActivity;
import com.android.lorlaren.commonlib.pages.views.pull2refresh.PullToRefreshExpandableListView;
import com.android.lorlaren.commonlib.util.DeviceManager;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.PhotoLoveSPUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class UserInfoActivityTest extends ServerTest {

    /**
     * Raised by onRefresh. The test registers itself on the default bus only while logging out, so
     * this counts the logout's refreshes alone.
     */
    private int refreshEvents;

    @Subscribe
    public void onRefresh(RefreshEvent event) {
        refreshEvents++;
    }

    /** A logged-in user as the log-in screens leave one: the log-in result and the user info. */
    static void logIn(String id, String token) {
        // Saves only the user id and token. Everything else about the user has to come from the
        // server once the profile loads.
        LoginResult login = new LoginResult();
        login.setUser_base_id(id);
        login.setAuth_token(token);
        LoginUtil.saveLoginResult(app(), login);
        UserInfo info = new UserInfo();
        info.setId(id);
        LoginUtil.saveUserInfo(app(), info);
    }

    /** Opens the profile as the mine tab does and waits until the server's profile is shown. */
    static ActivityController<UserInfoActivity> open(String id, String token) throws Exception {
        logIn(id, token);
        final ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(
                UserInfoActivity.class, new Intent(app(), UserInfoActivity.class)).setup();
        // An empty nickname means the server's profile has not arrived yet. Returning earlier
        // would let the tests read blank fields.
        await(() -> text(controller.get(), R.id.text_nickname).length() > 0);
        return controller;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void answerMyDialog(String input) {
        // Takes the most recent dialog, which must be the app's own input dialog with these ids.
        // It fills the edit box and presses confirm.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.my_dialog_edit)).setText(input);
        dialog.findViewById(R.id.my_dialog_yes).performClick();
    }

    private static File png(File dir, String name) throws Exception {
        File file = new File(dir, name);
        // Writes a real 64 by 48 RGB image as PNG, so any code that decodes the file has an actual
        // image to read.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void nicknameLoginNameAndSexAreSavedAndShownAgain() throws Exception {
        final UserInfoActivity activity = open("10001", "stub-token-10001").get();
        assertEquals("装修小白", text(activity, R.id.text_nickname));
        assertEquals("女", text(activity, R.id.tv_user_sex));

        activity.findViewById(R.id.rl_nickname).performClick();
        answerMyDialog("老房新装");
        // The request is waited for first; the stored nickname follows only after the server
        // answers.
        await(() -> lastRequest("user_update_nickname") != null);
        await(() -> "老房新装".equals(LoginUtil.getUserInfo(app()).getNickname()));
        assertEquals("老房新装", text(activity, R.id.text_nickname));

        activity.findViewById(R.id.rl_username).performClick();
        answerMyDialog("laofang");
        await(() -> "laofang".equals(text(activity, R.id.text_username)));
        assertEquals("laofang", LoginUtil.getUserInfo(app()).getLoginname());

        activity.findViewById(R.id.rl_sex).performClick();
        // Picks item 1 of the sex chooser. The label changes at once, while the stored sex of 1 is
        // waited for because it follows the server reply.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("男", text(activity, R.id.tv_user_sex));
        await(() -> "1".equals(LoginUtil.getUserInfo(app()).getSex()));
        assertEquals("10001", lastRequest("user_update_sex").get("user_base_id"));

        // The server kept all three: the profile opened again shows them.
        UserInfoActivity again = open("10001", "stub-token-10001").get();
        assertEquals("老房新装", text(again, R.id.text_nickname));
        assertEquals("laofang", text(again, R.id.text_username));
        assertEquals("男", text(again, R.id.tv_user_sex));
    }

    @Test
    public void aLoginNameTakenByAnotherUserIsNotShown() throws Exception {
        final UserInfoActivity activity = open("10001", "stub-token-10001").get();
        final String before = text(activity, R.id.text_username);
        activity.findViewById(R.id.rl_username).performClick();
        // A login name that already belongs to another user on the stub server.
        answerMyDialog("mumu");
        await(() -> toast() != null && toast().contains("占用"));
        // The rejected name must not reach the label or the stored user info; both keep what they
        // had.
        assertEquals(before, text(activity, R.id.text_username));
        assertFalse("mumu".equals(LoginUtil.getUserInfo(app()).getLoginname()));
    }

    @Test
    public void areaPickedInTheCityListIsUploadedOnReturn() throws Exception {
        ActivityController<UserInfoActivity> controller = open("10001", "stub-token-10001");
        controller.get().findViewById(R.id.rl_location).performClick();
        Intent pick = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LocationforApplyDesignActivity.class.getName(), pick.getComponent().getClassName());
        // Pausing and stopping the profile puts it in the background while the city list is in
        // front, as a real launch would.
        controller.pause().stop();

        final LocationforApplyDesignActivity picker =
                Robolectric.buildActivity(LocationforApplyDesignActivity.class, pick).setup().get();
        final ExpandableListView list = ((PullToRefreshExpandableListView) picker
                .findViewById(R.id.pull_to_refresh_province_city_expandable)).getRefreshableView();
        // Waits until at least three groups are loaded, because group 2 is expanded next.
        await(() -> list.getExpandableListAdapter().getGroupCount() > 2);
        list.expandGroup(2);
        // Clicks child 1 of group 2 by its flat list position. With the stub server's list, this
        // is province 3 and city 302.
        list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1)), 0);
        assertTrue(picker.isFinishing());

        // The profile is brought back to the front, and only after that is the area upload waited
        // for.
        final UserInfoActivity activity = controller.restart().start().resume().get();
        await(() -> lastRequest("user_update_area") != null);
        assertEquals("3", lastRequest("user_update_area").get("province_id"));
        assertEquals("302", lastRequest("user_update_area").get("city_id"));
        await(() -> "302".equals(LoginUtil.getUserInfo(app()).getCity_id()));
        // The location reads as the province name and the city name joined by a space.
        assertEquals("广东省 深圳", text(activity, R.id.tv_user_location));
        // The profile opened again shows the area from the server the same way.
        assertEquals("广东省 深圳", text(open("10001", "stub-token-10001").get(), R.id.tv_user_location));
    }

    @Test
    public void cameraPictureIsCroppedUploadedAndShown() throws Exception {
        // Every real device has an android id, which the upload sends as a part; Robolectric's has none.
        Settings.System.putString(app().getContentResolver(), "android_id", "9774d56d682e549c");
        // RunTimeConstant holds its own copy of the id, so it is read again after the setting is
        // written.
        RunTimeConstant.DEVICE_ANDROIDID = DeviceManager.getAndroidId(app());
        final UserInfoActivity activity = open("10001", "stub-token-10001").get();
        final ImageView logo = activity.findViewById(R.id.img_user_logo);
        // The old avatar must finish loading before the change. Otherwise the later check that the
        // drawable changed could pass without the new picture.
        await(() -> logo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        final Drawable oldPicture = logo.getDrawable();
        activity.findViewById(R.id.rl_logo).performClick();
        // Item 0 is the camera, which asks for the CAMERA permission. The grant is passed to
        // onRequestPermissionsResult directly, because the permission dialog is never shown here.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent names its output file. Writing a PNG there does the camera's part
        // before RESULT_OK returns with no data intent.
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        png(shot.getParentFile(), shot.getName());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(shot.getPath(), crop.intent.getStringExtra("path"));
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop.intent).setup().get();
        // Runs pending main-looper work so the crop screen has the image loaded before OK is
        // pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clip.findViewById(R.id.okBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // The crop result names a file that must exist and be non-empty, since the profile uploads
        // that file.
        assertTrue(new File(shadowOf(clip).getResultIntent().getStringExtra("crop_image")).length() > 0);

        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        await(() -> lastRequest("user_update_img") != null);
        assertEquals("10001", lastRequest("user_update_img").get("user_base_id"));
        // The new avatar address contains the user id in the upload path.
        await(() -> LoginUtil.getUserInfo(app()).getImgfile().contains("/upload/avatar/10001_"));
        final String avatar = LoginUtil.getUserInfo(app()).getImgfile();
        // Done once the new avatar is in the image loader's memory cache and the view shows a
        // rounded drawable different from the old one.
        await(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache()).isEmpty()
                && logo.getDrawable() != oldPicture && logo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    @Test
    public void galleryPictureGoesToTheCropScreen() throws Exception {
        UserInfoActivity activity = open("10001", "stub-token-10001").get();
        activity.findViewById(R.id.rl_logo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Write access is denied and read is granted, and the gallery must still open.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = png(activity.getCacheDir(), "picked.png");
        // The picked file is returned as a file URI, and the crop screen must receive it as a
        // plain path.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ClipImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked.getPath(), crop.getStringExtra("path"));
    }

    @Test
    public void aBindTappedBeforeTheProfileLoadsAndACancelledPickLeaveTheScreenUsable() throws Exception {
        // Logs in without waiting for the profile, so the QQ row is tapped before the profile has
        // loaded.
        logIn("10001", "stub-token-10001");
        final UserInfoActivity activity = Robolectric.buildActivity(
                UserInfoActivity.class, new Intent(app(), UserInfoActivity.class)).setup().get();
        activity.findViewById(R.id.rl_qq).performClick();
        // The early tap must end in the login-failed toast, with the screen still working for the
        // steps below.
        await(() -> activity.getString(R.string.login_failed).equals(toast()));

        activity.findViewById(R.id.rl_logo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick must not leave a dialog showing over the screen.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weChatIsUnboundAndBoundAgainWhileQqCannotSignIn() throws Exception {
        // User 10002 starts with WeChat bound, as the first two checks confirm.
        ActivityController<UserInfoActivity> controller = open("10002", "stub-token-10002");
        final UserInfoActivity activity = controller.get();
        assertEquals(activity.getString(R.string.bind_to_unbind), text(activity, R.id.tv_wechat_bind));
        assertEquals("木木", text(activity, R.id.tv_wechat_nickname));

        activity.findViewById(R.id.rl_wechat).performClick();
        await(() -> activity.getString(R.string.unbind).equals(text(activity, R.id.tv_wechat_bind)));
        // Unbinding sends type 5 and stores user_weixin as 0.
        assertEquals("5", lastRequest("user_unbind").get("type"));
        assertEquals("0", LoginUtil.getUserInfo(app()).getUser_weixin());

        // Counted before the QQ tap, so the equality below proves the failed QQ sign-in sent
        // nothing to the server.
        int requests = server.requests().size();
        activity.findViewById(R.id.rl_qq).performClick();
        await(() -> activity.getString(R.string.login_failed).equals(toast()));
        assertEquals(requests, server.requests().size());

        activity.findViewById(R.id.rl_wechat).performClick();
        // The tap shows the not-installed tip, yet the bind still completes once an answer arrives
        // below.
        assertEquals(activity.getString(R.string.wechat_not_installed_tip), toast());
        // WeChat answers the sign-in through the app's entry screen; the profile binds on resume.
        controller.pause();
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-open-mumu-2");
        controller.resume();
        await(() -> activity.getString(R.string.bind_to_unbind).equals(text(activity, R.id.tv_wechat_bind)));
        // The code from the answer is sent along with the current user's id.
        assertEquals("wx-open-mumu-2", lastRequest("user_login_weixin").get("weixin_code"));
        assertEquals("10002", lastRequest("user_login_weixin").get("user_base_id"));
        assertEquals("1", LoginUtil.getUserInfo(app()).getUser_weixin());
    }

    @Test
    public void logoutClearsTheLoginAndLikesAndTellsTheServer() throws Exception {
        final UserInfoActivity activity = open("10003", "stub-token-10003").get();
        // Likes photo 5 so the logout's clearing of likes can be seen.
        PhotoLoveSPUtil.putOnePhoto(app(), "5");
        // Registered around the tap only. The finally block unregisters even when an assertion
        // fails, so no test instance is left on the default bus.
        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.btn_logout).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.confirm_logout_title),
                    ((TextView) confirm.findViewById(R.id.dialog_title)).getText().toString());
            // The left button confirms the logout.
            confirm.findViewById(R.id.dialog_left_btn).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The screen closing, the single refresh, and the cleared log-in, user info and likes are
        // all expected as soon as the confirm click returns. Only the server request is waited
        // for.
        assertTrue(activity.isFinishing());
        assertEquals(1, refreshEvents);
        assertNull(LoginUtil.getLoginResult(app()));
        assertNull(LoginUtil.getUserInfo(app()));
        assertFalse(PhotoLoveSPUtil.isPhotoLoved(app(), "5"));
        await(() -> lastRequest("user_login_out") != null);
        assertEquals("10003", lastRequest("user_login_out").get("user_base_id"));
    }

    @Test
    public void anExpiredLoginSendsTheUserToLogInAgain() throws Exception {
        // This token makes the profile load fail as expired. The screen must then clear the log-in
        // and start LoginActivity with a toast.
        logIn("10001", "expired-token");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(app(), UserInfoActivity.class)).setup().get();
        // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity call
        // below returns that same intent.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(LoginUtil.getLoginResult(app()));
        assertNotNull(toast());
    }
}
