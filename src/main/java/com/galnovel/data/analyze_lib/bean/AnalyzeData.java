/*
 * Groups one CommonData record with a list of EventData entries in a single object.
 */
package com.galnovel.data.analyze_lib.bean;

import java.util.List;

public class AnalyzeData {

    public CommonData common;
    public List<EventData> events;

}
