/*
 * Checks the about screen, which loads a bundled asset page and whose header's right text opens
 * CommonWebViewActivity with a privacy policy URL and a title. The URL depends on the static
 * RunTimeConstant.APP_IDENTIFIER. One test changes that identifier, so the @After hook restores
 * the value that was captured when the test instance was built.
 */
package com.android.lorlaren.commonlib.pages.mine.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.webkit.WebView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.CommonWebViewActivity;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

import org.junit.After;
import org.junit.Test;

public class AboutUsActivityTest extends ServerTest {

    /**
     * JUnit builds a new instance for each test, so this field holds the identifier as it was
     * before the test ran. Without the restore, later tests would still see the
     * "com.wjkj.decorate" value.
     */
    private final String identifier = RunTimeConstant.APP_IDENTIFIER;

    @After
    public void restoreIdentifier() {
        RunTimeConstant.APP_IDENTIFIER = identifier;
    }

    private static AboutUsActivity open() {
        // The screen is launched through its own static entry point rather than built directly, so
        // the intent under test is the one that entry point makes.
        AboutUsActivity.startActivity(app());
        return started(AboutUsActivity.class);
    }

    @Test
    public void showsTheAssetPageAndOpensThePrivacyPolicy() {
        AboutUsActivity activity = open();
        WebView page = (WebView) activity.findViewById(R.id.webview_about_us);
        // Robolectric's WebView shadow records the last URL loaded, which here is the packaged
        // asset page.
        assertEquals("file:///android_asset/aboutus.html", shadowOf(page).getLastLoadedUrl());
        activity.findViewById(R.id.head_right_text).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Tapping head_right_text must start the common web view with both a url and a title
        // extra.
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.getString(R.string.privacy_agreement_ftmd), next.getStringExtra("url"));
        assertEquals("隐私政策", next.getStringExtra("title"));
    }

    @Test
    public void aWjkjAppOpensItsOwnPolicy() {
        // With this identifier, the policy link has to switch to the privacy_agreement_wjkj
        // string.
        RunTimeConstant.APP_IDENTIFIER = "com.wjkj.decorate";
        AboutUsActivity activity = open();
        activity.findViewById(R.id.head_right_text).performClick();
        assertEquals(activity.getString(R.string.privacy_agreement_wjkj),
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
