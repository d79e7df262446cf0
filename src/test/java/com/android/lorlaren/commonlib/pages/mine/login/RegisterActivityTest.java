/*
 * Registers a new account on the screen that the log-in page opens for a result. The registration
 * result is then handed back so the log-in page signs the new user in. Along the way, tapping the
 * policy text must open the web page with the registration-note flag set. The follow-up log-in
 * must send the phone as login name and the chosen password. It must also land on the same user id
 * that registration saved.
 */
package com.android.lorlaren.commonlib.pages.mine.login;

import static com.android.lorlaren.commonlib.pages.mine.login.LoginActivityTest.openLogin;
import static com.android.lorlaren.commonlib.pages.mine.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.view.View;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.AppInfoWebViewActivity;
import com.android.lorlaren.commonlib.util.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class RegisterActivityTest extends ServerTest {

    @Test
    public void registersANewUserWhoIsThenLoggedIn() throws Exception {
        final LoginActivity login = openLogin();
        login.findViewById(R.id.head_right_text).performClick();
        // Kept so that the registration result can later be returned against this same request.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), asked.intent.getComponent().getClassName());

        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, asked.intent).setup().get();
        View screen = register.getWindow().getDecorView();
        screen.findViewById(R.id.agree_policy).performClick();
        Intent policy = shadowOf(register).getNextStartedActivity();
        assertEquals(AppInfoWebViewActivity.class.getName(), policy.getComponent().getClassName());
        // The default of false means a missing extra fails this assertion, just as an extra set to
        // false would.
        assertTrue(policy.getBooleanExtra("isRegNote", false));

        type(screen, R.id.text_phone1, "13900000009");
        screen.findViewById(R.id.btn_regain_code).performClick();
        await(() -> server.telCode("13900000009") != null);
        // Type 1 marks a registration code request.
        assertEquals("1", lastRequest("get_tel_code").get("type"));
        type(screen, R.id.text_code, server.telCode("13900000009"));
        type(screen, R.id.text_nickname, "小新");
        type(screen, R.id.text_new_pwd, "abc123");
        screen.findViewById(R.id.btn_register).performClick();
        await(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Registration has already stored a user id. It is read here so that the id after the
        // later log-in can be compared with it.
        String newUserId = LoginUtil.getUserId(app());

        // Robolectric does not pass results between built activities, so the registration result
        // is delivered by hand. This is what makes the log-in page send user_login.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        await(login::isFinishing);
        assertEquals("13900000009", lastRequest("user_login").get("loginname"));
        assertEquals("abc123", lastRequest("user_login").get("passwd"));
        assertEquals(newUserId, LoginUtil.getUserId(app()));
        assertEquals("小新", LoginUtil.getUserInfo(app()).getNickname());
    }
}
