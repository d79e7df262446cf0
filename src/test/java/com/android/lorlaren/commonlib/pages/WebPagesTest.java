/*
 * Drives the web-page screens through Robolectric against the ServerTest server and checks which
 * URL each screen's WebView loads and how links are routed. The two helpers read the shadow
 * WebView's last loaded URL and the header title from an activity built with setup(). Screens
 * given a url extra are checked at once. The agreement, policy and note screens must first get
 * their URL from the server, so those tests wait for a loaded URL before asserting. They then read
 * the server's request log, whose newest entry is expected to be that lookup.
 */
package com.android.lorlaren.commonlib.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.decorationsubject.InsertAdWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class WebPagesTest extends ServerTest {

    /**
     * Returns what the shadow recorded as the last URL handed to the WebView. It is null until the
     * screen has loaded something, which the await calls below depend on.
     */
    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.myWebView)).getLastLoadedUrl();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.head_text_title)).getText().toString();
    }

    @Test
    public void commonPageLoadsItsUrlAndBackCloses() {
        String url = server.baseUrl() + "h5/about.html";
        Intent intent = new Intent(app(), CommonWebViewActivity.class)
                .putExtra("url", url).putExtra("title", "关于我们");
        Activity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        // The comparison is exact, so the url extra must be loaded as given, with no added query
        // or rewrite.
        assertEquals(url, loadedUrl(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.head_left_img).getVisibility());
        // The header's left image is the back control; a click must finish the screen, not only go
        // back in the WebView.
        activity.findViewById(R.id.head_left_img).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserAndALinkOfThePagesOwnSiteStays() {
        String own = server.baseUrl() + "h5/help.html";
        String other = "https://example.org/offer.html";
        // The same link rule is checked on each of the three WebView screens. Every pass builds
        // its own activity, so the started-intent queue read below holds only that pass's intent.
        for (Class<? extends Activity> type : Arrays.asList(CommonWebViewActivity.class,
                WebViewCommonPageActivity.class, InsertAdWebViewActivity.class)) {
            Intent intent = new Intent(app(), type).putExtra("url", server.baseUrl() + "h5/about.html").putExtra("title", "");
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            WebView web = (WebView) activity.findViewById(R.id.myWebView);
            // false means the WebView keeps the load. A URL under the test server's base URL
            // counts as the page's own site, even though it is a different page from the
            // about.html that is open.
            assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own));
            // true means the client took the link away from the WebView; the next lines show it
            // did so by starting an ACTION_VIEW intent.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // The link leaves the app unchanged: the intent's data is the exact URL that was
            // clicked.
            assertEquals(other, opened.getDataString());
        }
    }

    @Test
    public void appInfoPageFetchesTheAgreementUrlFirst() throws Exception {
        Intent intent = new Intent(app(), AppInfoWebViewActivity.class).putExtra("isRegNote", true);
        final Activity activity = Robolectric.buildActivity(AppInfoWebViewActivity.class, intent).setup().get();
        // No URL is passed in the intent, so nothing loads until the server answers; asserting
        // before this wait could read null.
        await(() -> loadedUrl(activity) != null);
        assertTrue(loadedUrl(activity).startsWith(server.baseUrl()));
        // The newest logged request must be the agreement lookup, so with isRegNote true no other
        // request may follow it while the screen opens.
        assertEquals("user_reg_h5_url", server.requests().get(server.requests().size() - 1).get("action"));
        // The header title is set by the screen itself, since the intent carries no title extra.
        assertTrue(title(activity).length() > 0);
        activity.findViewById(R.id.head_left_img).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPolicyPageShowsThePolicy() throws Exception {
        Intent intent = new Intent(app(), AppInfoWebViewActivity.class).putExtra("isRegNote", false);
        final Activity activity = Robolectric.buildActivity(AppInfoWebViewActivity.class, intent).setup().get();
        await(() -> loadedUrl(activity) != null);
        // With isRegNote false the lookup is expected to carry type "2"; its action is not checked
        // here.
        assertEquals("2", server.requests().get(server.requests().size() - 1).get("type"));
        assertTrue(loadedUrl(activity).startsWith(server.baseUrl()));
    }

    @Test
    public void registrationNotePageLoadsTheNote() throws Exception {
        // Built without an intent, so this screen must choose its page and title with no extras.
        final Activity activity = Robolectric.buildActivity(RegNoteWebViewActivity.class).setup().get();
        await(() -> loadedUrl(activity) != null);
        assertTrue(loadedUrl(activity).startsWith(server.baseUrl()));
        assertTrue(title(activity).length() > 0);
    }

    @Test
    public void commonPageWithBackToMainCloses() {
        String url = server.baseUrl() + "h5/help.html";
        Intent intent = new Intent(app(), WebViewCommonPageActivity.class)
                .putExtra("url", url).putExtra("title", "帮助");
        // Kept as a typed controller so that findViewById on its activity returns the ImageView
        // directly.
        ActivityController<WebViewCommonPageActivity> controller =
                Robolectric.buildActivity(WebViewCommonPageActivity.class, intent).setup();
        assertEquals(url, loadedUrl(controller.get()));
        ImageView back = controller.get().findViewById(R.id.head_left_img);
        // isShown needs the view and all of its ancestors visible, and a drawable must be set, so
        // a hidden or blank back button fails here.
        assertTrue(back.isShown() && back.getDrawable() != null);
        back.performClick();
        assertTrue(controller.get().isFinishing());
    }
}
