/*
 * Opens the notification list and waits for its five messages. It checks that the newest one is an
 * unread type "1" message, then taps it. The intent this starts is used to build
 * BaseNotificationPhotoListActivity, which must request that message's batch, show twelve photos
 * and keep its error page hidden.
 */
package com.android.lorlaren.commonlib.pages.push.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.PushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;


public class BaseNotificationListActivityTest extends ServerTest {

    @Test
    public void aPhotoMessageOpensItsPhotos() throws Exception {
        BaseNotificationListActivity.startActivity(app());
        BaseNotificationListActivity messages = started(BaseNotificationListActivity.class);
        final ListView list = (ListView) messages.findViewById(R.id.listview_notification);
        // The adapter fills in after the server answers, so the test waits for the count rather
        // than reading it at once.
        await(() -> list.getAdapter().getCount() == 5);

        // Newest first: "厨房收纳的12个好点子", a photo message of batch p203, not read yet.
        PushMessage first = (PushMessage) list.getAdapter().getItem(0);
        assertEquals("1", first.getType());
        assertEquals("0", first.getIs_view());
        // Only the position matters to the item listener, so a null view and an id of 0 are enough
        // to tap row 0.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(BaseNotificationPhotoListActivity.class.getName(), next.getComponent().getClassName());

        // Building the photo screen from the captured intent hands it the extras the list put in,
        // which include the batch of the tapped message.
        BaseNotificationPhotoListActivity photos = Robolectric.buildActivity(BaseNotificationPhotoListActivity.class, next)
                .setup().get();
        final RecyclerView grid = (RecyclerView) photos.findViewById(R.id.rv_notification);
        await(() -> grid.getAdapter().getItemCount() == 12);
        // The batch sent in the request is the one carried by the tapped message, here p203.
        assertEquals("p203", lastRequest("get_user_push_photo_list").get("batch"));
        assertEquals(View.GONE, photos.findViewById(R.id.error_page).getVisibility());
    }
}
