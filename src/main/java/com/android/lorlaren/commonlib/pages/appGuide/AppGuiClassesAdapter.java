/*
 * Lists the house classes for the app guide, each row showing a square 150dp icon and a name, with
 * at most one row marked as selected. BaseAdapter supplies the data list, the context and the
 * view-holder plumbing. This class supplies the row layout, the holder and how a row is filled.
 * setSelectID stores the chosen position and refreshes the list, so the tick and red outline move
 * to that row.
 */
package com.android.lorlaren.commonlib.pages.appGuide;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.adapter.BaseAdapter;
import com.android.lorlaren.commonlib.util.DensityUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class AppGuiClassesAdapter extends BaseAdapter<AppGuiListBean.EngineerStageBean> {

    /**
     * -1 matches no position, so no row starts out selected.
     */
    private int selectID = -1;

    public AppGuiClassesAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseDataViewHolder getDataViewHolder(View view) {
        return new DataViewHolder(view);
    }

    public void setSelectID(int selectID) {
        this.selectID = selectID;
        // All rows are redrawn, which also clears the marks on the row selected before.
        notifyDataSetChanged();
    }

    public static class DataViewHolder extends BaseDataViewHolder {
        private RelativeLayout rlContainer;
        private SimpleDraweeView ivCover;
        private ImageView ivSelect;
        private TextView tvName;
        public View rootView;

        public DataViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            rlContainer = (RelativeLayout) rootView.findViewById(R.id.rl_container);
            ivCover = (SimpleDraweeView) rootView.findViewById(R.id.iv_cover);
            ivSelect = (ImageView) rootView.findViewById(R.id.iv_select);
            tvName = (TextView) rootView.findViewById(R.id.tv_name);
        }
    }

    @Override
    protected void initDataView(BaseDataViewHolder holder, int position) {
        final DataViewHolder dataHolder = (DataViewHolder) holder;
        final AppGuiListBean.EngineerStageBean bean = datas.get(position);

        // 动态设计layoutParams
        ViewGroup.LayoutParams layoutParams = dataHolder.ivCover.getLayoutParams();
        // For example, at density 2 the 150dp width is 300px, and the height copies the width to
        // make the cover square.
        layoutParams.width = DensityUtil.dp2px(context, 150);
        layoutParams.height = layoutParams.width;
        dataHolder.ivCover.setLayoutParams(layoutParams);

        dataHolder.ivCover.setImageURI(Uri.parse(bean.getIcon()));
        dataHolder.tvName.setText(bean.getName());
        if (selectID == position) {
            dataHolder.ivSelect.setVisibility(View.VISIBLE);
            dataHolder.rlContainer.setBackgroundResource(R.drawable.shape_bg_line_red);
        } else {
            dataHolder.ivSelect.setVisibility(View.GONE);
            // Background resource 0 removes the red outline that a reused row view may still carry
            // from a selected row.
            dataHolder.rlContainer.setBackgroundResource(0);
        }

    }

    @Override
    protected int getDataViewLayout() {
        return R.layout.item_app_gui_classes;
    }
}
