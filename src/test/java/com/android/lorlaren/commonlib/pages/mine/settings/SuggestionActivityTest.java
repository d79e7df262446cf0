/*
 * Drives the feedback screen through its message field, its email field and its submit button. A
 * valid message and contact are sent, and the newest entry the server recorded is read back. A
 * blank message or a contact without email form gets a toast and sends nothing, which the test
 * checks by comparing server.requests().size() before and after. Typing past the length limit
 * truncates the text and shows a warning.
 */
package com.android.lorlaren.commonlib.pages.mine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.decorate.jiajuol.com.ServerTest;
import android.widget.EditText;

import com.android.lorlaren.commonlib.R;

import org.junit.Test;

import java.util.Map;

public class SuggestionActivityTest extends ServerTest {

    /** Opens the screen as the "mine" tab does. */
    private static SuggestionActivity open() {
        SuggestionActivity.startActivity(app());
        return started(SuggestionActivity.class);
    }

    private static EditText field(SuggestionActivity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    @Test
    public void sendsTheFeedbackAndCloses() throws Exception {
        final SuggestionActivity activity = open();
        field(activity, R.id.et_suggestion).setText("希望能按预算筛选案例");
        field(activity, R.id.et_email).setText("user@example.com");
        activity.findViewById(R.id.btn_submit_suggestion).performClick();
        // The submission finishes the activity once it is sent, so the test waits on isFinishing
        // before it reads what the server recorded.
        await(activity::isFinishing);
        // Feedback from earlier submits on the same server can still be in the list, so only the
        // last entry is checked.
        Map<String, String> sent = server.feedback().get(server.feedback().size() - 1);
        assertEquals("希望能按预算筛选案例", sent.get("message"));
        assertEquals("user@example.com", sent.get("contact"));
        assertEquals("感谢您的反馈", toast());
    }

    @Test
    public void refusesAnEmptyMessage() throws Exception {
        SuggestionActivity activity = open();
        int before = server.requests().size();
        // A message of three spaces counts as empty, so the check must trim before testing for
        // length.
        field(activity, R.id.et_suggestion).setText("   ");
        activity.findViewById(R.id.btn_submit_suggestion).performClick();
        assertEquals(activity.getString(R.string.input_suggestion_tip), toast());
        // Pending work runs first, so a send that arrived late would still raise the request count
        // before the comparison.
        settle();
        assertEquals(before, server.requests().size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusesAContactThatIsNoEmailAddress() throws Exception {
        SuggestionActivity activity = open();
        int before = server.requests().size();
        field(activity, R.id.et_suggestion).setText("图片加载有点慢");
        // A phone-like number with no email form is refused even though the message itself is
        // valid.
        field(activity, R.id.et_email).setText("13800000001");
        activity.findViewById(R.id.btn_submit_suggestion).performClick();
        assertEquals(activity.getString(R.string.email_format_invalid), toast());
        settle();
        assertEquals(before, server.requests().size());
    }

    @Test
    public void cutsTheMessageAtTheWordLimit() {
        SuggestionActivity activity = open();
        StringBuilder text = new StringBuilder();
        // 151 characters is one over the limit. The field keeps 150 of them and shows the limit
        // toast.
        for (int i = 0; i < 151; i++) {
            text.append('好');
        }
        field(activity, R.id.et_suggestion).setText(text);
        assertEquals(150, field(activity, R.id.et_suggestion).getText().length());
        assertEquals(activity.getString(R.string.suggest_word_number_too_large), toast());
    }
}
