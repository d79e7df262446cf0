/*
 * Drives the forgotten-password flow end to end against the stub server. The log-in screen starts
 * FindPwdActivity for a result. A phone number and SMS code then move it on to FindPwd1Activity,
 * and the new password set there is what the log-in screen signs in with. Robolectric does not
 * launch started screens itself, so each one is built from the intent the previous screen started.
 * The reset screen's result is delivered to the log-in screen by hand.
 */
package com.android.lorlaren.commonlib.pages.mine.login;

import static com.android.lorlaren.commonlib.pages.mine.login.LoginActivityTest.openLogin;
import static com.android.lorlaren.commonlib.pages.mine.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.view.View;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.util.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class FindPwdActivityTest extends ServerTest {

    @Test
    public void resetsAForgottenPasswordAndLogsInWithTheNewOne() throws Exception {
        final LoginActivity login = openLogin();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // The intent for the result is kept because the same intent must be passed to
        // receiveResult at the end, so the log-in screen can match the answer to its request.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FindPwdActivity.class.getName(), asked.intent.getComponent().getClassName());

        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, asked.intent).setup().get();
        View screen = find.getWindow().getDecorView();
        type(screen, R.id.text_phone1, "13800000001");
        screen.findViewById(R.id.btn_regain_code).performClick();
        await(() -> server.telCode("13800000001") != null);
        // A forgotten-password code request carries type 2. The log-in flow sends 3 and
        // registration sends 1, so this checks that the right flow asked.
        assertEquals("2", lastRequest("get_tel_code").get("type"));
        type(screen, R.id.text_code, server.telCode("13800000001"));
        screen.findViewById(R.id.btn_next).performClick();
        // On a correct code, the code screen closes itself instead of staying under the reset
        // screen.
        assertTrue(find.isFinishing());

        // The new-password screen answers, in FindPwdActivity's place, the one that asked it.
        Intent next = shadowOf(find).getNextStartedActivity();
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        final FindPwd1Activity reset = Robolectric.buildActivity(FindPwd1Activity.class, next).setup().get();
        screen = reset.getWindow().getDecorView();
        type(screen, R.id.text_new_pwd, "654321");
        // The confirmation differs by one digit. The mismatch must be caught on the device: a
        // toast is shown, and no update request reaches the server.
        type(screen, R.id.text_new_pwd_again, "654322");
        screen.findViewById(R.id.btn_reset_pwd).performClick();
        assertEquals(reset.getString(R.string.new_password_different), toast());
        assertNull(lastRequest("user_update_pwd_by_find"));

        type(screen, R.id.text_new_pwd_again, "654321");
        screen.findViewById(R.id.btn_reset_pwd).performClick();
        await(reset::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());

        // The reset screen's result intent goes to the log-in screen as the answer to its original
        // request. Without this call, the log-in screen would never learn the new password and
        // would not sign in.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(reset).getResultIntent());
        await(login::isFinishing);
        // The password sent at log-in is the one set on the reset screen, not one typed on the
        // log-in screen.
        assertEquals("654321", lastRequest("user_login").get("passwd"));
        assertEquals("10001", LoginUtil.getUserId(app()));
    }
}
