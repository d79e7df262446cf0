/*
 * Tests the change-password screen reached from the profile, in its two forms. User 10001 gets an
 * old-password field and must send the old password. User 10003 gets no such field and sets a
 * first password without one. Each test opens the profile for its user, taps the modify row, fills
 * the fields and waits for the screen to finish before reading the request the stub server
 * received.
 */
package com.android.lorlaren.commonlib.pages.mine.login;

import static com.android.lorlaren.commonlib.pages.mine.login.UserInfoActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.view.View;
import android.widget.EditText;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.util.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdatePwdActivityTest extends ServerTest {

    /**
     * Logs in with a token of the form stub-token-<id> and waits for the profile. It then taps the
     * modify row and builds the screen from the started intent, so it gets the same extras a real
     * tap gives.
     */
    private static UpdatePwdActivity openFromProfile(String id) throws Exception {
        UserInfoActivity profile = open(id, "stub-token-" + id).get();
        profile.findViewById(R.id.rl_modify_pwd).performClick();
        Intent started = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(UpdatePwdActivity.class, started).setup().get();
    }

    /**
     * Same as LoginActivityTest.type, but it looks the id up in the activity rather than in a
     * given view.
     */
    private static void type(UpdatePwdActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void passwordIsChangedWithTheOldOne() throws Exception {
        final UpdatePwdActivity activity = openFromProfile("10001");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_old_pwd).getVisibility());
        type(activity, R.id.text_old_pwd, "123456");
        type(activity, R.id.text_new_pwd, "654321");
        type(activity, R.id.text_new_pwd_again, "654321");
        activity.findViewById(R.id.btn_reset_pwd).performClick();
        await(activity::isFinishing);
        // The old and new passwords travel in one user_update_pwd request, as pwdold and pwd.
        assertEquals("123456", lastRequest("user_update_pwd").get("pwdold"));
        assertEquals("654321", lastRequest("user_update_pwd").get("pwd"));
    }

    @Test
    public void aFirstPasswordIsSetWithoutAnOldOne() throws Exception {
        final UpdatePwdActivity activity = openFromProfile("10003");
        assertEquals(View.GONE, activity.findViewById(R.id.text_old_pwd).getVisibility());
        type(activity, R.id.text_new_pwd, "abc12345");
        type(activity, R.id.text_new_pwd_again, "abc12345");
        activity.findViewById(R.id.btn_reset_pwd).performClick();
        await(activity::isFinishing);
        // With no old password, the pwdold key is left out altogether rather than sent empty.
        // Afterwards the stored has_password is 1.
        assertFalse(lastRequest("user_update_pwd").containsKey("pwdold"));
        assertEquals("1", LoginUtil.getUserInfo(app()).getHas_password());
    }
}
