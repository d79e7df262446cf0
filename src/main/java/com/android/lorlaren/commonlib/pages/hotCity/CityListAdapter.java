/*
 * Builds one list from a locate row, a hot-city row and all cities sorted by pinyin, plus an index
 * from each first letter to the first row of its group. The constructor fixes both; afterwards
 * only the locate state changes, through updateLocateState. getView picks one of three row types
 * by position, and every tap ends in OnCityClickListener. getLetterPosition serves both the letter
 * headings in cityView and any caller that scrolls to a letter.
 */
package com.android.lorlaren.commonlib.pages.hotCity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市列表适配器：第一行为定位城市，第二行为热门城市网格，其后为按拼音排序、按首字母分组的全部城市。
 * <p>
 * The first two rows stand for the groups "定位" and "热门" (PinyinUtils gives these for the
 * pinyin "0" and "1"), so getLetterPosition finds them like any letter.
 */
public class CityListAdapter extends BaseAdapter {

    /**
     * onCityClick gets a city name from any of the three rows; onLocateClick comes only from the
     * locate row while no city name is known.
     */
    public interface OnCityClickListener {
        void onCityClick(String name);

        void onLocateClick();
    }

    private static final int TYPE_LOCATE = 0;
    private static final int TYPE_HOT = 1;
    private static final int TYPE_CITY = 2;

    private final LayoutInflater inflater;
    /**
     * Holds the two placeholders at 0 and 1 followed by the sorted cities, so list positions and
     * indexes into this list are the same.
     */
    private final List<CityList> cities = new ArrayList<CityList>();
    private final List<CityHotList> hotCities;
    /**
     * Maps each first letter to the lowest index with that letter; filled once in the constructor
     * and never changed.
     */
    private final Map<String, Integer> letterIndexes = new HashMap<String, Integer>();
    private OnCityClickListener onCityClickListener;
    /**
     * Stays LOCATING until updateLocateState is called.
     */
    private int locateState = LocateState.LOCATING;
    private String locatedCity;

    public CityListAdapter(Context context, List<CityList> allCities, List<CityHotList> hotCities) {
        this.inflater = LayoutInflater.from(context);
        // A null hot list becomes an empty one, so the hot grid just shows no cells.
        this.hotCities = hotCities == null ? new ArrayList<CityHotList>() : hotCities;
        // The copy is sorted, leaving the caller's list in its own order.
        List<CityList> sorted = new ArrayList<CityList>(allCities);
        Collections.sort(sorted, new Comparator<CityList>() {
            @Override
            public int compare(CityList a, CityList b) {
                // String.valueOf turns a null pinyin into the text "null", so such a city sorts
                // under that text instead of throwing.
                return String.valueOf(a.getPinyin()).compareTo(String.valueOf(b.getPinyin()));
            }
        });
        // The placeholders go in before the letter loop so that "0" and "1" map to positions 0 and
        // 1.
        cities.add(placeholder("0"));
        cities.add(placeholder("1"));
        cities.addAll(sorted);
        // Only the first index of each letter is kept: if rows 2 and 3 share a first letter L and
        // row 4 starts letter M, then L maps to 2 and M to 4.
        for (int i = 0; i < cities.size(); i++) {
            String letter = PinyinUtils.getFirstLetter(cities.get(i).getPinyin());
            if (!letterIndexes.containsKey(letter)) {
                letterIndexes.put(letter, i);
            }
        }
    }

    /**
     * A placeholder has only a pinyin and no city name; cityView never draws it because positions
     * 0 and 1 take the other two row types.
     */
    private static CityList placeholder(String pinyin) {
        CityList city = new CityList();
        city.setPinyin(pinyin);
        return city;
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    /** Shows the locate row in the given LocateState, with the located city name on SUCCESS. */
    public void updateLocateState(int state, String city) {
        // The state is not checked: anything other than SUCCESS with a name, or LOCATING, shows
        // the failure text.
        this.locateState = state;
        this.locatedCity = city;
        notifyDataSetChanged();
    }

    /** The list position of the group of the given letter ("定位", "热门", "A"…), or -1. */
    public int getLetterPosition(String letter) {
        Integer position = letterIndexes.get(letter);
        // Unknown letters give -1, so a caller must check before scrolling.
        return position == null ? -1 : position;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public CityList getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of values getItemViewType returns, so ListView recycles a view
        // only into a row of the same type and each row builder finds its own layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first two positions are special; every other row is a city.
        return position == 0 ? TYPE_LOCATE : position == 1 ? TYPE_HOT : TYPE_CITY;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_LOCATE:
                return locateView(view, parent);
            case TYPE_HOT:
                return hotView(view, parent);
            default:
                return cityView(position, view, parent);
        }
    }

    private View locateView(View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_city_locate, parent, false);
        }
        TextView tvLocated = (TextView) view.findViewById(R.id.tv_located_city);
        // SUCCESS with an empty name counts as not located, so a tap calls onLocateClick instead
        // of passing an empty name.
        final boolean located = locateState == LocateState.SUCCESS && !TextUtils.isEmpty(locatedCity);
        if (located) {
            tvLocated.setText(locatedCity);
        } else if (locateState == LocateState.LOCATING) {
            tvLocated.setText(R.string.city_locating);
        } else {
            tvLocated.setText(R.string.city_locate_failed);
        }
        // The listener reads located as it was at this bind; updateLocateState calls
        // notifyDataSetChanged, so the row binds again with the new value.
        tvLocated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener == null) {
                    return;
                }
                if (located) {
                    onCityClickListener.onCityClick(locatedCity);
                } else {
                    onCityClickListener.onLocateClick();
                }
            }
        });
        return view;
    }

    private View hotView(View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_city_hot, parent, false);
        }
        WrapHeightGridView grid = (WrapHeightGridView) view.findViewById(R.id.gridview_hot_city);
        // A new inner adapter is set on every bind of the hot row; it reads hotCities directly, so
        // it shows the list as it is at that moment.
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return hotCities.size();
            }

            @Override
            public Object getItem(int position) {
                return hotCities.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View cell, ViewGroup gridParent) {
                if (cell == null) {
                    cell = inflater.inflate(R.layout.item_hot_city_grid, gridParent, false);
                }
                ((TextView) cell.findViewById(R.id.tv_hot_city_name)).setText(hotCities.get(position).getCityname());
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(hotCities.get(position).getCityname());
                }
            }
        });
        return view;
    }

    private View cityView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_city_list, parent, false);
        }
        final CityList city = cities.get(position);
        // The letter is computed exactly as in the constructor, so the lookup below finds this
        // row's group.
        String letter = PinyinUtils.getFirstLetter(city.getPinyin());
        TextView tvLetter = (TextView) view.findViewById(R.id.tv_item_city_letter);
        // A letter heads its group: shown on the group's first row only.
        tvLetter.setVisibility(getLetterPosition(letter) == position ? View.VISIBLE : View.GONE);
        // The text is set even when hidden, so a recycled row that becomes a group head shows the
        // right letter.
        tvLetter.setText(letter);
        TextView tvName = (TextView) view.findViewById(R.id.tv_item_city_name);
        tvName.setText(city.getCityname());
        // The listener captures this bind's city, so a recycled row reports the city it now shows.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(city.getCityname());
                }
            }
        });
        return view;
    }
}
