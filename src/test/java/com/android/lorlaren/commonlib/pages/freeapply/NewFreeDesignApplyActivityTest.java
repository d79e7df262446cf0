/*
 * Tests the free design application form and its finish screen. open starts the form from a plain
 * activity and rebuilds it from the intent that start produced, so the form sees exactly the
 * extras startActivity puts in. The first test stores a Beijing location, reads the application
 * counter shown as digit views, submits a filled form and follows the finish screen's intent. The
 * other two cover a blank name, which must block sending, and a finish screen started with no
 * message.
 */
package com.android.lorlaren.commonlib.pages.freeapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.ServerTest;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.baiduMap.LocationBean;
import com.android.lorlaren.commonlib.util.LocationSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class NewFreeDesignApplyActivityTest extends ServerTest {

    /** Opens the form as a case detail page does ("2", the case id). */
    private static NewFreeDesignApplyActivity open() {
        // A bare activity serves as the caller, so its shadow can hand back the intent the form's
        // startActivity produced.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NewFreeDesignApplyActivity.startActivity(caller, "2", "15");
        // The second argument "15" comes back in the des field as the case id, as the first test
        // asserts.
        return Robolectric.buildActivity(NewFreeDesignApplyActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
    }

    private static void fill(Activity form, String name, String phone) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone1)).setText(phone);
    }

    @Test
    public void appliesFromTheLocatedCityAndShowsTheFinishScreen() throws Exception {
        LocationBean fix = new LocationBean();
        fix.setProvince("北京市");
        fix.setCity("北京市");
        fix.setCityCode("131");
        new LocationSPUtil(app()).putData(fix);
        final NewFreeDesignApplyActivity form = open();
        final ViewGroup digits = (ViewGroup) form.findViewById(R.id.ll_container);
        // The counter digits are added as child views once the server answers, so the wait keeps
        // the loop from reading an empty container.
        await(() -> digits.getChildCount() > 0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < digits.getChildCount(); i++) {
            shown.append(((TextView) digits.getChildAt(i).findViewById(R.id.text)).getText());
        }
        // Each child shows one digit; joined, they must equal 12860 plus the applications logged
        // so far, for example 12863 after three.
        assertEquals(String.valueOf(12860 + server.applications().size()), shown.toString());
        // The stored province and city are both 北京市, and both are shown without the trailing 市 and
        // joined by a space.
        assertEquals("北京 北京", ((TextView) form.findViewById(R.id.tv_location)).getText().toString());

        int before = server.applications().size();
        fill(form, "王女士", "13900001111");
        form.findViewById(R.id.tv_submit_apply).performClick();
        // Submitting finishes the form, which is the sign that the request was sent.
        await(form::isFinishing);

        Map<String, String> sent = server.applications().get(before);
        assertEquals("apply_common", sent.get("action"));
        assertEquals("王女士", sent.get("name"));
        assertEquals("13900001111", sent.get("phone"));
        // city and province are the server's codes, not the 131 stored in the location, so the
        // form must map the location before it sends.
        assertEquals("101", sent.get("city"));
        assertEquals("1", sent.get("province"));
        assertEquals("1", sent.get("enter_type"));
        // The des field carries the case-id prefix followed by "15", the value passed to
        // startActivity.
        assertEquals("案例ID:15", sent.get("des"));

        Intent finish = shadowOf(form).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        FinishActivity done = Robolectric.buildActivity(FinishActivity.class, finish).setup().get();
        assertEquals("申请成功，稍后会有专业顾问与您联系",
                ((TextView) done.findViewById(R.id.tv_message)).getText().toString());
        done.findViewById(R.id.tv_back).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void refusesAnEmptyNameBeforeSending() throws Exception {
        NewFreeDesignApplyActivity form = open();
        // Both request kinds are summed, so either an application or a city lookup sent after the
        // click would change the total.
        int before = count("apply_common") + count("get_location_city_info");
        // A name of only spaces must count as empty.
        fill(form, "  ", "13900001111");
        form.findViewById(R.id.tv_submit_apply).performClick();
        assertEquals("请输入昵称", toast());
        settle();
        // settle lets any queued work run before the count is compared, so a late request would
        // still show up.
        assertEquals(before, count("apply_common") + count("get_location_city_info"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void theFinishScreenHasAMessageWhenTheServerGaveNone() {
        // A null message must not leave the finish screen blank; it falls back to the
        // text_apply_finish_des string.
        FinishActivity.startActivity(app(), null);
        FinishActivity done = started(FinishActivity.class);
        assertEquals(done.getString(R.string.text_apply_finish_des),
                ((TextView) done.findViewById(R.id.tv_message)).getText().toString());
    }
}
