/*
 * Drives a later app start against a stub server whose launch ad lies wholly in the past. It
 * checks that the splash hands straight to the main screen, and then what that screen offers. A
 * class-level setup replaces the base class's shared server with one that serves an edited copy of
 * the stub data, so every test here sees the ended ad. The test walks the splash, the main pager,
 * the update prompt and the service tab's call button in that order, and each step reads state the
 * previous one left.
 */
package android.decorate.jiajuol.com.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.ServerTest;
import android.decorate.jiajuol.com.pages.gallery.GalleryLibraryFragment;
import android.decorate.jiajuol.com.pages.gallery.HomePageFragment;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.lorlaren.commonlib.pages.mine.NewMineFragment;
import com.android.lorlaren.commonlib.pages.service.NewServiceFragment;
import com.android.lorlaren.commonlib.pages.update.VersionDialogActivity;
import com.android.lorlaren.commonlib.util.AppGuiSPUtil;
import com.android.lorlaren.commonlib.util.AppInfoSPUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/** A later start while no launch ad runs (the data set's ad ended yesterday). */
public class StartUpWithoutAdTest extends ServerTest {

    @BeforeClass
    public static void serverWhoseLaunchAdHasEnded() throws Exception {
        // The base class's server must stop before a new one takes over the shared field. The
        // edited data goes into a temp directory so the stub data on disk stays unchanged for
        // other test classes.
        server.stop();
        File dir = Files.createTempDirectory("stub-data").toFile();
        for (File f : new File("stubs/server/data").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        File site = new File(dir, "site.json");
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(site.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Both values are days relative to today. Begin -10 and end -1 make the ad window run from
        // ten days back to yesterday, so no day of it includes today.
        data.getAsJsonObject("start_ad").addProperty("begin_days", -10);
        data.getAsJsonObject("start_ad").addProperty("end_days", -1);
        Files.write(site.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Reassigning the shared field sends later reads of server, such as request lookups, to
        // this instance.
        server = StubServer.start(0, null, dir);
    }

    @Test
    public void laterStartGoesStraightToTheMainScreenWhichOffersTheUpdateAndDialsTheHotline() throws Exception {
        // Marking the guide finished and privacy agreed gives the app the state of a user who has
        // started it before, so the splash has no guide or privacy step to take.
        AppGuiSPUtil.saveFinishGuide(app(), true);
        agreePrivacy();
        Intent next = StartUpTest.splash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen reads the app info and service info that the splash fetch stores, so
        // building it before both are saved would race that fetch.
        await(() -> AppInfoSPUtil.getAppInfo(app()) != null && AppInfoSPUtil.getServiceInfo(app()) != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The three arrays are parallel: index i gives the fragment class, the tab label view and
        // the label text for pager page i.
        Class<?>[] pages = {GalleryLibraryFragment.class, HomePageFragment.class, NewServiceFragment.class, NewMineFragment.class};
        int[] tabs = {R.id.main_case_text, R.id.main_gallery_text, R.id.main_service_text, R.id.main_mine_text};
        String[] names = {"效果图", "案例", "服务", "我的"};
        for (int i = 0; i < 4; i++) {
            Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(pages[i], page.getClass());
            assertEquals(names[i], ((TextView) main.findViewById(tabs[i])).getText().toString());
        }
        // agreed before: no privacy dialog (the window ad may show)
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog may exist, but it must not be one that carries the privacy text view.
        assertTrue(dialog == null || dialog.findViewById(R.id.tv_dialog_content) == null);
        // the data set offers 1.1.0 to this 1.0
        assertEquals(VersionDialogActivity.class.getName(), nextScreen(main).getComponent().getClassName());

        main.findViewById(R.id.main_service).performClick();
        View service = shown(main, NewServiceFragment.class).getView();
        assertEquals(View.VISIBLE, service.findViewById(R.id.id_viewpager).getVisibility());
        // A placeholder dialer activity with an ACTION_DIAL filter for tel URIs is registered in
        // Robolectric's package manager, so the dial intent has an activity to resolve to.
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(dialer, dial);
        service.findViewById(R.id.iv_phone).performClick();
        assertEquals("tel:4000000000", nextScreen(main).getDataString());
    }
}
