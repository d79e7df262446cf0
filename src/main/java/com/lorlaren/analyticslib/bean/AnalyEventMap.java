package com.lorlaren.analyticslib.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The properties of one event, sent as its "data".
 */
public class AnalyEventMap {

    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
