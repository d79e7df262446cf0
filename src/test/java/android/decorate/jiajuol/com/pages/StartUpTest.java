/*
 * Drives the start screens against the stub server. splash runs StartUpActivity until both ads are
 * saved and later requests have reached the server, advances 2.5 s of looper time and returns the
 * intent it started; the guide and launch-ad tests build their next activity from it. pick waits
 * until a guide list holds the wanted row, then clicks it. The other tests build MainActivity
 * straight away after setting its input: privacy agreement, saved app info, a saved window ad, a
 * deep-link intent or a posted CtrlOptions. Then they check the dialogs, tabs, dots and started
 * intents that follow.
 */
package android.decorate.jiajuol.com.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.ServerTest;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.biz.dtos.AppInfo;
import com.android.lorlaren.commonlib.biz.dtos.CtrlOptions;
import com.android.lorlaren.commonlib.biz.dtos.WindowAdvertData;
import com.android.lorlaren.commonlib.pages.update.VersionDialogActivity;
import com.android.lorlaren.commonlib.util.AppGuiSPUtil;
import com.android.lorlaren.commonlib.util.AppInfoSPUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** The start: splash, first-run guide, launch ad, and the main screen's own rules. */
public class StartUpTest extends ServerTest {

    /** Runs the launcher activity until its splash hands over, and returns the intent it started. */
    static Intent splash() throws Exception {
        Activity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        await(() -> AppInfoSPUtil.getStartingAD(app()) != null && AppInfoSPUtil.getWindowAD(app()) != null);
        settle();   // the ad's completion, which the splash reads, comes after the saved ad
        // idleFor advances the looper clock, so the splash's delayed work runs at once in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(splash.isFinishing());
        // nextScreen skips permission-request intents, so this is the screen the splash chose, or
        // null if it started none.
        return nextScreen(splash);
    }

    private static void pick(Activity guide, int position) throws Exception {
        // The count must exceed position, e.g. position 2 needs at least 3 rows; the list is
        // looked up again on each check because it may not exist yet.
        await(() -> guide.findViewById(R.id.list) != null
                && ((AbsListView) guide.findViewById(R.id.list)).getAdapter().getCount() > position);
        AbsListView list = guide.findViewById(R.id.list);
        // Clicked with a null view, position passed as both position and id.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartGoesThroughTheGuideToTheMainScreenAndThePrivacyDialog() throws Exception {
        Intent next = splash();
        assertEquals(AppGuideStepsPageActivity.class.getName(), next.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(AppGuideStepsPageActivity.class, next).setup().get();
        pick(guide, 1);                                   // house class "舒适型" (id 2)
        pick(guide, 2);                                   // house type "三居" (id 3)
        pick(guide, 1);                                   // style "北欧" (id 2)
        guide.findViewById(R.id.tv_submit).performClick();
        Intent main = nextScreen(guide);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The house type id 3 comes from the second choice and the style id 2 from the third; the
        // house class, id 2, is checked in the request the server got.
        assertTrue(AppGuiSPUtil.getFinishGuide(app()));
        assertEquals("3", AppGuiSPUtil.getHouseTypeID(app()));
        assertEquals("2", AppGuiSPUtil.getStyleID(app()));
        // The guide's choices reach the server on another thread, so the wait comes before the
        // last entry is read.
        await(() -> !server.applications().isEmpty());
        Map<String, String> sent = server.applications().get(server.applications().size() - 1);
        assertEquals("guidepageLog", sent.get("action"));
        assertEquals("2", sent.get("house_class"));

        Robolectric.buildActivity(MainActivity.class, main).setup();
        // No agreement was saved in this test, so MainActivity shows the privacy dialog during
        // setup.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.tv_dialog_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(privacy.isShowing());
        // Agreement is stored as is_agree in the versioncode preferences, the same ones
        // ServerTest.agreePrivacy writes.
        assertTrue(app().getSharedPreferences("versioncode", Context.MODE_PRIVATE).getBoolean("is_agree", false));
    }

    @Test
    public void decliningThePrivacyTermsClosesTheAppAndTheyAreAskedAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // After the left button finishes the screen, a fresh MainActivity shows the dialog again,
        // recognised by its content view.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content));
    }

