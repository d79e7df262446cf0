/*
 * Shows house type names as selectable cells in the app guide. The selected position is drawn with
 * an orange rounded background and orange text, and the others in grey. BaseAdapter supplies the
 * list, the context and the holder plumbing, while this class provides the layout, the holder and
 * the binding. setSelectID records the chosen position and redraws the list, and getSelectID reads
 * it back.
 */
package com.android.lorlaren.commonlib.pages.appGuide;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.adapter.BaseAdapter;

public class AppGuiHouseAdapter extends BaseAdapter<AppGuiListBean.EngineerStageBean> {

    /**
     * -1 matches no position, so nothing is highlighted until a cell is tapped.
     */
    private int selectID = -1;
    private int column = 3;

    public AppGuiHouseAdapter(Context context,int column) {
        super(context);
        this.column=column;
    }

    @Override
    protected BaseDataViewHolder getDataViewHolder(View view) {
        return new DataViewHolder(view);
    }

    public void setSelectID(int selectID) {
        this.selectID = selectID;
        notifyDataSetChanged();
    }

    public int getSelectID() {
        return selectID;
    }

    public static class DataViewHolder extends BaseDataViewHolder {
        private RelativeLayout rl_case;
        private TextView tv_value;
        public View rootView;

        public DataViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            rl_case = (RelativeLayout) rootView.findViewById(R.id.rl_case);
            tv_value = (TextView) rootView.findViewById(R.id.tv_value);
        }
    }

    @Override
    protected void initDataView(BaseDataViewHolder holder, int position) {
        final DataViewHolder dataHolder = (DataViewHolder) holder;
        final AppGuiListBean.EngineerStageBean bean = datas.get(position);

        dataHolder.tv_value.setText(bean.getName());

        // Both branches set the background and the text colour, so a reused cell view never keeps
        // the selected look of the cell it showed before.
        if (selectID == position) {
            dataHolder.tv_value.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_round_orange));
            dataHolder.tv_value.setTextColor(context.getResources().getColor(R.color.color_ed5d36));
        } else {
            dataHolder.tv_value.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_round_gray));
            dataHolder.tv_value.setTextColor(context.getResources().getColor(R.color.color_9d9d9d));
        }

    }

    @Override
    protected int getDataViewLayout() {
        return R.layout.item_app_gui_house;
    }
}
