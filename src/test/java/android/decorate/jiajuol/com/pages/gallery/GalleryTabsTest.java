/*
 * Exercises the photo tab and the case tab of the main screen against the stub server. It covers
 * the first page load, filter choices, paging on scroll, and what happens when the server refuses
 * a request because of a bad sign. The helpers open the main screen with privacy agreed and return
 * the wanted tab's fragment, read the data lists behind each tab's RecyclerView adapter, and pick
 * a filter the way a user would, through the tab's popup grid. Tests that break signing swap the
 * static sign key and restore it in a finally block, because every later test in the run shares
 * that key.
 */
package android.decorate.jiajuol.com.pages.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.ServerTest;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.pages.expandtab.ExpandTabView;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

/** Tab 0 (photos) and tab 1 (cases) of the main screen against the stub server. */
public class GalleryTabsTest extends ServerTest {

    /**
     * Privacy must be agreed before the activity is built; otherwise the main screen would open
     * behind the privacy dialog instead of with ready tabs.
     */
    private static <F extends Fragment> F page(Class<F> type) {
        agreePrivacy();
        return shown(Robolectric.buildActivity(MainActivity.class).setup().get(), type);
    }

    @SuppressWarnings("unchecked")
    private static List<Photo> photos(Fragment page) {
        // Callers compare the returned list by identity to tell whether the adapter's list was
        // replaced after a filter.
        return ((BaseQuickAdapter<Photo, ?>) ((RecyclerView) page.getView().findViewById(R.id.gridview_library_photo)).getAdapter()).getData();
    }

    @SuppressWarnings("unchecked")
    private static List<DecorationCase> cases(Fragment page) {
        return ((BaseQuickAdapter<DecorationCase, ?>) ((RecyclerView) page.getView().findViewById(R.id.listview_cases)).getAdapter()).getData();
    }

