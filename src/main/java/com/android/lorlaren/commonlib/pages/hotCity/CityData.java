/*
 * Holds the hot-city list and the full city list, each starting empty rather than null.
 */
package com.android.lorlaren.commonlib.pages.hotCity;

import java.util.ArrayList;
import java.util.List;

public class CityData {
    public List<CityHotList> city_hot_list = new ArrayList<>();

    public List<CityList> city_list = new ArrayList<>();
}
