/*
 * Adapter for DecorationCase items built on the project's own BaseAdapter: it supplies the row
 * layout and wraps each inflated row in a DataViewHolder that keeps the row's root view.
 */
package com.android.lorlaren.commonlib.pages.push.page;

import android.content.Context;
import android.view.View;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.pages.adapter.BaseAdapter;

public class NotificationSubjectListAdapter extends BaseAdapter<DecorationCase> {
    public NotificationSubjectListAdapter (Context context) {
        super(context);
    }

    @Override protected BaseDataViewHolder getDataViewHolder(View convertView) {
        // The base class receives this holder for each inflated row; it keeps only the root view.
        return new DataViewHolder(convertView);
    }

    @Override
    protected void initDataView(BaseDataViewHolder viewHolder, final int position) {
        DataViewHolder holder = (DataViewHolder) viewHolder;
    }

    @Override protected int getDataViewLayout() {
        // Reuses the notification row layout that NotificationListAdapter also inflates.
        return R.layout.item_4_notification;
    }

    public static class DataViewHolder extends BaseDataViewHolder {

        public View rootView;

        public DataViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }
    }
}
