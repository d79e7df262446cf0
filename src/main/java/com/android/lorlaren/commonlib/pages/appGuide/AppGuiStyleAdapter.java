/*
 * Shows decoration styles as cells with a rounded icon and a name, drawing the selected position's
 * name in orange and the others in grey. Icons load through Universal Image Loader with one set of
 * display options built in the constructor. BaseAdapter supplies the list, the context and the
 * holder plumbing. setSelectID records the chosen position and redraws the list, and getSelectID
 * reads it back.
 */
package com.android.lorlaren.commonlib.pages.appGuide;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.adapter.BaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class AppGuiStyleAdapter extends BaseAdapter<AppGuiListBean.EngineerStageBean> {

    private int selectID = -1;
    private int column = 3;
    /**
     * Built once and shared by every cell: images are scaled exactly to the target view, cached in
     * memory and on disk, and drawn with rounded corners of radius 100 pixels.
     */
    private final DisplayImageOptions options;

    public AppGuiStyleAdapter(Context context,int column) {
        super(context);
        this.column=column;

        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(100))
                .build();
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
        private TextView tv_value;
        private ImageView photo;
        public View rootView;

        public DataViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            tv_value = (TextView) rootView.findViewById(R.id.tv_value);
            photo= (ImageView) rootView.findViewById(R.id.photo);
        }
    }

    @Override
    protected void initDataView(BaseDataViewHolder holder, int position) {
        final DataViewHolder dataHolder = (DataViewHolder) holder;
        final AppGuiListBean.EngineerStageBean bean = datas.get(position);

        dataHolder.tv_value.setText(bean.getName());
        // The image loads asynchronously into this ImageView. Starting a new display on a reused
        // view replaces the load that was pending for it.
        ImageLoader.getInstance().displayImage(bean.getIcon(), dataHolder.photo, options);//显示

        // Only the name's colour marks the selection; the icon looks the same either way.
        if (selectID == position) {
            dataHolder.tv_value.setTextColor(context.getResources().getColor(R.color.color_ed5d36));
        } else {
            dataHolder.tv_value.setTextColor(context.getResources().getColor(R.color.color_9d9d9d));
        }

    }

    @Override
    protected int getDataViewLayout() {
        return R.layout.item_app_gui_style;
    }
}
