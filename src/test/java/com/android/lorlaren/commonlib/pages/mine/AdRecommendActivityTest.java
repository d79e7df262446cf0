/*
 * Opens the ad list, clicks one ad and checks that it leads to an app screen with the ad's
 * parameters and that the click is reported to the server. The clicked intent is resolved through
 * the package manager, since it names a screen by action rather than by class. The target screen
 * is then built from that intent and must load its photos using the passed parameters. The ad
 * event is read last because it is awaited separately from the page load.
 */
package com.android.lorlaren.commonlib.pages.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorate.jiajuol.com.ServerTest;
import android.support.v7.widget.RecyclerView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.push.page.BaseNotificationPhotoListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class AdRecommendActivityTest extends ServerTest {

    @Test
    public void anAdOpensItsPageAndIsCounted() throws Exception {
        AdRecommendActivity.startActivity(app());
        // visible() attaches the window so the RecyclerView lays out rows; without it no view
        // holder could be found to click.
        final AdRecommendActivity activity = Robolectric.buildActivity(AdRecommendActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().visible().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_user_list);
        // Eight ads are expected from the server before any row is used.
        await(() -> list.getAdapter().getItemCount() == 8);

        // The fourth ad ("北欧风合集") names the app page recommend_photo_list?style_id=2.
        list.scrollToPosition(3);
        // Scrolling only requests the move; the wait covers the layout pass that creates row 3's
        // holder.
        await(() -> list.findViewHolderForAdapterPosition(3) != null);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // An app page is named by an action the manifest gives to its screen.
        assertEquals(BaseNotificationPhotoListActivity.class.getName(),
                app().getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // The ad's query style_id=2 is passed on as a JSON object string in PAGE_JUMP_PARAMS.
        assertEquals("{\"style_id\":\"2\"}", next.getStringExtra("PAGE_JUMP_PARAMS"));
        final BaseNotificationPhotoListActivity page = Robolectric.buildActivity(BaseNotificationPhotoListActivity.class, next)
                .setup().get();
        final RecyclerView photos = (RecyclerView) page.findViewById(R.id.rv_notification);
        await(() -> photos.getAdapter().getItemCount() > 0);
        // The photo list request carries the style_id taken from those parameters.
        assertEquals("2", lastRequest("get_user_push_photo_list").get("style_id"));

        // The ad event is awaited apart from the page, since it need not arrive before the photos
        // load.
        await(() -> server.adEvents().size() > 0);
        Map<String, String> counted = server.adEvents().get(server.adEvents().size() - 1);
        // The newest event must name the clicked ad, id 303, with event code 2.
        assertEquals("303", counted.get("ad_id"));
        assertEquals("2", counted.get("event"));
    }
}
