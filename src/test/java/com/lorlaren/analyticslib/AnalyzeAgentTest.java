package com.lorlaren.analyticslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.decorate.jiajuol.com.ServerTest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.analyticslib.net.OkHttpUtil;
import com.lorlaren.analyticslib.util.SDCardFileUtil;

import org.junit.Test;

import java.io.File;

public class AnalyzeAgentTest extends ServerTest {

    private JSONObject uploadedEvent(final int count) throws Exception {
        await(() -> server.analyticsUploads().size() >= count);
        JSONObject data = JSON.parseObject(server.analyticsUploads().get(count - 1));
        assertTrue(data.containsKey("common"));
        return data.getJSONArray("events").getJSONObject(0);
    }

    @Test
    public void pageCustomEventAndLoginReachTheServer() throws Exception {
        AnalyzeAgent agent = AnalyzeAgent.getInstance();
        int before = server.analyticsUploads().size();

        agent.onPageStart();
        AnalyEventMap map = new AnalyEventMap();
        map.put("photo_id", "12");
        agent.onPageEnd("details_gallery", map);
        JSONObject page = uploadedEvent(before + 1);
        assertEquals("30", page.getString("event_type"));
        assertEquals("details_gallery", page.getString("page_id"));
        assertEquals("12", page.getJSONObject("data").getString("photo_id"));

        agent.onCustomEvent("apply_design", "details_case", new AnalyEventMap());
        JSONObject custom = uploadedEvent(before + 2);
        assertEquals("40", custom.getString("event_type"));
        assertEquals("apply_design", custom.getString("event_id"));

        agent.onUserLogin("__sys_channel_phone", "7", "lily");
        JSONObject login = uploadedEvent(before + 3);
        assertEquals("20", login.getString("event_type"));
        assertEquals("__sys_user_login", login.getString("event_id"));
        assertEquals("lily", login.getJSONObject("data").getString("login_name"));
    }

    @Test
    public void aRefusedUploadIsKeptAndSentAgainAtTheNextStart() throws Exception {
        AnalyzeAgent agent = AnalyzeAgent.getInstance();
        OkHttpUtil.BASE_URL = server.baseUrl() + "no_such_path";
        int before = server.analyticsUploads().size();
        agent.onCustomEvent("refused_event", "p", new AnalyEventMap());
        final File kept = new File(SDCardFileUtil.GetInstance(app()).getSDPATH(), "analyze_fail_events");
        await(() -> kept.exists());
        assertEquals(before, server.analyticsUploads().size());

        agent.init(app(), server.analyticsUrl());
        JSONObject resent = uploadedEvent(before + 1);
        assertEquals("refused_event", resent.getString("event_id"));
    }
}