    /** Opens filter tab `tab` and taps its choice `choice` (0 is "全部"), as a user does. */
    private static void choose(Fragment page, int tab, int choice) throws Exception {
        ExpandTabView tabs = page.getView().findViewById(R.id.expand_tab);
        // The filter tabs are built from server data, so the tab count grows only after that data
        // arrives; clicking earlier would reach a missing child.
        await(() -> tabs.getTabCount() > tab);
        tabs.getChildAt(tab).performClick();
        // Clicking the tab opens a popup window, and the latest popup is taken to be the one just
        // opened.
        GridView grid = shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.expand_tab_popview1_gridView);
        // A fresh view for the choice is made from the grid's adapter and clicked, which relies on
        // that view carrying the click handler.
        grid.getAdapter().getView(choice, null, grid).performClick();
        // After the choice, the tab's first child must show the chosen item's name, so choice 2 on
        // tab 1 puts that item's name on the tab.
        assertEquals(((com.android.lorlaren.commonlib.biz.dtos.TypeList) grid.getAdapter().getItem(choice)).getName(),
                ((TextView) ((ViewGroup) tabs.getChildAt(tab)).getChildAt(0)).getText().toString());
    }

    @Test
    public void photoTabListsPhotosAndAFilterNarrowsThem() throws Exception {
        GalleryLibraryFragment gallery = page(GalleryLibraryFragment.class);
        // The one-element array lets the lambda store the list while the local variable stays
        // effectively final.
        List<Photo>[] photos = new List[1];
        await(() -> (photos[0] = photos(gallery)).size() == 24);
        assertTrue(photos[0].stream().anyMatch(p -> "1".equals(p.getIs_ad())));      // a flow ad among them

        choose(gallery, 1, 2);                                                     // 风格: 北欧
        // A different, non-empty list object means the filtered response replaced the unfiltered
        // first page.
        await(() -> !photos(gallery).isEmpty() && photos(gallery) != photos[0]);
        // The filter is checked twice: in the request that was sent, and in the label of every
        // photo that came back.
        assertEquals("2", lastRequest("get_photo_list").get("style_id"));
        List<Photo> narrowed = photos(gallery);
        assertTrue(narrowed.size() < 24);
        for (Photo p : narrowed) {
            assertTrue(p.getLabel(), p.getLabel().contains("北欧"));
        }
    }

    @Test
    public void photoTabLoadsTheNextPageAtTheEndOfTheList() throws Exception {
        GalleryLibraryFragment gallery = page(GalleryLibraryFragment.class);
        await(() -> photos(gallery).size() == 24);
        RecyclerView list = gallery.getView().findViewById(R.id.gridview_library_photo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Index 23 is the last of the first page's 24 rows. After the layout settles, scrolling
        // there should trigger the load-more that asks for page 2 and grows the list to 48.
        list.scrollToPosition(23);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
        System.err.println("DBG2 " + count("get_photo_list") + " " + lastRequest("get_photo_list") + photos(gallery).size());
        await(() -> photos(gallery).size() == 48);
        assertEquals("2", lastRequest("get_photo_list").get("page"));
    }

    @Test
    public void aRefusedNextPageIsAskedForAgain() throws Exception {
        GalleryLibraryFragment gallery = page(GalleryLibraryFragment.class);
        await(() -> photos(gallery).size() == 24);
        RecyclerView list = gallery.getView().findViewById(R.id.gridview_library_photo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The static sign key is saved so the finally block can restore it whatever happens.
        String key = RunTimeConstant.SIGN_KEY;
        // With a key the server does not share, the page-2 request fails the server's sign check,
        // and the server's refusal text appears as a toast.
        RunTimeConstant.SIGN_KEY = "not-the-servers-key";
        try {
            list.scrollToPosition(23);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            await(() -> "签名错误".equals(toast()));
        } finally {
            RunTimeConstant.SIGN_KEY = key;
        }
        // Rebinding the last row lets the list ask for the next page again. Reaching 48 rows with
        // page "2" shows that the refused request did not advance the page counter.
        list.getAdapter().notifyItemChanged(23);     // the last row is shown again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> photos(gallery).size() == 48);
        assertEquals("2", lastRequest("get_photo_list").get("page"));
    }

    @Test
    public void caseTabListsCasesAndAFilterNarrowsThem() throws Exception {
        HomePageFragment home = page(HomePageFragment.class);
        List<DecorationCase>[] cases = new List[1];
        await(() -> (cases[0] = cases(home)).size() == 24);
        // At least one case in the first page is an ad entry, marked by ad type "1".
        assertTrue(cases[0].stream().anyMatch(c -> "1".equals(c.getAd_type())));

        choose(home, 1, 3);                                                        // 户型: 三居
        await(() -> !cases(home).isEmpty() && cases(home) != cases[0]);
        // The chosen layout is sent as house_type_id "3", and every case returned must carry the
        // chosen layout name.
        assertEquals("3", lastRequest("get_subject_list").get("house_type_id"));
        List<DecorationCase> narrowed = cases(home);
        assertTrue(narrowed.size() < 24);
        for (DecorationCase c : narrowed) {
            assertEquals("三居", c.getHouse_type_name());
        }
    }

    @Test
    public void aRefusedFirstPageShowsTheServersReasonOnTheErrorPage() throws Exception {
        String key = RunTimeConstant.SIGN_KEY;
        // The key is already wrong when the tab opens, so the very first page request is refused.
        RunTimeConstant.SIGN_KEY = "not-the-servers-key";
        try {
            GalleryLibraryFragment gallery = page(GalleryLibraryFragment.class);
            View errorPage = gallery.getView().findViewById(R.id.error_page);
            await(() -> errorPage.getVisibility() == View.VISIBLE);
            // The error page's message view carries the server's refusal text, and no photo
            // reaches the list.
            assertEquals("签名错误", ((TextView) errorPage.findViewById(R.id.tv_network_connect_failed)).getText().toString());
            assertTrue(photos(gallery).isEmpty());
        } finally {
            RunTimeConstant.SIGN_KEY = key;
        }
    }
}
