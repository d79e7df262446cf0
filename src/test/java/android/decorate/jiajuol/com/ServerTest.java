package android.decorate.jiajuol.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.decorate.jiajuol.com.wxapi.WXEntryActivity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.newBiz.DownloadBiz;
import com.android.lorlaren.commonlib.biz.newBiz.LoginBiz;
import com.android.lorlaren.commonlib.biz.newBiz.NotificationCommonBiz;
import com.android.lorlaren.commonlib.pages.ImageViewActivity;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.pages.update.VersionDialogActivity;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.lorlaren.analyticslib.net.OkHttpUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Tests run on the app as JApplication sets it up, pointed at a stub server on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        RunTimeConstant.HOST = server.baseUrl();
        OkHttpUtil.BASE_URL = server.analyticsUrl();
        // The request singletons keep the Retrofit of the HOST they were first built with, and
        // each test class has a server of its own: drop them so the next use builds them afresh.
        dropSingleton(LoginBiz.class, "singleton");
        dropSingleton(NotificationCommonBiz.class, "singleton");
        dropSingleton(DownloadBiz.class, "downloadBiz");
        dropSingleton(VersionDialogActivity.class, "offeredVersion");   // each test is a new run
    }

    private static void dropSingleton(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a request that is on its way reach the server, so that a count of them can fail. */
    protected static void settle() throws Exception {
        final long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    /** The next activity a screen started, leaving out the platform's permission prompts. */
    protected static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** The main screen, privacy terms agreed, on the tab of this bottom button. */
    protected static MainActivity mainTab(int tabButton) {
        agreePrivacy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The activity the app was last asked to start, set up as the system would. */
    protected static <T extends Activity> T started(Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(app()).getNextStartedActivity()).setup().get();
    }

    /** The fragment of that type the activity shows. */
    protected static <F extends Fragment> F shown(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The last request the server got with this action, or null. */
    protected static Map<String, String> lastRequest(String action) {
        List<Map<String, String>> requests = server.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (action.equals(requests.get(i).get("action"))) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** How many requests with this action the server got. */
    protected static int count(String action) {
        int n = 0;
        for (Map<String, String> r : server.requests()) {
            n += action.equals(r.get("action")) ? 1 : 0;
        }
        return n;
    }

    /** Whether an analytics upload holds all these words. */
    protected static boolean reported(String... words) {
        for (String upload : server.analyticsUploads()) {
            boolean all = true;
            for (String word : words) {
                all &= upload.contains(word);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** The text of the app's latest toast (ToastView), or null. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()
                .findViewById(R.id.toast_text)).getText().toString();
    }

    /** The user has agreed to the privacy terms MainActivity asks for. */
    protected static void agreePrivacy() {
        app().getSharedPreferences("versioncode", Context.MODE_PRIVATE).edit().putBoolean("is_agree", true).commit();
    }

    /** Logs in with the password form of the log-in screen. */
    protected static void logIn(String phone) throws Exception {
        LoginActivity.startActivity(app());
        final LoginActivity login = started(LoginActivity.class);
        login.findViewById(R.id.tv_login_by_pwd).performClick();
        ((EditText) login.findViewById(R.id.text_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.text_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        await(login::isFinishing);
    }

    /** A photo of the stub server's, as the lists hand it to the viewer. */
    protected static Photo photo(String id) {
        Photo photo = new Photo();
        photo.setPhoto_id(id);
        photo.setPhoto_img_l(server.baseUrl() + "img/photo/" + id + "_l_1600x1200.png");
        photo.setWidth("1600");
        photo.setHeight("1200");
        return photo;
    }

    /** Opens the photo viewer on the first of these photos, as a photo list does. */
    protected static ImageViewActivity openViewer(Photo... photos) {
        List<Photo> list = new ArrayList<>();
        for (Photo p : photos) {
            list.add(p);
        }
        ImageViewActivity.startActivity(app(), list, 0, "picture", new HashMap<String, String>());
        return started(ImageViewActivity.class);
    }

    /**
     * WeChat answers a sign-in by starting WXEntryActivity; the SDK reads the answer from its
     * intent and hands it to onResp (its check that the intent comes from WeChat can't pass here,
     * so the answer is handed over).
     */
    protected static WXEntryActivity weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(app(), WXEntryActivity.class).putExtras(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        entry.onResp(new SendAuth.Resp(intent.getExtras()));
        return entry;
    }
}
