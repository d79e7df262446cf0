/*
 * Tests changing the bound phone number from the profile screen. UserInfoActivityTest.open logs a
 * user in and opens the profile; the phone row then starts ResetPhoneActivity for a result. That
 * screen requests a code, submits it and returns. One test follows the success path through to the
 * number shown on the profile and stored by LoginUtil. The other submits a wrong code and expects
 * the screen to stay open.
 */
package com.android.lorlaren.commonlib.pages.mine.login;

import static com.android.lorlaren.commonlib.pages.mine.login.UserInfoActivityTest.open;
import static com.android.lorlaren.commonlib.pages.mine.login.UserInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.decorate.jiajuol.com.ServerTest;
import android.view.View;
import android.widget.EditText;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.util.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ResetPhoneActivityTest extends ServerTest {

    @Test
    public void newPhoneIsVerifiedBoundAndShownMasked() throws Exception {
        UserInfoActivity profile = open("10001", "stub-token-10001").get();
        profile.findViewById(R.id.rl_phone).performClick();
        IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        final ResetPhoneActivity activity = Robolectric.buildActivity(ResetPhoneActivity.class, started.intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_new_phone_num)).setText("13900000011");
        activity.findViewById(R.id.btn_regain_code).performClick();
        // The countdown becoming visible shows that the code request has come back, so the stub
        // server now holds a code for the new number.
        await(() -> activity.findViewById(R.id.text_count_down).getVisibility() == View.VISIBLE);
        // Type 5 marks a phone-change code, and it is sent with the logged-in user's id.
        assertEquals("5", lastRequest("get_tel_code").get("type"));
        assertEquals("10001", lastRequest("get_tel_code").get("user_base_id"));

        ((EditText) activity.findViewById(R.id.et_telcode)).setText(server.telCode("13900000011"));
        activity.findViewById(R.id.btn_reset_phone).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13900000011", lastRequest("user_update_phone").get("phone"));

        // The profile only changes once it is handed the result, which the test delivers with
        // receiveResult.
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        // The number is shown and stored with only its first three and last four digits:
        // 13900000011 becomes 139****0011.
        assertEquals("139****0011", text(profile, R.id.text_phone));
        assertEquals("139****0011", LoginUtil.getUserInfo(app()).getPhone());
    }

    @Test
    public void aWrongCodeKeepsTheScreenOpen() throws Exception {
        UserInfoActivity profile = open("10002", "stub-token-10002").get();
        profile.findViewById(R.id.rl_phone).performClick();
        final ResetPhoneActivity activity = Robolectric.buildActivity(ResetPhoneActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_new_phone_num)).setText("13900000022");
        ((EditText) activity.findViewById(R.id.et_telcode)).setText("000000");
        // The request count is taken first. The wait below then needs a request newer than any
        // earlier one before it checks the toast.
        int before = server.requests().size();
        activity.findViewById(R.id.btn_reset_phone).performClick();
        // The toast must carry the code-error wording, and the screen must not finish.
        await(() -> server.requests().size() > before && toast() != null && toast().contains("验证码"));
        assertTrue(!activity.isFinishing());
    }
}
