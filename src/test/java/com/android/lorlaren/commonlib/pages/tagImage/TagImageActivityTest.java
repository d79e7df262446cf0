/*
 * Drives one user path end to end: a long-press on the image viewer opens a menu, the menu's first
 * entry opens the tag screen for photo 1, and tapping one of its tags opens the list of photos
 * with a similar product. Each screen is built by hand from the intent the previous one started.
 * The test also checks the request the tag screen and the similar-photo screen sent to the test
 * server.
 */
package com.android.lorlaren.commonlib.pages.tagImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.pages.ImageViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class TagImageActivityTest extends ServerTest {

    @Test
    public void aPhotosProductTagOpensPhotosOfSimilarProducts() throws Exception {
        // Photo 1 has its products marked; the viewer's long-press menu offers them.
        Photo photo = photo("1");
        photo.setIs_jiatu_processed("1");
        ImageViewActivity viewer = openViewer(photo);
        // Discards the intent the viewer started while opening, so the next call returns the one
        // started by the menu click.
        shadowOf(viewer).getNextStartedActivity();
        View big = viewer.findViewById(R.id.image_turn_show_gestureImageView);
        long now = SystemClock.uptimeMillis();
        // Only a DOWN event is sent and no UP, so the press stays held; idling the main looper for
        // a second lets the long-press fire and show the dialog.
        big.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        assertEquals(viewer.getString(R.string.tag_image), menu.getItemAtPosition(0));
        shadowOf(menu).performItemClick(0);
        Intent tags = shadowOf(viewer).getNextStartedActivity();
        assertEquals(TagImageActivity.class.getName(), tags.getComponent().getClassName());

        TagImageActivity tagScreen = Robolectric.buildActivity(TagImageActivity.class, tags).setup().get();
        final ViewGroup tagGroups = tagScreen.findViewById(R.id.tagsGroup);
        // The tag group gets its three children only after the product list answer arrives, so the
        // test waits for them before reading the request.
        await(() -> tagGroups.getChildCount() == 3);
        assertEquals("1", lastRequest("get_product_list").get("photo_id"));

        // The second tag (index 1) is the one whose product id the next assertion expects to be
        // 12.
        tagGroups.getChildAt(1).performClick();
        Intent similar = shadowOf(tagScreen).getNextStartedActivity();
        assertEquals("12", similar.getStringExtra("product_id"));
        SimilarlyProductPhotoActivity similarScreen = Robolectric.buildActivity(SimilarlyProductPhotoActivity.class, similar).setup().get();
        final RecyclerView list = similarScreen.findViewById(R.id.rv_notification);
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("12", lastRequest("get_similarly_product_photo_list").get("product_id"));
        // The list has rows and the error page is hidden, so the similar-photo request succeeded.
        assertTrue(similarScreen.findViewById(R.id.error_page).getVisibility() != View.VISIBLE);
    }
}
