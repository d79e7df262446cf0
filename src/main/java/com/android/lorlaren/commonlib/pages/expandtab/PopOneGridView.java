/*
 * Wraps a grid of TypeList items for one tab of an ExpandTabView. init inflates the grid and wires
 * the adapter's item clicks. setCallBackAndData then supplies the items, the owning ExpandTabView
 * and the listener. A pick, by click or through setSelectStatus, collapses the owner's popup,
 * writes the item's name onto the owner's selected tab and hands the item to the listener.
 */
package com.android.lorlaren.commonlib.pages.expandtab;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.TypeList;
import com.android.lorlaren.commonlib.pages.views.PopGridView;

import java.util.List;

public class PopOneGridView extends RelativeLayout {

    private PopGridView mListView;
    private ExpandTabView mExpandPopTabView;
    private PopViewAdapter mAdapter;
    /**
     * Set together with mExpandPopTabView in both setters, so a non-null listener means the owner
     * is set too.
     */
    private OnSelectListener mOnSelectListener;
    private String mDefaultParentText = null;
    private long lastTouchDownTime;
    private float lastX;
    private float lastY;

    /**
     * viewId goes straight to the PopViewAdapter created in init.
     */
    public PopOneGridView(Context context, int viewId) {
        super(context);
        init(context, viewId);
    }

    public void setOnSelectListener(ExpandTabView expandTabView, OnSelectListener listener) {
        mOnSelectListener = listener;
        mExpandPopTabView = expandTabView;
    }

    public void init(Context context, int viewId) {
        LayoutInflater mMenuInflater = LayoutInflater.from(context);
        mMenuInflater.inflate(R.layout.expand_tab_popview_layout_grid, PopOneGridView.this, true);
        mListView = (PopGridView) findViewById(R.id.expand_tab_popview1_gridView);

        mAdapter = new PopViewAdapter(context, viewId);
        mAdapter.setTextSize(16);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new PopViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PopViewAdapter adapter, int position) {
                // Clicks before a listener is set are ignored, which also keeps mExpandPopTabView
                // from being used while null.
                if (mOnSelectListener != null) {
                    TypeList list = (TypeList) adapter.getItem(position);
                    String text = list.getName();
                    onSelectItemExandPopView(text);
                    mOnSelectListener.getValue(list);
                }
            }
        });
    }

    public void setSelectStatus(int position) {
        if (mOnSelectListener != null) {
            // Same path as a click, plus highlighting position in the adapter; it does nothing
            // without a listener.
            TypeList list = (TypeList) mAdapter.getItem(position);
            String text = list.getName();
            onSelectItemExandPopView(text);
            mOnSelectListener.getValue(list);
            mAdapter.setSelectedPositionNotify(position);
        }
    }

    public void onSelectItemExandPopView(String text) {
        mExpandPopTabView.onCollapsePopView();
        // Labels whichever tab the owner's mSelectPosition names, so that index must already point
        // at this grid's tab.
        mExpandPopTabView.setToggleButtonText(text);
    }

    public void setCallBackAndData(List<TypeList> mItems, ExpandTabView expandTabView, OnSelectListener onSelectListener) {
        if (mDefaultParentText != null && !mDefaultParentText.equals("")) {
            mAdapter.setSelectorText(mDefaultParentText);
        }
        mAdapter.setList(mItems);
        mOnSelectListener = onSelectListener;
        mExpandPopTabView = expandTabView;
    }

    public OnSelectListener getOnSelectListener() {
        return mOnSelectListener;
    }

    public void resetView() {
        // Moves the highlight back to the first item without calling the listener.
        mAdapter.setSelectedPositionNotify(0);
    }

    public interface OnSelectListener {
        void onPopShow();

        void getValue(TypeList list);
    }

}
