package android.decorate.jiajuol.com;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.lorlaren.commonlib.biz.newBiz.DownloadBiz;
import com.android.lorlaren.commonlib.biz.newBiz.LoginBiz;
import com.android.lorlaren.commonlib.biz.newBiz.NotificationCommonBiz;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.lorlaren.analyticslib.net.OkHttpUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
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
}
