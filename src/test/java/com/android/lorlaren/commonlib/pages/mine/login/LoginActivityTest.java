/*
 * Tests the log-in screen in both its modes, SMS code and password, and the forced-exit entry
 * point, all against the stub server. It also provides openLogin and type, which the other log-in
 * tests import. A Refreshes subscriber sits on the default EventBus for the length of each test,
 * so only that test's RefreshEvents are counted. Each log-in test checks the request that reached
 * the server, what LoginUtil stored, the recorded channel, and the follow-up work such as likes
 * and the login report. That follow-up work is waited for separately after the screen has closed.
 */
package com.android.lorlaren.commonlib.pages.mine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.decorate.jiajuol.com.ServerTest;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.callbacks.RefreshEvent;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.PhotoLoveSPUtil;
import com.android.lorlaren.commonlib.util.SubjectLoveSPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginActivityTest extends ServerTest {

    /** Counts the RefreshEvents a finished login posts. */
    public static class Refreshes {
        /**
         * Read directly by the tests. A successful log-in is expected to raise it to exactly 1, so
         * a duplicate post would fail the test.
         */
        int count;

        @Subscribe
        public void onEvent(RefreshEvent event) {
            count++;
        }
    }

    private final Refreshes refreshes = new Refreshes();

    @Before
    public void listen() {
        // Registering before the screen opens means events posted early are counted too. Each test
        // has a fresh Refreshes instance, and unregistering keeps old instances from piling up on
        // the shared default bus.
        EventBus.getDefault().register(refreshes);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(refreshes);
    }

    /** Opens the screen as its callers do. */
    static LoginActivity openLogin() {
        // Goes through the static entry point with the application context. It then takes the
        // LoginActivity that call started, so the intent is the one real callers produce.
        LoginActivity.startActivity(app());
        return started(LoginActivity.class);
    }

    /**
     * Sets the text straight on the view with that id. It fails with a ClassCastException if the
     * view is not an EditText, and with a NullPointerException if the id is not on the screen.
     */
    static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void logsInWithPhoneAndSmsCode() throws Exception {
        final LoginActivity login = openLogin();
        View screen = login.getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_login_by_code).getVisibility());

        type(screen, R.id.text_phone1, "13800000003");
        screen.findViewById(R.id.btn_regain_code).performClick();
        await(() -> server.telCode("13800000003") != null);
        // Type 3 marks a log-in code request.
        assertEquals("3", lastRequest("get_tel_code").get("type"));
        // Right after the request, the countdown reads 60s and the resend button is hidden while
        // it runs.
        assertEquals("60s", ((TextView) screen.findViewById(R.id.text_count_down)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_regain_code).getVisibility());

        type(screen, R.id.text_code, server.telCode("13800000003"));
        screen.findViewById(R.id.tv_login).performClick();
        await(login::isFinishing);
        assertEquals("13800000003", lastRequest("user_login_phone").get("phone"));
        assertEquals("10003", LoginUtil.getUserId(app()));
        assertEquals("阿飞", LoginUtil.getUserInfo(app()).getNickname());
        assertEquals("telcode", LoginUtil.getChannel(app()));
        // Exactly one refresh is posted per successful log-in.
        assertEquals(1, refreshes.count);
        // Liking subject 3 and reporting the login happen after the screen finishes, so they are
        // waited for rather than asserted at once.
        await(() -> SubjectLoveSPUtil.isSubjectLoved(app(), "3") && reported("__sys_user_login", "13800000003"));

        // Advancing the main looper's clock by the full 60 seconds runs the countdown out, after
        // which the resend button must be visible again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_regain_code).getVisibility());
    }

    @Test
    public void logsInWithPasswordAndReportsAWrongOne() throws Exception {
        final LoginActivity login = openLogin();
        View screen = login.getWindow().getDecorView();
        screen.findViewById(R.id.tv_login_by_pwd).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_login_by_pwd).getVisibility());
        // In password mode this field takes a login name, not just a phone number.
        type(screen, R.id.text_phone, "mumu");

        type(screen, R.id.text_password, "654321");
        screen.findViewById(R.id.tv_login).performClick();
        // Both are waited for because the toast only appears once the server has answered the
        // request.
        await(() -> lastRequest("user_login") != null && ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", toast());
        // A failed attempt leaves the screen open and stores no log-in result.
        assertFalse(login.isFinishing());
        assertNull(LoginUtil.getLoginResult(app()));

        type(screen, R.id.text_password, "123456");
        screen.findViewById(R.id.tv_login).performClick();
        await(login::isFinishing);
        assertEquals("10002", LoginUtil.getUserId(app()));
        assertEquals("mumu", LoginUtil.getUserInfo(app()).getLoginname());
        assertEquals("telpass", LoginUtil.getChannel(app()));
        assertEquals(1, refreshes.count);
        await(() -> PhotoLoveSPUtil.isPhotoLoved(app(), "20") && reported("__sys_user_login", "mumu"));
    }

    @Test
    public void aForcedExitLogsOutBeforeTheLoginScreenOpens() throws Exception {
        // Seeds a stale log-in as stored JSON, so the forced exit has a log-in to clear and a
        // login name to put in the logout report.
        LoginUtil.putData(app(), LoginUtil.LOGIN_RESULT, "{\"user_base_id\":\"10002\",\"auth_token\":\"stale\"}");
        LoginUtil.putData(app(), LoginUtil.USER_INFO, "{\"id\":\"10002\",\"loginname\":\"mumu\"}");
        LoginActivity.startActivityWithForceExit(app());
        // These checks run right after the call with no waiting, so the log-out must be complete
        // when it returns. Only the logout report is waited for.
        assertFalse(LoginUtil.isUserLogin(app()));
        assertNull(LoginUtil.getLoginResult(app()));
        assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        await(() -> reported("__sys_user_logout", "mumu"));
    }
}
