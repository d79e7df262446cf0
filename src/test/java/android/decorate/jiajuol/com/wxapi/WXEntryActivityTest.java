/*
 * Checks the WeChat callback activity in three cases: a login code handed back while the login
 * screen waits behind it, a login the SDK cannot complete, and a share result. Each test starts
 * from a freshly opened login screen with the static WeChat login flags reset, because those
 * statics outlive any one test.
 */
package android.decorate.jiajuol.com.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.decorate.jiajuol.com.ServerTest;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


public class WXEntryActivityTest extends ServerTest {

    private ActivityController<LoginActivity> login;

    @Before
    public void openLogin() {
        // Static flags left over from an earlier test would make the login screen act on a stale
        // WeChat answer.
        LoginActivity.isWXLogin = false;
        LoginActivity.WX_CODE = "";
        LoginActivity.startActivity(app());
        // The login screen is built from the intent its static starter queued, so it gets the same
        // extras a real start would.
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
    }

    /** WeChat answers while the log-in screen waits behind, which then comes back to the front. */
    private void weChatAnswersLogin(int errCode, String code) {
        // Pausing first mirrors the login screen going to the background while WeChat is in front.
        // The callback activity must finish itself after it passes on the answer.
        login.pause();
        assertTrue(weChatAnswers(errCode, code).isFinishing());
        login.resume();
    }

    @Test
    public void theCodeWeChatHandsBackLogsIn() throws Exception {
        weChatAnswersLogin(BaseResp.ErrCode.ERR_OK, "wx-open-mumu");
        // The login screen finishes once the server has accepted the code and the user's id and
        // profile are stored.
        await(() -> login.get().isFinishing());
        assertEquals("wx-open-mumu", lastRequest("user_login_weixin").get("weixin_code"));
        assertEquals("10002", LoginUtil.getUserId(app()));
        assertEquals("木木", LoginUtil.getUserInfo(app()).getNickname());
    }

    @Test
    public void aWeChatLoginTheSdkCannotCompleteLeavesTheUserLoggedOut() throws Exception {
        login.get().findViewById(R.id.wexinBtn).performClick();
        // No WeChat app is installed under Robolectric, so the button only shows the not-installed
        // tip.
        assertEquals(login.get().getString(R.string.wechat_not_installed_tip), toast());

        weChatAnswersLogin(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        // Draining the main looper lets any work posted by the denied answer run before the test
        // checks that nothing was sent or stored.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(lastRequest("user_login_weixin"));
        assertFalse(LoginUtil.isUserLogin(app()));
        assertFalse(login.get().isFinishing());
    }

    @Test
    public void aShareResultIsShownAndCloses() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = "4:miniProgram1500000000000";
        // The share response goes straight to a built callback activity, which shows the result as
        // a toast and finishes.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
