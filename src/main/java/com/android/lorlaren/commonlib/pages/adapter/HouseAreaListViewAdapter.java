/*
 * Adapts a list of HouseArea entries for a list view, showing each entry's name in a single text
 * row.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.HouseArea;

import java.util.List;

public class HouseAreaListViewAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<HouseArea> housearea;
    private final LayoutInflater inflater;

    public HouseAreaListViewAdapter(Activity activity, List<HouseArea> housearea) {
        this.activity = activity;
        // The list is kept as passed in, so the count and rows follow whatever the caller's list
        // holds.
        this.housearea = housearea;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return housearea.size();
    }

    @Override
    public Object getItem(int position) {
        return housearea.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        HouseArea area = housearea.get(position);
        String title = area.getName();
        // Each call inflates a new row and ignores the recycled view passed in; with a null
        // parent, the layout's root layout params are not applied.
        view = inflater.inflate(R.layout.list_item_4_budget, null);
        TextView text = (TextView) view.findViewById(R.id.tv_budget);
        text.setText(title);

        return view;
    }
}
