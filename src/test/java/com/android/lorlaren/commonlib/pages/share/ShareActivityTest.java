/*
 * Shares from the photo viewer and from the case detail screen. Each of them starts ShareActivity
 * with share_type "img" or "h5" and an id, and the test builds ShareActivity from that intent and
 * presses its buttons. With no app installed, wexinBtn shows a not-installed toast. After a
 * package is installed through the shadow package manager, qqBtn ends in share_failed and the
 * screen stays open. sinaBtn, with storage permission granted, saves the picture as share_tmp.jpg
 * in Downloads before showing auth_failed, and a local server checks that the picture is also
 * downloaded when sent chunked without a length.
 */
package com.android.lorlaren.commonlib.pages.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.decorate.jiajuol.com.ServerTest;
import android.os.Environment;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.ImageViewActivity;
import com.android.lorlaren.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;

public class ShareActivityTest extends ServerTest {

    @Test
    public void aPhotoSharedToQqGetsTheStandInsAnswerAndCancelCloses() throws Exception {
        ImageViewActivity viewer = openViewer(photo("7"));
        // Discards the started activity that is already queued, so the next read returns the share
        // intent.
        shadowOf(viewer).getNextStartedActivity();
        viewer.findViewById(R.id.share_image).performClick();
        Intent shareIntent = shadowOf(viewer).getNextStartedActivity();
        assertEquals("img", shareIntent.getStringExtra("share_type"));
        assertEquals("7", shareIntent.getStringExtra("photo_id"));

        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
        share.findViewById(R.id.wexinBtn).performClick();
        assertEquals(share.getString(R.string.wechat_not_installed_tip), toast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package named com.tencent.mobileqq lets the qqBtn path go past its
        // installed check.
        shadowOf(app().getPackageManager()).installPackage(qq);
        share.findViewById(R.id.qqBtn).performClick();
        await(() -> share.getString(R.string.share_failed).equals(toast()));
        assertFalse(share.isFinishing());

        share.findViewById(R.id.cancleBtn).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void aCaseSharedToWeiboDownloadsItsTitlePictureFirst() throws Exception {
        DecorationDetailActivity.startActivity(app(), "5", "case_list");
        final DecorationDetailActivity detail = started(DecorationDetailActivity.class);
        await(() -> ((TextView) detail.findViewById(R.id.tv_title)).getText().length() > 0);
        detail.findViewById(R.id.head_right_img1).performClick();
        Intent shareIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals("h5", shareIntent.getStringExtra("share_type"));
        assertEquals("5", shareIntent.getStringExtra("subject_id"));

        // The permission is granted before the activity is built, so the download can write to
        // external storage.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
        // The place where the share flow is expected to save the case's title picture.
        final File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_tmp.jpg");
        share.findViewById(R.id.sinaBtn).performClick();
        await(() -> share.getString(R.string.auth_failed).equals(toast()));
        // A non-empty file shows that the download finished before the auth_failed toast appeared.
        assertTrue(picture.length() > 0);
    }

    @Test
    public void aPictureSentInChunksWithoutALengthIsStillShared() throws Exception {
        // The bytes of photo 5's large image, read from the test server and served again below.
        final byte[] picture = new URL(photo("5").getPhoto_img_l()).openStream().readAllBytes();
        // Port 0 lets the system pick a free port, which is read back from getAddress().
        HttpServer chunked = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        chunked.createContext("/", exchange -> {
            // In the JDK HttpServer, a length of 0 means a chunked body with no Content-Length
            // header.
            exchange.sendResponseHeaders(200, 0);   // 0: chunked, no length
            exchange.getResponseBody().write(picture);
            exchange.close();
        });
        chunked.start();
        try {
            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent intent = new Intent(app(), ShareActivity.class).putExtra("share_type", "img").putExtra("photo_id", "5")
                    .putExtra("photo_url", "http://localhost:" + chunked.getAddress().getPort() + "/5.png");
            final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
            share.findViewById(R.id.sinaBtn).performClick();
            // Waits for either toast, so a failed download also ends the wait; only auth_failed
            // passes the check after it.
            await(() -> share.getString(R.string.auth_failed).equals(toast())
                    || share.getString(R.string.share_access_image_failed).equals(toast()));
            assertEquals(share.getString(R.string.auth_failed), toast());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            chunked.stop(0);
        }
    }
}
