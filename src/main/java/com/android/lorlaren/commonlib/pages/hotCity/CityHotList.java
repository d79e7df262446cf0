package com.android.lorlaren.commonlib.pages.hotCity;

/**
 * One hot-city entry; same fields as a CityList entry.
 */
public class CityHotList extends CityList {
}
