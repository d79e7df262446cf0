/*
 * Records page views, timed page turns, custom actions, location, and user login, logout and
 * registration as events. Each event is a map of type, id, page, time and data. Every public on*
 * method builds its map through event() or timed(), and send() passes it to GenerateAnalyzeData
 * for the body that upload() posts with OkHttpUtil. The singleton shares one context, one page
 * start time and a table of page-turn start times across all callers, so init must come first and
 * onPageStart must precede the matching onPageEnd.
 */
package com.lorlaren.analyticslib;

import android.content.Context;

import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.analyticslib.net.OkHttpUtil;
import com.lorlaren.analyticslib.util.EventsUtil;
import com.lorlaren.analyticslib.util.SDCardFileUtil;
import com.lorlaren.analyticslib.util.SPUtilLoginTime;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one event per call and posts it at once. An upload that fails is kept, a line each, in
 * {@link #FAIL_FILE} on the SD card and posted again by the next {@link #init}. Before init,
 * events are dropped.
 */
public class AnalyzeAgent {

    /**
     * File name under SDCardFileUtil's SD path. init reads it, deletes it, and posts each
     * non-blank line again.
     */
    private static final String FAIL_FILE = "analyze_fail_events";

    private static AnalyzeAgent analyzeAgent;

    private Context context;
    private GenerateAnalyzeData generateAnalyzeData;
    /**
     * One start time is shared by all pages. A new onPageStart replaces it, and it is 0 until the
     * first call.
     */
    private long pageStartTime;
    /**
     * Keyed by page id, so several page turns can be timed at once. Starting the same id twice
     * keeps only the later time.
     */
    private final Map<String, Long> turnPageStartTimes = new HashMap<String, Long>();

    public static synchronized AnalyzeAgent getInstance() {
        if (analyzeAgent == null) {
            analyzeAgent = new AnalyzeAgent();
        }
        return analyzeAgent;
    }

    /**
     * Set-up, from the application: collects the common data, sets where events are posted
     * (OkHttpUtil.BASE_URL; null keeps the default) and posts again the events kept from
     * failed uploads.
     */
    public void init(Context context, String baseUrl) {
        this.context = context.getApplicationContext();
        if (baseUrl != null) {
            OkHttpUtil.BASE_URL = baseUrl;
        }
        generateAnalyzeData = new GenerateAnalyzeData(this.context);
        SDCardFileUtil sdCardFileUtil = SDCardFileUtil.GetInstance(this.context);
        if (new File(sdCardFileUtil.getSDPATH(), FAIL_FILE).exists()) {
            String kept = sdCardFileUtil.readSDFile(FAIL_FILE);
            // The file is removed before the re-posts start, so lines written by fail() from here
            // on come only from new failures.
            sdCardFileUtil.deleteSDFile(FAIL_FILE);
            // Blank lines, such as one left by a trailing newline, are skipped.
            for (String data : kept.split("\n")) {
                if (data.trim().length() > 0) {
                    upload(data);
                }
            }
        }
    }

    public void onPageStart() {
        pageStartTime = System.currentTimeMillis();
    }

    public void onPageEnd(String pageId, AnalyEventMap map) {
        onPageEnd(pageId, null, map);
    }

    public void onPageEnd(String pageId, String label, AnalyEventMap map) {
        send(timed(EventsUtil.EVENTS_TYPE_PAGE, pageId, label, pageStartTime, map));
    }

    /**
     * Sends the page so far with its current data, then goes on timing the same page.
     */
    public void onUpdataPageData(String pageId, AnalyEventMap map) {
        // With the start at 1000 ms and this call at 4000 ms, the sent event has start_time 1000
        // and end_time 4000, and the next segment starts timing at about 4000.
        onPageEnd(pageId, map);
        onPageStart();
    }

    public void onTurnPageStart(String pageId) {
        turnPageStartTimes.put(pageId, System.currentTimeMillis());
    }

    public void onTurnPageEnd(String pageId, AnalyEventMap map) {
        // remove makes each start usable once. When no start was recorded, start_time is sent as
        // 0.
        Long start = turnPageStartTimes.remove(pageId);
        send(timed(EventsUtil.EVENTS_TYPE_TURN_PAGE, pageId, null, start == null ? 0 : start, map));
    }

    public void onCustomEvent(String eventId, String pageId, AnalyEventMap map) {
        send(event(EventsUtil.EVENTS_TYPE_CUSTOM, eventId, pageId, map));
    }

    public void onCustomPageAction(String pageId, String action) {
        AnalyEventMap map = new AnalyEventMap();
        map.put("action", action);
        onCustomEvent(EventsUtil.CUSTOM_PAGE_ACTION, pageId, map);
    }

    public void onRecordClueEvent(String pageId, AnalyEventMap map) {
        send(event(EventsUtil.EVENTS_TYPE_USER, EventsUtil.SYS_USER_COMMIT_CLUE, pageId, map));
    }

    public void onLocation(String longitude, String latitude, String provider) {
        AnalyEventMap map = new AnalyEventMap();
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("provider", provider);
        send(event(EventsUtil.EVENTS_TYPE_APP, EventsUtil.SYS_APP_LOCATION, null, map));
    }

    public void onUserLogin(String channel, String userId, String loginName) {
        if (context != null) {
            // Stored so that onUserLogout can send it as login_time.
            SPUtilLoginTime.putLoginTime(context, String.valueOf(System.currentTimeMillis()));
        }
        AnalyEventMap map = user(channel, userId);
        map.put("login_name", loginName);
        send(event(EventsUtil.EVENTS_TYPE_USER, EventsUtil.SYS_USER_LOGIN, null, map));
    }

    /**
     * Carries the time of the last login, which is then cleared.
     */
    public void onUserLogout(String channel, String userId, String loginName) {
        AnalyEventMap map = user(channel, userId);
        map.put("login_name", loginName);
        if (context != null) {
            // Read before deleteAll, which clears it for the next session.
            map.put("login_time", SPUtilLoginTime.getLoginTime(context));
            SPUtilLoginTime.deleteAll(context);
        }
        send(event(EventsUtil.EVENTS_TYPE_USER, EventsUtil.SYS_USER_LOGOUT, null, map));
    }

    public void onUserRegister(String channel, String userId, String phone) {
        AnalyEventMap map = user(channel, userId);
        map.put("phone", phone);
        send(event(EventsUtil.EVENTS_TYPE_USER, EventsUtil.SYS_USER_REGISTER, null, map));
    }

    private AnalyEventMap user(String channel, String userId) {
        AnalyEventMap map = new AnalyEventMap();
        map.put("channel", channel);
        map.put("user_id", userId);
        return map;
    }

    private Map<String, Object> event(String type, String eventId, String pageId, AnalyEventMap map) {
        // A LinkedHashMap keeps the keys in the order they are put.
        Map<String, Object> event = new LinkedHashMap<String, Object>();
        event.put("event_type", type);
        event.put("event_id", eventId);
        event.put("page_id", pageId);
        event.put("time", System.currentTimeMillis());
        // A null map sends a null data field.
        event.put("data", map == null ? null : map.getMap());
        return event;
    }

    private Map<String, Object> timed(String type, String pageId, String label, long startTime, AnalyEventMap map) {
        // For timed events, the page id fills both event_id and page_id.
        Map<String, Object> event = event(type, pageId, pageId, map);
        event.put("label", label);
        event.put("start_time", startTime);
        // Copies the time already stored, so end_time equals time exactly instead of coming from a
        // second clock read.
        event.put("end_time", event.get("time"));
        return event;
    }

    private void send(Map<String, Object> event) {
        if (generateAnalyzeData != null) {
            upload(generateAnalyzeData.generate(event));
        }
    }

    private void upload(final String data) {
        OkHttpUtil.getInstance().doRequestAsync(data, new GenerateAnalyzeData.AnalyzeCallBack() {
            @Override
            public void fail() {
                // Locking on the class serializes writes to the file from failure callbacks.
                synchronized (AnalyzeAgent.class) {
                    SDCardFileUtil.GetInstance(context).writeSDFile(FAIL_FILE, data);
                }
            }
        });
    }
}
