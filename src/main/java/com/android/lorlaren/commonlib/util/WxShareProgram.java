package com.android.lorlaren.commonlib.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a WeChat mini program card to a chat. WeChat versions without mini program support open
 * RunTimeConstant.APP_SHARE_URL instead.
 */
public class WxShareProgram {

    private static final String TAG = "WxShareProgram";
    private static final int THUMB_SIZE = 150;

    /**
     * @param title       card title
     * @param description card text
     * @param path        page inside the mini program, e.g. "pages/index"
     * @param userName    original id of the mini program ("gh_...")
     */
    public static void doShareMiniProgram(Activity activity, String title, String description,
            String path, String userName) {
        if (activity == null) {
            return;
        }
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, RunTimeConstant.WECHAT_APP_ID, true);
        iwxapi.registerApp(RunTimeConstant.WECHAT_APP_ID);
        if (!iwxapi.isWXAppInstalled()) {
            ToastView.showAutoDismiss(activity.getApplicationContext(), "您还没有安装微信");
            return;
        }

        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = RunTimeConstant.APP_SHARE_URL;
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgram.userName = userName;
        miniProgram.path = path;

        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = description;
        msg.thumbData = getAppIconThumb(activity);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WXEntryActivity reads the answer's transaction as "type:tag"; 4 is a share to a chat.
        req.transaction = "4:miniProgram" + System.currentTimeMillis();
        req.message = msg;
        // Mini program cards can only be sent to a chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        if (!iwxapi.sendReq(req)) {
            JLog.e(TAG, "sendReq failed for mini program " + userName);
        }
    }

    /**
     * The app icon as a JPEG thumbnail, or null when it cannot be drawn (WeChat then shows its
     * default picture).
     */
    private static byte[] getAppIconThumb(Activity activity) {
        try {
            Drawable icon = activity.getPackageManager()
                    .getApplicationIcon(activity.getApplicationInfo());
            Bitmap bitmap = Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // JPEG has no alpha, so transparent corners would turn black.
            canvas.drawColor(Color.WHITE);
            icon.setBounds(0, 0, THUMB_SIZE, THUMB_SIZE);
            icon.draw(canvas);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
            bitmap.recycle();
            return output.toByteArray();
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
            return null;
        }
    }
}
