/*
 * Checks that AnalyzeAgent events reach the test server's analytics endpoint with the expected
 * event type codes (30 for a page, 40 for a custom event, 20 for a login). It also checks that an
 * event whose upload fails is written to a file and sent again after init. Both tests share the
 * agent singleton and the static OkHttpUtil.BASE_URL.
 */
package com.lorlaren.analyticslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.decorate.jiajuol.com.ServerTest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.analyticslib.net.OkHttpUtil;
import com.lorlaren.analyticslib.util.SDCardFileUtil;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class AnalyzeAgentTest extends ServerTest {

    /** The uploaded event with this id (events kept from earlier runs may be sent in between). */
    private JSONObject uploadedEvent(final String eventId) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        final JSONObject[] found = new JSONObject[1];
        // Every poll rescans all uploads so far, and the last match wins. Only an upload that
        // carries a "common" block counts.
        await(() -> {
            for (String upload : server.analyticsUploads()) {
                JSONObject data = JSON.parseObject(upload);
                // Only the first event of each upload is looked at.
                JSONObject event = data.getJSONArray("events").getJSONObject(0);
                if (eventId.equals(event.getString("event_id")) && data.containsKey("common")) {
                    found[0] = event;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void pageCustomEventAndLoginReachTheServer() throws Exception {
        AnalyzeAgent agent = AnalyzeAgent.getInstance();
        // onPageStart comes first so that onPageEnd has a page visit to close.
        agent.onPageStart();
        AnalyEventMap map = new AnalyEventMap();
        map.put("photo_id", "12");
        agent.onPageEnd("details_gallery", map);
        JSONObject page = uploadedEvent("details_gallery");
        assertEquals("30", page.getString("event_type"));
        assertEquals("details_gallery", page.getString("page_id"));
        assertEquals("12", page.getJSONObject("data").getString("photo_id"));

        agent.onCustomEvent("apply_design", "details_case", new AnalyEventMap());
        JSONObject custom = uploadedEvent("apply_design");
        assertEquals("40", custom.getString("event_type"));
        assertEquals("apply_design", custom.getString("event_id"));

        agent.onUserLogin("__sys_channel_phone", "7", "lily");
        // The login is looked up by the fixed id __sys_user_login, not by the channel name passed
        // in.
        JSONObject login = uploadedEvent("__sys_user_login");
        assertEquals("20", login.getString("event_type"));
        assertEquals("__sys_user_login", login.getString("event_id"));
        assertEquals("lily", login.getJSONObject("data").getString("login_name"));
    }

    @Test
    public void aRefusedUploadIsKeptAndSentAgainAtTheNextStart() throws Exception {
        AnalyzeAgent agent = AnalyzeAgent.getInstance();
        // Pointing the base URL at a path the server lacks makes the upload fail.
        OkHttpUtil.BASE_URL = server.baseUrl() + "no_such_path";
        agent.onCustomEvent("refused_event", "p", new AnalyEventMap());
        final File kept = new File(SDCardFileUtil.GetInstance(app()).getSDPATH(), "analyze_fail_events");
        await(() -> kept.exists() && new String(Files.readAllBytes(kept.toPath()), "UTF-8").contains("refused_event"));
        // The failed event must not have reached the server, only the file.
        assertFalse(server.analyticsUploads().toString().contains("refused_event"));

        // Calling init again is the "next start": it should read the kept file and upload the
        // stored event.
        agent.init(app(), server.analyticsUrl());
        assertEquals("p", uploadedEvent("refused_event").getString("page_id"));
    }
}
