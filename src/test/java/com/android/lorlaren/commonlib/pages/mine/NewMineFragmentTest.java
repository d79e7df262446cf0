package com.android.lorlaren.commonlib.pages.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.pages.mine.login.UserInfoActivity;
import com.android.lorlaren.commonlib.util.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

public class NewMineFragmentTest extends ServerTest {

    /** The tab in a host activity, as MainActivity shows it. */
    private static FragmentActivity showTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new NewMineFragment()).commitNow();
        return host;
    }

    private static String userName(FragmentActivity host) {
        return ((TextView) host.findViewById(R.id.user_name)).getText().toString();
    }

    @Test
    public void showsTheLoggedInUserAndOpensTheProfile() throws Exception {
        logIn("13800000001");
        FragmentActivity host = showTab();
        assertEquals("装修小白", userName(host));
        host.findViewById(R.id.rl_user_information).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedOutItOffersTheLogIn() {
        FragmentActivity host = showTab();
        assertEquals(host.getString(R.string.login_text), userName(host));
        host.findViewById(R.id.rl_user_information).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void clearsTheCacheAndKeepsTheLogIn() throws Exception {
        logIn("13800000001");
        File cached = new File(app().getCacheDir(), "image_cache/photo_1.png");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        FragmentActivity host = showTab();
        host.findViewById(R.id.rl_clear_cache).performClick();
        assertFalse(cached.exists());
        assertTrue(LoginUtil.isUserLogin(app()));
        assertEquals(host.getString(R.string.clear_cache_finished), toast());
    }
}
