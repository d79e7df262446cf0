package com.android.lorlaren.commonlib.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.subjectArrayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels of a case (style, house type, building, ...) as tags of a FlowTagLayout, in the order of
 * the list given, so a tag's position is its index in that list.
 */
public class CaseLabelAdapter extends android.widget.BaseAdapter {
    private final LayoutInflater inflater;
    private final List<subjectArrayBean> datas = new ArrayList<>();

    public CaseLabelAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void clearAndAddAll(List<subjectArrayBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public subjectArrayBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_case_label, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_tag)).setText(datas.get(position).getName());
        return convertView;
    }
}
