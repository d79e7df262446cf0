/*
 * Drives the full-screen photo viewer. Opened from a label list, it pages through that list and
 * uses the list's own request to fetch more. Its like button adds a photo to the user's liked
 * photos on the server and removes it again. The free-design offer and a like while logged out
 * start the expected screens. openViewer, photo, logIn, started and the request lookups come from
 * the shared base class and the stub server.
 */
package com.android.lorlaren.commonlib.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.pages.adapter.GalleryLibraryRecyclerAdpterNew;
import com.android.lorlaren.commonlib.pages.decorationsubject.LabelPhotoListPageActivity;
import com.android.lorlaren.commonlib.pages.decorationsubject.OtherCollectionActivity;
import com.android.lorlaren.commonlib.pages.freeapply.NewFreeDesignApplyActivity;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.util.PhotoLoveSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivityTest extends ServerTest {

    @Test
    public void aPhotoOfALabelListSwipesToTheNextAndPullsTheListsNextPage() throws Exception {
        LabelPhotoListPageActivity.startActivity(app(), "style_id", "1");
        LabelPhotoListPageActivity list = started(LabelPhotoListPageActivity.class);
        final RecyclerView grid = list.findViewById(R.id.gridview_library_photo);
        // Waiting for child views as well as items makes sure a row's view holder exists to be
        // clicked.
        await(() -> grid.getAdapter().getItemCount() > 1 && grid.getChildCount() > 1);
        assertEquals("1", lastRequest("get_photo_list").get("style_id"));

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gallery_photo).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, opened).setup().get();
        // On first open the viewer starts the page guide, so later tests drain that start before
        // they check the next one.
        assertEquals(ShowPhotoPageGuideActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        ViewPager pager = viewer.findViewById(R.id.image_turn_show_view_pager);
        int count = pager.getAdapter().getCount();
        // The viewer gets the whole list, one pager page per grid item.
        assertEquals(grid.getAdapter().getItemCount(), count);

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        // Past the last photo a pull asks the list's own action for its next page.
        pager.setCurrentItem(count - 1, false);
        // The request count is taken before the drag, so the wait detects a new request rather
        // than the first page's.
        final int listRequests = count("get_photo_list");
        pager.beginFakeDrag();
        // Dragging left by 100 px on the last page pulls past its end.
        pager.fakeDragBy(-100);
        pager.endFakeDrag();
        await(() -> count("get_photo_list") > listRequests);
        // The pulled page is page 2 with the same style filter, which shows the viewer reused the
        // list's request.
        assertEquals("2", lastRequest("get_photo_list").get("page"));
        assertEquals("1", lastRequest("get_photo_list").get("style_id"));
    }

    @Test
    public void aLikedPhotoIsAmongTheUsersLikedPhotosUntilUnliked() throws Exception {
        logIn("13800000001");
        final ImageViewActivity viewer = openViewer(photo("2"), photo("3"));
        viewer.findViewById(R.id.img_love).performClick();
        // The wait on the local flag ends once the like is stored, and the add request must carry
        // the photo id.
        await(() -> PhotoLoveSPUtil.isPhotoLoved(app(), "2"));
        assertEquals("2", lastRequest("user_photo_add").get("photo_id"));

        // Opens the collection screen for user 10001; its second tab lists liked photos fetched
        // from the server.
        Intent intent = new Intent(app(), OtherCollectionActivity.class)
                .putExtra("useid", "10001").putExtra("username", "装修小白").putExtra("user_url", "");
        OtherCollectionActivity collection = Robolectric.buildActivity(OtherCollectionActivity.class, intent).setup().get();
        collection.findViewById(R.id.rb_tab_2).performClick();
        final RecyclerView liked = collection.findViewById(R.id.gridview_library_photo);
        await(() -> liked.getAdapter() != null && liked.getAdapter().getItemCount() > 0);
        assertTrue(ids((GalleryLibraryRecyclerAdpterNew) liked.getAdapter()).contains("2"));

        // A second tap on the same button unlikes the photo, which clears the local flag and sends
        // a delete for the same id.
        viewer.findViewById(R.id.img_love).performClick();
        await(() -> !PhotoLoveSPUtil.isPhotoLoved(app(), "2"));
        assertEquals("2", lastRequest("user_photo_del").get("photo_id"));
    }

    /**
     * Collects the photo ids from the adapter's data in list order.
     */
    private static List<String> ids(GalleryLibraryRecyclerAdpterNew adapter) {
        List<String> ids = new ArrayList<>();
        for (Photo p : adapter.getData()) {
            ids.add(p.getPhoto_id());
        }
        return ids;
    }

    @Test
    public void aLikeWhileLoggedOutGoesToLogIn() {
        ImageViewActivity viewer = openViewer(photo("4"));
        // Drops the guide start, so the next started activity is the one the tap causes.
        shadowOf(viewer).getNextStartedActivity();
        viewer.findViewById(R.id.img_love).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PhotoLoveSPUtil.isPhotoLoved(app(), "4"));
    }

    @Test
    public void theFreeDesignOfferCarriesThePhoto() {
        ImageViewActivity viewer = openViewer(photo("6"));
        shadowOf(viewer).getNextStartedActivity();
        viewer.findViewById(R.id.rl_free_design).performClick();
        Intent apply = shadowOf(viewer).getNextStartedActivity();
        assertEquals(NewFreeDesignApplyActivity.class.getName(), apply.getComponent().getClassName());
        // The apply intent marks its source as "1" and carries the photo's id, here "6".
        assertEquals("1", apply.getStringExtra("app_from"));
        assertEquals("6", apply.getStringExtra("app_from_id"));
    }
}