    @Test
    public void laterStartShowsTheLaunchAdWhichCountsDownToTheMainScreen() throws Exception {
        // With the guide marked finished, the splash starts the launch ad, and its intent carries
        // the duration as the string "3".
        AppGuiSPUtil.saveFinishGuide(app(), true);
        Intent next = splash();
        assertEquals(AdvertWebView.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("durationTime"));

        // After only create, the page has loaded the intent's url but started nothing; the
        // countdown runs after start, resume and visible, and 3.5 s of looper time then bring
        // MainActivity and finish the ad.
        ActivityController<AdvertWebView> controller = Robolectric.buildActivity(AdvertWebView.class, next).create();
        Activity ad = controller.get();
        assertEquals(next.getStringExtra("url"), shadowOf((WebView) ad.findViewById(R.id.myWebView)).getLastLoadedUrl());
        assertNull(nextScreen(ad));
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(MainActivity.class.getName(), nextScreen(ad).getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void backingOutOfTheLaunchAdOpensNothingLater() throws Exception {
        AppGuiSPUtil.saveFinishGuide(app(), true);
        ActivityController<AdvertWebView> controller = Robolectric.buildActivity(AdvertWebView.class, splash()).create();
        Activity ad = controller.get();
        // The head's left button followed by destroy must leave nothing pending: 3.5 s later no
        // intent has been started.
        ad.findViewById(R.id.head_left_img).performClick();
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(nextScreen(ad));
    }

    @Test
    public void deepLinkOpensTheServiceTab() {
        // Agreed first, so no privacy dialog stands in the way; the link resolves to MainActivity
        // through the manifest, and page 2 is the service tab, marked by the service label's
        // highlight colour.
        agreePrivacy();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("decorate://app/free_design"));
        link.setPackage(app().getPackageName());
        assertEquals(MainActivity.class.getName(),
                app().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(main.getResources().getColor(R.color.color_ed5d36),
                ((TextView) main.findViewById(R.id.main_service_text)).getCurrentTextColor());
    }

    @Test
    public void newDotsFollowCtrlOptionsAndLeavingThePhotoTabClearsItsFlag() throws Exception {
        agreePrivacy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CtrlOptions options = new CtrlOptions();
        options.setTab_photo_up("1");
        options.setTab_subject_up("0");
        // tab_photo_up "1" shows the photo dot on page 0, and the case dot stays invisible.
        EventBus.getDefault().post(options);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_photo_dot).getVisibility());   // on the photo tab (page 0)
        assertEquals(View.INVISIBLE, main.findViewById(R.id.view_case_dot).getVisibility());

        main.findViewById(R.id.main_gallery).performClick();                                 // to the case tab
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.view_photo_dot).getVisibility());
        // Leaving the photo tab hides its dot and clears the flag on the server as notify_state
        // with opt_key tab_photo_up and opt_val "0".
        await(() -> lastRequest("notify_state") != null);
        Map<String, String> notify = lastRequest("notify_state");
        assertEquals("tab_photo_up", notify.get("opt_key"));
        assertEquals("0", notify.get("opt_val"));
    }

    @Test
    public void aNewerAppVersionOpensTheUpdateDialogOnce() {
        agreePrivacy();
        AppInfo info = new AppInfo();
        // A saved version equal to the installed one starts nothing; 1.1.0 starts
        // VersionDialogActivity with the saved description, and after "later" the next
        // MainActivity starts nothing.
        info.setApp_version("1.0");                          // the installed version
        AppInfoSPUtil.saveAppInfo(app(), info);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(nextScreen(main));

        info.setApp_version("1.1.0");
        info.setApp_desc("修复已知问题");
        AppInfoSPUtil.saveAppInfo(app(), info);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent update = nextScreen(main);
        assertEquals(VersionDialogActivity.class.getName(), update.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(VersionDialogActivity.class, update).setup().get();
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_version_desc)).getText().toString());
        dialog.findViewById(R.id.tv_version_later).performClick();
        assertTrue(dialog.isFinishing());

        main = Robolectric.buildActivity(MainActivity.class).setup().get();    // declined: not again
        assertNull(nextScreen(main));
    }

    @Test
    public void windowAdShowsOnceAWeekAndItsSideButtonJumpsToTheFreeDesignTab() {
        agreePrivacy();
        WindowAdvertData ad = new WindowAdvertData();
        ad.setId("1");
        ad.setSkip_type("2");
        ad.setApp_url("native://app/free_design");
        ad.setIs_show_side_btn("1");
        // The app package's name starts with "android.", so Robolectric runs MainActivity on its own
        // clock (System.currentTimeMillis() there is SystemClock.uptimeMillis()).
        long now = SystemClock.uptimeMillis() / 1000;
        ad.setBegin_time(String.valueOf(now - 3600));
        ad.setEnd_time(String.valueOf(now + 3600));
        AppInfoSPUtil.saveWindowAD(app(), ad);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Dialog window = ShadowDialog.getLatestDialog();
        assertNotNull(window.findViewById(R.id.iv_ad_image));
        window.findViewById(R.id.iv_close).performClick();
        assertFalse(window.isShowing());
        // Closing the window leaves the side button showing; its click starts MainActivity with
        // PAGE_JUMP_PARAMS "free_design", the last part of app_url.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_ad_sile).getVisibility());

        main.findViewById(R.id.iv_ad_sile).performClick();
        Intent jump = nextScreen(main);
        assertEquals("free_design", jump.getStringExtra("PAGE_JUMP_PARAMS"));
        assertEquals(MainActivity.class.getName(), app().getPackageManager().resolveActivity(jump, 0).activityInfo.name);
        Robolectric.buildActivity(MainActivity.class).setup();         // closed within the week: not again
        // The latest dialog is still the closed one, so the new MainActivity showed no window ad.
        assertEquals(window, ShadowDialog.getLatestDialog());

        controller.newIntent(jump);                                // singleTask: the jump arrives here
        // The pager moves to page 2, the tab the deep link also opens.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
