/*
 * Checks the decoration cost calculator with a stored Hangzhou location: a quote fills the room
 * costs and total and sends one lead, and a second quote with the same phone gets new figures but
 * no second lead. The @Before method writes the location through LocationSPUtil before each test,
 * and open waits until the screen shows that city. quote enters the form, clicks, and returns once
 * the screen has cleared the area field, after which the result texts can be read. Leads are read
 * from the server's application log and request counts by action name.
 */
package com.android.lorlaren.commonlib.pages.freeapply;

import static org.junit.Assert.assertEquals;

import android.decorate.jiajuol.com.ServerTest;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.baiduMap.LocationBean;
import com.android.lorlaren.commonlib.util.LocationSPUtil;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

public class DecorationCalculatorActivityTest extends ServerTest {

    /**
     * Runs before each test, so every calculator opens with the same stored location and the city
     * wait in open can succeed.
     */
    @Before
    public void locatedInHangzhou() {
        LocationBean fix = new LocationBean();
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setCityCode("179");
        new LocationSPUtil(app()).putData(fix);
    }

    /** Opens the calculator as the "mine" tab does, once the located city has been filled in. */
    private static DecorationCalculatorActivity open() throws Exception {
        DecorationCalculatorActivity.startActivity(app());
        final DecorationCalculatorActivity activity = started(DecorationCalculatorActivity.class);
        // The stored city is 杭州市 but the screen shows 杭州; waiting for the short form shows the
        // stored location has been read and applied.
        await(() -> text(activity, R.id.tv_location).equals("杭州"));
        return activity;
    }

    private static String text(DecorationCalculatorActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the area and phone directly on the text views, clicks the quote button, and waits for
     * the area field to empty again, which the screen is expected to do once the quote is handled.
     */
    private static void quote(final DecorationCalculatorActivity activity, String area, String phone) throws Exception {
        ((TextView) activity.findViewById(R.id.tv_house_area)).setText(area);
        ((TextView) activity.findViewById(R.id.tv_phone)).setText(phone);
        activity.findViewById(R.id.tv_get_quotation).performClick();
        await(() -> text(activity, R.id.tv_house_area).isEmpty());
    }

    @Test
    public void computesTheCostByAreaAndSendsTheLead() throws Exception {
        DecorationCalculatorActivity activity = open();
        // The lead log may already hold entries from earlier tests, so the new lead is found by
        // index from this count.
        int before = server.applications().size();
        quote(activity, "100", "13600003333");

        // The expected figures are 1200 per square metre: 100 gives 120000, split 36000, 30000,
        // 18000, 14400 and 21600, which are 30, 25, 15, 12 and 18 per cent and add back to 120000.
        assertEquals("36000元", text(activity, R.id.tv_bedroom));
        assertEquals("30000元", text(activity, R.id.tv_parlour));
        assertEquals("18000元", text(activity, R.id.tv_kitchen));
        assertEquals("14400元", text(activity, R.id.tv_toilet));
        assertEquals("21600元", text(activity, R.id.tv_other));
        assertEquals("您家的装修预算约 120000 元", text(activity, R.id.tv_calculator_result));
        // After a first quote the button text changes to the refetch label.
        assertEquals(activity.getString(R.string.text_refetch_cal_result), text(activity, R.id.tv_get_quotation));

        // The lead may arrive after the quote is shown, so it is awaited separately.
        await(() -> server.applications().size() == before + 1);
        Map<String, String> lead = server.applications().get(before);
        assertEquals("apply_common", lead.get("action"));
        assertEquals("100", lead.get("area"));
        // The lead's city is the code the server expects, not the 179 stored in the location, so
        // the test checks the exact value.
        assertEquals("401", lead.get("city"));
        assertEquals("13600003333", lead.get("phone"));
        assertEquals("1", lead.get("enter_type"));
    }

    @Test
    public void aSecondQuoteForTheSamePhoneSendsNoSecondLead() throws Exception {
        DecorationCalculatorActivity activity = open();
        // The first quote is awaited until its lead is logged, so the counts taken next are
        // stable.
        final int leads = count("apply_common");
        quote(activity, "80", "13600004444");
        await(() -> count("apply_common") == leads + 1);
        int quotes = count("get_calculator");

        quote(activity, "120", "13600004444");
        // 120 square metres at 1200 each gives 144000, so the result is recomputed for the new
        // area.
        assertEquals("您家的装修预算约 144000 元", text(activity, R.id.tv_calculator_result));
        // Exactly one more calculator request is sent, while the lead count stays at one for this
        // phone.
        assertEquals(quotes + 1, count("get_calculator"));
        assertEquals(leads + 1, count("apply_common"));
    }
}
