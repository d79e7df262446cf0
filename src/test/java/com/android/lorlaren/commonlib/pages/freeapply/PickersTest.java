/*
 * Tests the pickers the application form opens: a province and city list returned for a result,
 * and budget and house-area lists that store the pick in ApplyDesignerSPUtil. caller supplies a
 * bare activity whose shadow hands back the intent a static startActivity produced, and each
 * picker is rebuilt from that intent. The form test passes the picker's result intent back to the
 * form and then checks that the submitted application carries the picked codes. list reaches the
 * plain ListView inside the pull-to-refresh wrapper, which both list pickers share by view id.
 */
package com.android.lorlaren.commonlib.pages.freeapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.views.pull2refresh.PullToRefreshExpandableListView;
import com.android.lorlaren.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.lorlaren.commonlib.util.ApplyDesignerSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

public class PickersTest extends ServerTest {

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ListView list(Activity picker) {
        // The house-area screen reuses the budget screen's view id, so one helper serves both.
        return ((PullToRefreshListView) picker.findViewById(R.id.pull_to_refresh_budget_listview)).getRefreshableView();
    }

    @Test
    public void aProvinceAndCityPickedFromTheFormAreWhatItSends() throws Exception {
        Activity caller = caller();
        NewFreeDesignApplyActivity.startActivity(caller, "1", "p7");
        NewFreeDesignApplyActivity form = Robolectric.buildActivity(NewFreeDesignApplyActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.tv_location).performClick();
        // The location is picked through startActivityForResult, and the test keeps that request
        // to deliver the result back later.
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(LocationforApplyDesignActivity.class.getName(), asked.intent.getComponent().getClassName());

        LocationforApplyDesignActivity picker = Robolectric.buildActivity(LocationforApplyDesignActivity.class,
                asked.intent).setup().get();
        final ExpandableListView provinces = ((PullToRefreshExpandableListView) picker
                .findViewById(R.id.pull_to_refresh_province_city_expandable)).getRefreshableView();
        // The province list is filled from the server; seven groups are expected before any click.
        await(() -> provinces.getExpandableListAdapter().getGroupCount() == 7);
        View row = new View(picker);
        // Flat position 2 is the third group; clicking a group header expands it.
        provinces.performItemClick(row, 2, 2);   // 广东省 opens
        assertTrue(provinces.isGroupExpanded(2));
        // With only group 2 expanded, flat positions run group 0, group 1, group 2, then its
        // children from 3, so position 4 is its second city.
        provinces.performItemClick(row, 4, 1);   // its second city, 深圳
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picked city code is written to ApplyDesignerSPUtil as well as returned in the
        // result.
        assertEquals("302", ApplyDesignerSPUtil.getValueByKey(app(), LocationforApplyDesignActivity.CITY_ID));

        // Feeds the picker's result intent to the form as its activity result, which is how the
        // picked place reaches the form.
        shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("广东省 深圳", ((TextView) form.findViewById(R.id.tv_location)).getText().toString());
        // The lookup count is taken before submitting, so the last assertion can show the picked
        // city needed no further lookup.
        int lookups = count("get_location_city_info");
        int before = server.applications().size();
        ((EditText) form.findViewById(R.id.et_name)).setText("李先生");
        ((EditText) form.findViewById(R.id.et_phone1)).setText("13700002222");
        form.findViewById(R.id.tv_submit_apply).performClick();
        await(form::isFinishing);
        Map<String, String> sent = server.applications().get(before);
        assertEquals("302", sent.get("city"));
        assertEquals("3", sent.get("province"));
        // With "1" as the first argument the des field uses the picture prefix and "p7", whereas
        // the other test passed "2" and got the case prefix.
        assertEquals("图片ID:p7", sent.get("des"));
        // A city picked from the list already carries its codes, so submitting sends no city
        // lookup.
        assertEquals(lookups, count("get_location_city_info"));
    }

    @Test
    public void pickingABudgetAndAHouseAreaStoresThem() throws Exception {
        Activity caller = caller();
        BudgetforApplyDesignActivity.startActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        BudgetforApplyDesignActivity budgets = Robolectric.buildActivity(BudgetforApplyDesignActivity.class, intent)
                .setup().get();
        final ListView budgetList = list(budgets);
        // Four budget rows are expected from the server before a row is clicked.
        await(() -> budgetList.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, budgets.findViewById(R.id.pull_to_refresh_budget_listview).getVisibility());
        // Row 2 is stored with id "3" and its name, so the stored id here is the row position plus
        // one.
        budgetList.performItemClick(new View(budgets), 2, 2);
        assertTrue(budgets.isFinishing());
        assertEquals("3", ApplyDesignerSPUtil.getValueByKey(app(), BudgetforApplyDesignActivity.BUDGET_ID));
        assertEquals("10-20万", ApplyDesignerSPUtil.getValueByKey(app(), BudgetforApplyDesignActivity.BUDGET_NAME));

        HouseAreaforApplyDesignActivity.startActivity(caller);
        HouseAreaforApplyDesignActivity areas = Robolectric.buildActivity(HouseAreaforApplyDesignActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        final ListView areaList = list(areas);
        await(() -> areaList.getAdapter().getCount() == 5);
        // Builds row 2's view straight from the adapter to read its label without laying out the
        // list.
        assertEquals("90-120㎡", ((TextView) areaList.getAdapter().getView(2, null, areaList)
                .findViewById(R.id.tv_budget)).getText().toString());
        // Row 3 stores id "4" and its label, and the click finishes the picker.
        areaList.performItemClick(new View(areas), 3, 3);
        assertTrue(areas.isFinishing());
        assertEquals("4", ApplyDesignerSPUtil.getValueByKey(app(), HouseAreaforApplyDesignActivity.HOUSE_AREA_ID));
        assertEquals("120-150㎡", ApplyDesignerSPUtil.getValueByKey(app(), HouseAreaforApplyDesignActivity.HOUSE_AREA_NAME));
    }
}
