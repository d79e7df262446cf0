package android.decorate.jiajuol.com.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.os.Bundle;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class WXEntryActivityTest extends ServerTest {

    private ActivityController<LoginActivity> login;

    @Before
    public void openLogin() {
        LoginActivity.isWXLogin = false;
        LoginActivity.WX_CODE = "";
        LoginActivity.startActivity(app());
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
    }

    /**
     * WeChat answers the auth request by starting WXEntryActivity; the SDK reads the answer from
     * its intent and hands it to onResp (its check that the intent comes from WeChat can't pass
     * here, so the test hands it over), and the log-in screen comes back to the front.
     */
    private void weChatAnswers(int errCode, String code) {
        login.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(app(), WXEntryActivity.class).putExtras(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        entry.onResp(new SendAuth.Resp(intent.getExtras()));
        assertTrue(entry.isFinishing());
        login.resume();
    }

    private static Map<String, String> weixinLogin() {
        Map<String, String> found = null;
        for (Map<String, String> r : server.requests()) {
            if ("user_login_weixin".equals(r.get("action"))) {
                found = r;
            }
        }
        return found;
    }

    @Test
    public void theCodeWeChatHandsBackLogsIn() throws Exception {
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-open-mumu");
        await(() -> login.get().isFinishing());
        assertEquals("wx-open-mumu", weixinLogin().get("weixin_code"));
        assertEquals("10002", LoginUtil.getUserId(app()));
        assertEquals("木木", LoginUtil.getUserInfo(app()).getNickname());
    }

    @Test
    public void aWeChatLoginTheSdkCannotCompleteLeavesTheUserLoggedOut() throws Exception {
        login.get().findViewById(R.id.wexinBtn).performClick();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(login.get().getString(R.string.wechat_not_installed_tip), toast.getText().toString());

        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(weixinLogin());
        assertFalse(LoginUtil.isUserLogin(app()));
        assertFalse(login.get().isFinishing());
    }

    @Test
    public void aShareResultIsShownAndCloses() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = "4:miniProgram1500000000000";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
