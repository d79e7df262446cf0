/*
 * The second guide page shows house types in a grid filled from the host activity's guide data. A
 * tap highlights the type, saves its id as a string through AppGuiSPUtil, stores the id and name
 * in the activity's guide bean and advances to the next page. The layout's area-entry row is
 * hidden, so this page takes only the grid choice. The host activity must be an
 * AppGuideStepsPageBaseActivity for the casts to succeed.
 */
package com.android.lorlaren.commonlib.pages.appGuide;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.util.AppGuiSPUtil;

public class AppGuideFragment2 extends AppBaseFragment {

    private GridView gridView;
    private AppGuiHouseAdapter adapter;
    private EditText et_area;
    private boolean isCanJump=false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_guide3;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void initView(View baseView) {
        isCanJump=true;
        et_area = (EditText) baseView.findViewById(R.id.et_area);
        gridView = (GridView) baseView.findViewById(R.id.list);
        adapter = new AppGuiHouseAdapter(mContext,3);
        gridView.setAdapter(adapter);
        adapter.addItem(((AppGuideStepsPageBaseActivity) getActivity()).getGuiListBean().getHouse_types());

        RelativeLayout rl_edit = (RelativeLayout) baseView.findViewById(R.id.rl_edit);
        // Hiding the area-entry row leaves the grid as the only input on this page.
        rl_edit.setVisibility(View.GONE);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                adapter.setSelectID(position);
                // Appending "" turns the numeric id into the string that the preference helper
                // saves.
                AppGuiSPUtil.saveHouseTypeID(getContext(), adapter.getItem(position).getId() + "");//保存户型ID

                ((AppGuideStepsPageBaseActivity) getActivity()).getGuiBean().setHouse_type_id(adapter.getItem(position).getId());
                ((AppGuideStepsPageBaseActivity) getActivity()).getGuiBean().setHouse_type_name(adapter.getItem(position).getName());

                ((AppGuideStepsPageBaseActivity) getActivity()).jumpNextPage();
            }
        });

    }

}
