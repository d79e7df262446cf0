/*
 * Provides a ListView adapter base that keeps items in one list and, when that list is empty,
 * reports a single row that shows a placeholder view instead of data. Subclasses supply the row
 * layout, build a holder for an inflated row and fill it per position. getView inflates or reuses
 * rows, tags them with the holder and then calls the subclass to bind. setEmptyView and
 * setWrapContent only change how the placeholder row is built and sized the next time it is drawn.
 */
package com.android.lorlaren.commonlib.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.lorlaren.commonlib.pages.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    /**
     * Row type for data rows; only this and the placeholder type are ever returned.
     */
    private static final int VIEW_TYPE_DATE = 1;
    private static final int VIEW_TYPE_EMPTY = 2;
    protected Context context;
    /**
     * Built from the application context, so inflation does not hold on to the context passed in.
     */
    protected LayoutInflater mInflater;
    private boolean isWrapContent = false;

    private View emptyView;

    /**
     * Backing list shared with subclasses; it is created once and afterwards only cleared or
     * appended to.
     */
    protected final ArrayList<T> datas;

    public BaseAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context.getApplicationContext());
        datas = new ArrayList<>();
    }

    /**
     * Replaces all current items with the given list, then refreshes the list view.
     */
    public void addItem(List<T> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current items, as when loading a further page.
     */
    public void addMoreItem(List<T> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder can be shown; getRealItemCount
        // gives the true size.
        if (datas.size() == 0) {
            return 1;
        }
        return datas.size();
    }

    public int getRealItemCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // The type depends only on whether any data exists, so every position has the same type at
        // a given time.
        if (datas.size() == 0) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_DATE;
        }

    }

    protected abstract int getDataViewLayout();

    protected abstract BaseDataViewHolder getDataViewHolder(View rootView);

    protected abstract void initDataView(BaseDataViewHolder dataViewHolder, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        // getViewTypeCount is not overridden here, so the framework treats both kinds as one type
        // and may hand back the placeholder view as convertView for a data row.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_DATE:
                BaseDataViewHolder dataViewHolder = null;
                if (rootView == null) {
                    rootView = mInflater.inflate(getDataViewLayout(), parent, false);
                    dataViewHolder = getDataViewHolder(rootView);
                    rootView.setTag(dataViewHolder);
                } else if (rootView.getTag() instanceof BaseDataViewHolder) {
                    dataViewHolder = (BaseDataViewHolder) rootView.getTag();
                } else {
                    rootView = mInflater.inflate(getDataViewLayout(), parent, false);
                    dataViewHolder = getDataViewHolder(rootView);
                    rootView.setTag(dataViewHolder);
                }

                initDataView(dataViewHolder, position);
                break;
            case VIEW_TYPE_EMPTY:

                if (emptyView != null) {
                    rootView = emptyView;
                } else {
                    rootView = new EmptyView(context);
                }

                // Wrap-content lets the placeholder take its own height; otherwise it gets the
                // parent's measured height so it fills the list.
                if (isWrapContent) {
                    rootView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                } else {
                    rootView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent
                            .getMeasuredHeight()));
                }

                break;
        }
        return rootView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setWrapContent(boolean isWrapContent) {
        this.isWrapContent = isWrapContent;
    }

    public static class BaseDataViewHolder {

        public View rootView;

        public BaseDataViewHolder(View rootView) {
            this.rootView = rootView;
        }

    }


}
