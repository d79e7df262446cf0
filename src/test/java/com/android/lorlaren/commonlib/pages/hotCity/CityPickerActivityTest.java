/*
 * Opens the city picker with no cached hot-city data and checks the list it builds from the
 * server's reply. The list starts with the located row and the hot-city row, followed by every
 * city grouped under its letter. Clicking a hot city finishes the picker with that city as its
 * result. The reply is also kept in Constants.CITYHOT for later use.
 */
package com.android.lorlaren.commonlib.pages.hotCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.decorate.jiajuol.com.ServerTest;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

public class CityPickerActivityTest extends ServerTest {

    @Test
    public void picksAHotCityFromTheListsTheServerSends() throws Exception {
        // Clearing the static cache makes the picker ask the server instead of reusing data left
        // by another test.
        Constants.CITYHOT = null;
        final CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.listview_all_city);
        // The adapter is set only after the reply arrives, so a non-null adapter marks the end of
        // loading.
        await(() -> list.getAdapter() != null);
        List<Map<String, String>> requests = server.requests();
        assertEquals("hot_city_list", requests.get(requests.size() - 1).get("action"));
        // Two fixed rows plus eleven cities give thirteen rows.
        assertEquals(2 + 11, list.getAdapter().getCount());   // the located and hot rows, then every city

        // Row 2 is the first city row; it shows the letter header because it starts the B group.
        View first = list.getAdapter().getView(2, null, list);   // 北京 heads the cities under B
        assertEquals("B", ((TextView) first.findViewById(R.id.tv_item_city_letter)).getText().toString());
        assertEquals("北京", ((TextView) first.findViewById(R.id.tv_item_city_name)).getText().toString());

        // The hot cities live in a grid inside row 1, built here from the adapter without a layout
        // pass.
        GridView hot = (GridView) list.getAdapter().getView(1, null, list).findViewById(R.id.gridview_hot_city);
        assertEquals(8, hot.getAdapter().getCount());
        // Grid position 1 is expected to be 上海, which is returned under KEY_PICKED_CITY.
        hot.performItemClick(new View(picker), 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("上海", shadowOf(picker).getResultIntent().getStringExtra(CityPickerActivity.KEY_PICKED_CITY));
        // After the pick, the static cache holds all eleven cities from the reply.
        assertEquals(11, Constants.CITYHOT.data.city_list.size());
    }
}
