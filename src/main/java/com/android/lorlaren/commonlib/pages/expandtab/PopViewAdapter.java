/*
 * Backs a filter tab's popup grid with a list of TypeList entries and one selected index. setList,
 * setSelectedPositionNotify and setSelectorText change that state and refresh the grid, and
 * getView binds each cell from it. A cell tap goes through setSelectedPositionNotify before the
 * listener is called, so the listener already sees the new selection.
 */
package com.android.lorlaren.commonlib.pages.expandtab;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.TypeList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of one filter tab in its popup grid. Each cell is inflated from the layout the tab
 * was given (text only, or an icon or colour above the text); the selected cell is highlighted. A
 * tap selects the cell and tells the listener.
 */
public class PopViewAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Layout inflated for every cell; it must contain tv_pop_item_name, while iv_pop_item_icon is
     * optional and looked up with a null check.
     */
    private final int mItemLayout;
    private List<TypeList> mList = new ArrayList<>();
    /**
     * Starts at 0, so the first entry is highlighted before anything is chosen; it is not checked
     * against the list size, so an index past the end highlights no cell.
     */
    private int mSelectedPosition = 0;
    /**
     * 0 keeps the layout's own text size, because getView applies only positive values.
     */
    private float mTextSize = 0;
    private OnItemClickListener mOnItemClickListener;

    public PopViewAdapter(Context context, int viewId) {
        mContext = context;
        mItemLayout = viewId;
    }

    /** In sp. */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public void setList(List<TypeList> list) {
        // A null list becomes an empty one, so getCount and getView never see null.
        mList = list != null ? list : new ArrayList<TypeList>();
        notifyDataSetChanged();
    }

    public void setSelectedPositionNotify(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    /** Selects the cell with this name, if there is one. */
    public void setSelectorText(String text) {
        // TextUtils.equals treats two nulls as equal; with duplicate names the first one wins, and
        // with no match the selection stays as it was.
        for (int i = 0; i < mList.size(); i++) {
            if (TextUtils.equals(text, mList.get(i).getName())) {
                setSelectedPositionNotify(i);
                return;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell keeps the text, colour, state and image of its last entry, so every
            // one of them is set again below.
            convertView = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
        }
        TypeList item = mList.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.tv_pop_item_name);
        name.setText(item.getName());
        if (mTextSize > 0) {
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        }
        boolean selected = position == mSelectedPosition;
        convertView.setSelected(selected);
        name.setTextColor(mContext.getResources().getColor(selected ? R.color.color_tab_text : R.color.text_color_middle));
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_pop_item_icon);
        // With no icon, any pending load is cancelled and the image cleared; otherwise a recycled
        // cell could still show, or later receive, the previous entry's icon.
        if (icon != null && !TextUtils.isEmpty(item.getIcon())) {
            ImageLoader.getInstance().displayImage(item.getIcon(), icon);
        } else if (icon != null) {
            ImageLoader.getInstance().cancelDisplayTask(icon);
            icon.setImageDrawable(null);
        }
        // The listener is replaced on each bind and captures this bind's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPositionNotify(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(PopViewAdapter.this, position);
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(PopViewAdapter adapter, int position);
    }
}
