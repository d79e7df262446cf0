/*
 * Checks the mine tab of the main screen in logged-in and logged-out states and the clear-cache
 * row. showTab opens MainActivity on the mine tab, and nextScreen reads the screen the user row's
 * click started. The cache test plants a file under the app's cache directory, clears the cache,
 * and checks that the file is gone while the login is kept.
 */
package com.android.lorlaren.commonlib.pages.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.pages.mine.login.UserInfoActivity;
import com.android.lorlaren.commonlib.util.LoginUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class NewMineFragmentTest extends ServerTest {

    /** The mine tab of the main screen. */
    private static MainActivity showTab() {
        return mainTab(R.id.main_mine);
    }

    private static String userName(MainActivity host) {
        return ((TextView) host.findViewById(R.id.user_name)).getText().toString();
    }

    @Test
    public void showsTheLoggedInUserAndOpensTheProfile() throws Exception {
        logIn("13800000001");
        MainActivity host = showTab();
        // The logged-in account is expected to show the nickname 装修小白 from the server.
        assertEquals("装修小白", userName(host));
        host.findViewById(R.id.rl_user_information).performClick();
        // With a login, the user row leads to the profile screen.
        Intent next = nextScreen(host);
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedOutItOffersTheLogIn() {
        MainActivity host = showTab();
        // Without a login, the name field shows the login_text string and the same row leads to
        // LoginActivity.
        assertEquals(host.getString(R.string.login_text), userName(host));
        host.findViewById(R.id.rl_user_information).performClick();
        Intent next = nextScreen(host);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void clearsTheCacheAndKeepsTheLogIn() throws Exception {
        logIn("13800000001");
        // An empty file is enough; only its removal by the clear action is checked.
        File cached = new File(app().getCacheDir(), "image_cache/photo_1.png");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        MainActivity host = showTab();
        host.findViewById(R.id.rl_clear_cache).performClick();
        // The file is checked right after the click, so the clearing must be done by the time the
        // click returns.
        assertFalse(cached.exists());
        // Clearing the cache must not log the user out.
        assertTrue(LoginUtil.isUserLogin(app()));
        assertEquals(host.getString(R.string.clear_cache_finished), toast());
    }
}
