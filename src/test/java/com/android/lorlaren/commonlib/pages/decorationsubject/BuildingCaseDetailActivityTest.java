/*
 * Follows a case's building label from the case detail screen into the building screen, then opens
 * an unknown building id to check the empty state. Each screen fills itself from the test server
 * after it starts, so every check first waits for the views it reads. The building screen is built
 * from the exact intent the label click started, so the building id travels only through that
 * intent's building_id extra.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;


public class BuildingCaseDetailActivityTest extends ServerTest {

    @Test
    public void aCasesBuildingLabelOpensTheBuildingWithItsCases() throws Exception {
        DecorationDetailActivity.startActivity(app(), "3", "case_list");
        final DecorationDetailActivity detail = started(DecorationDetailActivity.class);
        final ViewGroup labels = detail.findViewById(R.id.tag_lables);
        // The labels arrive with the case data; clicking before any exist would fail on a null
        // child.
        await(() -> labels.getChildCount() > 0);
        // The building is the last of a case's labels.
        labels.getChildAt(labels.getChildCount() - 1).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals("3", opened.getStringExtra("building_id"));

        final BuildingCaseDetailActivity building = Robolectric.buildActivity(BuildingCaseDetailActivity.class, opened).setup().get();
        final TextView name = building.findViewById(R.id.tv_building_name);
        final RecyclerView cases = building.findViewById(R.id.listview_cases);
        // Both the name and the case list must be filled, since they come from two separate
        // requests.
        await(() -> name.length() > 0 && cases.getAdapter().getItemCount() > 0);
        // Both requests must carry the id from the label's intent, not one the screen picked for
        // itself.
        assertEquals("3", lastRequest("get_building_info").get("building_id"));
        assertEquals("3", lastRequest("get_subject_list").get("building_id"));
    }

    @Test
    public void aBuildingWithoutCasesShowsTheEmptyPage() throws Exception {
        BuildingCaseDetailActivity.startActivity(app(), "999");
        final BuildingCaseDetailActivity building = started(BuildingCaseDetailActivity.class);
        // Building 999 is expected to have no cases, so the error page must turn visible and the
        // swipe list must be hidden.
        await(() -> building.findViewById(R.id.error_page).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, building.findViewById(R.id.swipeToLoadLayout).getVisibility());
    }
}
