/*
 * Backs a two-level ExpandableListView in which each group row is a Province and each child row is
 * one City from that province's city list. Counts, items and ids are read straight from the
 * provinces list on each call. Both kinds of row are inflated fresh on every call. The group row
 * shows a down or right arrow depending on whether the parent list reports that group as expanded.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.City;
import com.android.lorlaren.commonlib.biz.dtos.Province;

import java.util.List;

/**
 * 设置可扩展列表适配器
 */
public class ProvinceCityExpendAdapter extends BaseExpandableListAdapter {


    private final List<Province> provinces;
    private final Activity activity;
    private final LayoutInflater inflater;

    public ProvinceCityExpendAdapter(final Activity activity,
                                    final List<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getGroupCount() {
        return provinces.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // A province with an empty city list gives a group that expands to no rows.
        return provinces.get(groupPosition).getCity_list().size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return provinces.get(groupPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return provinces.get(groupPosition).getCity_list().get(childPosition);
    }

    @Override
    public long getGroupId(final int groupPosition) {
        // Ids are plain positions, so a child id is unique only within its own group.
        return groupPosition;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, final ViewGroup parent) {
        final Province province = provinces.get(groupPosition);
        // convertView is ignored and a new row is inflated on every call. Inflating with a null
        // root means the parent does not apply the layout root's layout_ attributes.
        convertView = inflater.inflate(R.layout.list_item_4_province, null);
        final ImageView indicator = (ImageView) convertView.findViewById(R.id.custom_indicator);
        final TextView textView0 = (TextView) convertView.findViewById(R.id.tv_province);
        textView0.setText(province.getProvince_name());
        // The arrow follows the expanded state read from the list itself, so the adapter must be
        // attached to an ExpandableListView or this cast fails.
        if(((ExpandableListView)parent).isGroupExpanded(groupPosition)) {
            indicator.setImageResource(R.drawable.arrow_down);
        } else {
            indicator.setImageResource(R.drawable.arrow_right);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             final boolean isLastChild, View convertView,
                             final ViewGroup parent) {
        final City city = provinces.get(groupPosition).getCity_list().get(childPosition);
        convertView = inflater.inflate(R.layout.list_item_4_city, null);
        final TextView textView = (TextView) convertView.findViewById(R.id.tv_city);
        textView.setText(city.getCity_name());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Every city row is selectable, which lets the list deliver child-click events for it.
        return true;
    }
}
