/*
 * Tests the service tab of MainActivity. The tab opens with only its refresh button, and a refresh
 * loads the pages returned by "get_service_urls" into a ViewPager with a TabLayout. page() finds
 * the child fragment on show by its pager tag. The web view client sends links on the server to
 * ServiceWebViewActivity and links to other sites to an ACTION_VIEW intent. Pages talk back
 * through the "wjkjNative" bridge, whose jumpTo takes a JSON string. The hotline report and the
 * phone check of the free design form are tested too.
 */
package com.android.lorlaren.commonlib.pages.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.freeapply.NewFreeDesignForServiceFragment;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

import org.junit.Test;
import org.robolectric.Robolectric;


public class NewServiceFragmentTest extends ServerTest {

    private static final String OTHER_SITE = "https://example.org/offer.html";

    /**
     * Set by showTab and read by nextScreen, so showTab must run before any check of a started
     * screen.
     */
    private MainActivity host;

    /** The service tab of the main screen, with nothing cached yet: only its refresh button. */
    private NewServiceFragment showTab() {
        host = mainTab(R.id.main_service);
        NewServiceFragment tab = shown(host, NewServiceFragment.class);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.tv_rerfesh).getVisibility());
        return tab;
    }

    /** Taps the refresh button, which loads the service pages. */
    private static void refresh(final NewServiceFragment tab) throws Exception {
        tab.getView().findViewById(R.id.tv_rerfesh).performClick();
        await(() -> tab.getView().findViewById(R.id.id_viewpager).getVisibility() == View.VISIBLE);
    }

    private static <T extends Fragment> T page(NewServiceFragment tab, Class<T> type) {
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.id_viewpager);
        // FragmentPagerAdapter's tag for the page on show
        String tag = "android:switcher:" + pager.getId() + ":" + pager.getCurrentItem();
        return type.cast(tab.getChildFragmentManager().findFragmentByTag(tag));
    }

    private static String tabTitle(TabLayout tabs, int i) {
        // Each tab shows a custom view, and its label is the custom_indicator_text inside it.
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.custom_indicator_text)).getText().toString();
    }

    @Test
    public void opensAServicePageFromTheTab() throws Exception {
        // a clock a day off: the server refuses the signed request, but its time sets the offset
        RunTimeConstant.SYNCH_TIMESTAMP = 86400000L;
        final NewServiceFragment tab = showTab();
        final int before = count("get_service_urls");
        tab.getView().findViewById(R.id.tv_rerfesh).performClick();
        await(() -> Math.abs(RunTimeConstant.SYNCH_TIMESTAMP) < 60000);
        // Exactly one request was made, and the refresh button is still shown because that request
        // was refused.
        assertEquals(before + 1, count("get_service_urls"));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.tv_rerfesh).getVisibility());
        // The second refresh, now with the corrected offset, shows the pager.
        refresh(tab);
        TabLayout tabs = (TabLayout) tab.getView().findViewById(R.id.indicator);
        assertEquals(3, tabs.getTabCount());
        assertEquals("施工服务", tabTitle(tabs, 0));
        assertEquals("免费设计", tabTitle(tabs, 1));

        WebView web = (WebView) page(tab, ServiceConstructionFragment.class).getView().findViewById(R.id.myWebView);
        assertEquals(server.baseUrl() + "h5/service/construction.html", shadowOf(web).getLastLoadedUrl());
        String link = server.baseUrl() + "h5/service/team.html";
        // A link on the same server is taken over and opened in ServiceWebViewActivity with the
        // link as its url.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent opened = nextScreen(host);
        assertEquals(ServiceWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("url"));
        // a link to another site opens in the browser, away from the app's bridge
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OTHER_SITE));
        assertEquals(Intent.ACTION_VIEW, nextScreen(host).getAction());

        // The detail screen is built from the captured intent, so it loads the same link.
        ServiceWebViewActivity detail = Robolectric.buildActivity(ServiceWebViewActivity.class, opened).setup().get();
        WebView detailWeb = (WebView) detail.findViewById(R.id.myWebView);
        assertEquals(link, shadowOf(detailWeb).getLastLoadedUrl());
        // the page asks the app to open another page in its place
        JavascriptInterface1 bridge = (JavascriptInterface1) shadowOf(detailWeb).getJavascriptInterface("wjkjNative");
        String next = server.baseUrl() + "h5/service/booking.html";
        // jumpTo with wjapp_open_urlstring starts a page for that URL and finishes the current
        // one, so the new page takes its place.
        bridge.jumpTo("{\"wjapp_open_urlstring\":\"" + next + "\"}");
        assertEquals(next, shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aServicePagesLinkToAnotherSiteOpensInTheBrowser() {
        ServiceWebViewActivity page = openPage();
        WebView web = (WebView) page.findViewById(R.id.myWebView);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, OTHER_SITE));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(OTHER_SITE, opened.getDataString());
    }

    private static ServiceWebViewActivity openPage() {
        Intent intent = new Intent(app(), ServiceWebViewActivity.class)
                .putExtra("url", server.baseUrl() + "h5/service/guide.html");
        return Robolectric.buildActivity(ServiceWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void aPageCanCloseTheServiceWebViewsThroughTheBridge() {
        ServiceWebViewActivity page = openPage();
        JavascriptInterface1 bridge = (JavascriptInterface1) shadowOf((WebView) page.findViewById(R.id.myWebView))
                .getJavascriptInterface("wjkjNative");
        // wjapp_backapp "1" asks the page to close. The main looper is idled so the posted close
        // runs before the check.
        bridge.jumpTo("{\"wjapp_backapp\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theHotlineOfAServicePageIsReportedWithoutACachedAppInfo() throws Exception {
        ServiceWebViewActivity page = openPage();
        // head_right_img1 is the hotline button. The test waits until a report containing
        // "service_call_phone" is seen, and the page must stay open.
        page.findViewById(R.id.head_right_img1).performClick();
        await(() -> reported("\"service_call_phone\""));
        assertFalse(page.isFinishing());
    }

    @Test
    public void theTabsFreeDesignFormRefusesABadPhoneNumber() throws Exception {
        NewServiceFragment tab = showTab();
        refresh(tab);
        ((TabLayout) tab.getView().findViewById(R.id.indicator)).getTabAt(1).select();
        View form = page(tab, NewFreeDesignForServiceFragment.class).getView();
        int before = count("apply_common");
        ((EditText) form.findViewById(R.id.et_name)).setText("赵女士");
        ((EditText) form.findViewById(R.id.et_phone1)).setText("1390000");
        form.findViewById(R.id.tv_submit_apply).performClick();
        assertEquals("请输入正确的手机号", toast());
        settle();
        assertEquals(before, count("apply_common"));
    }
}
