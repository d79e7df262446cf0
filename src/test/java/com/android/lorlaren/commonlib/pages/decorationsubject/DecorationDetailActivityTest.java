/*
 * Exercises the case detail screen, the designer screen and the label list against the test
 * server: liking a case, refreshing a case that does not exist, following a label, and opening a
 * designer's avatar full size. openCase starts a case and waits until its title is filled, which
 * marks the end of the first load. A screen reached by a click is rebuilt from the exact intent
 * the click started, so the test checks both that intent and the request the new screen then
 * sends. lastRequest and count read the server's request log by action name.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.SingleBigImageActivity;
import com.android.lorlaren.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.lorlaren.commonlib.util.SubjectLoveSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;


public class DecorationDetailActivityTest extends ServerTest {

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The caller is always given "case_list" as the second argument; the title wait keeps
     * assertions off a half-loaded screen.
     */
    private static DecorationDetailActivity openCase(String id) throws Exception {
        DecorationDetailActivity.startActivity(app(), id, "case_list");
        final DecorationDetailActivity detail = started(DecorationDetailActivity.class);
        await(() -> text(detail.getWindow().getDecorView(), R.id.tv_title).length() > 0);
        return detail;
    }

    @Test
    public void aLikedCaseCountsTheLikeAndOpensItsDesigner() throws Exception {
        logIn("13800000001");
        final DecorationDetailActivity detail = openCase("3");
        final View screen = detail.getWindow().getDecorView();
        // The like count is read before clicking so the test can expect exactly one more, whatever
        // the server's starting count is.
        final int likes = Integer.parseInt(text(screen, R.id.tv_likes_numb));
        final RecyclerView similar = detail.findViewById(R.id.recycler_view);
        final GridView likers = detail.findViewById(R.id.grid_like_users);
        // The similar cases and likers load apart from the title, so they are awaited before the
        // like click that could otherwise race them.
        await(() -> similar.getAdapter().getItemCount() > 0 && likers.getAdapter().getCount() > 0);

        screen.findViewById(R.id.cbx_like).performClick();
        // The like is recorded locally in SubjectLoveSPUtil under the case id; waiting on it shows
        // the click was handled before the request log is read.
        await(() -> SubjectLoveSPUtil.isSubjectLoved(app(), "3"));
        assertEquals("3", lastRequest("user_subject_add").get("subject_id"));
        // The count is bumped by one on screen, for example 12 becomes 13, and not reloaded.
        assertEquals(String.valueOf(likes + 1), text(screen, R.id.tv_likes_numb));

        screen.findViewById(R.id.iv_designer).performClick();
        // The designer screen is built from the intent the avatar click started, so the designer
        // id reaches it only through that intent.
        Intent designerIntent = shadowOf(detail).getNextStartedActivity();
        DesignerDetailActivity designer = Robolectric.buildActivity(DesignerDetailActivity.class, designerIntent).setup().get();
        final View designerScreen = designer.getWindow().getDecorView();
        await(() -> text(designerScreen, R.id.designer_name).length() > 0);
        assertEquals("3", lastRequest("get_designer_info").get("designer_id"));
        RecyclerView cases = designer.findViewById(R.id.designer_subject_listview);
        assertTrue(cases.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aRefreshOfAMissingCaseStopsSpinning() throws Exception {
        DecorationDetailActivity.startActivity(app(), "999", "case_list");
        DecorationDetailActivity detail = started(DecorationDetailActivity.class);
        // Exactly one subject lookup has to happen on open before the manual refresh is started.
        await(() -> count("get_subject_info") == 1);
        SwipeToLoadLayout swipe = detail.findViewById(R.id.swipeToLoadLayout);
        // Setting the spinner by hand triggers the screen's refresh, which sends a second subject
        // lookup for the same missing case.
        swipe.setRefreshing(true);
        await(() -> count("get_subject_info") == 2);
        // After the second lookup fails, settle lets the response be handled so that the spinner
        // state is final before it is checked.
        settle();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aCaseLabelOpensTheCasesWithThatLabel() throws Exception {
        DecorationDetailActivity detail = openCase("3");
        ViewGroup labels = detail.findViewById(R.id.tag_lables);
        // Any label works here; the first is chosen, while the last one leads to the building
        // screen instead.
        labels.getChildAt(0).performClick();
        Intent labelIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(LabelCaseListPageActivity.class.getName(), labelIntent.getComponent().getClassName());
        // The label screen's intent names its filter by a parameter name in key and a value in id,
        // so the check below needs no fixed name.
        final String key = labelIntent.getStringExtra("key");
        final String id = labelIntent.getStringExtra("id");

        LabelCaseListPageActivity labelList = Robolectric.buildActivity(LabelCaseListPageActivity.class, labelIntent).setup().get();
        final RecyclerView cases = labelList.findViewById(R.id.listview_cases);
        // The list request must carry the label's id under the parameter named by key, for example
        // key "style" with id "4" must send style=4.
        await(() -> cases.getAdapter().getItemCount() > 0 && id.equals(lastRequest("get_subject_list").get(key)));
    }

    @Test
    public void theDesignersAvatarOpensFullSizeThoughItHasNoSize() throws Exception {
        DesignerDetailActivity.startActivity(app(), "2");
        final DesignerDetailActivity designer = started(DesignerDetailActivity.class);
        await(() -> text(designer.getWindow().getDecorView(), R.id.designer_name).length() > 0);
        // Designer 2's avatar is expected to come with no image size, and it must still open the
        // full-size viewer.
        designer.findViewById(R.id.designer_photo).performClick();
        Intent big = shadowOf(designer).getNextStartedActivity();
        assertEquals(SingleBigImageActivity.class.getName(), big.getComponent().getClassName());
        SingleBigImageActivity bigImage = Robolectric.buildActivity(SingleBigImageActivity.class, big).setup().get();
        ViewPager pager = bigImage.findViewById(R.id.image_turn_show_view_pager);
        // A single avatar gives a pager with exactly one page.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(bigImage.findViewById(R.id.image_turn_show_gestureImageView) != null);
        bigImage.findViewById(R.id.scroll_container).scrollTo(0, 50);           // pushed up: no similar list
        assertEquals(View.GONE, bigImage.findViewById(R.id.layout2).getVisibility());
    }
}
