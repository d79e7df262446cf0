package com.android.lorlaren.commonlib.pages.hotCity;

/**
 * Payload of the hot-city request. data starts as an empty CityData rather than null.
 */
public class CityHot {
    public CityData data = new CityData();
}
