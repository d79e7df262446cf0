/*
 * This guide page shows a grid of styles. Tapping a style highlights it, saves its id through
 * AppGuiSPUtil and into the guide bean, and enables the submit button. Submit then advances to the
 * next page. The button starts out disabled, so a style must be picked before the user can go on,
 * and the host activity must be an AppGuideStepsPageBaseActivity.
 */
package com.android.lorlaren.commonlib.pages.appGuide;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.util.AppGuiSPUtil;

public class AppGuideFragment3 extends AppBaseFragment {

    private GridView gridView;
    private AppGuiStyleAdapter adapter;
    private TextView tv_submit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_guide4;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void initView(View baseView) {
        tv_submit = (TextView) baseView.findViewById(R.id.tv_submit);
        gridView = (GridView) baseView.findViewById(R.id.list);
        adapter = new AppGuiStyleAdapter(mContext,3);
        gridView.setAdapter(adapter);
        adapter.addItem(((AppGuideStepsPageBaseActivity) getActivity()).getGuiListBean().getStyles());

        tv_submit.setVisibility(View.VISIBLE);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap enables submit and gives it the active background; only the first tap
                // changes anything.
                tv_submit.setEnabled(true);
                tv_submit.setBackgroundResource(R.drawable.shape_bg_gui_button);

                adapter.setSelectID(position);
                AppGuiSPUtil.saveStyleID(getContext(),adapter.getItem(position).getId());

                ((AppGuideStepsPageBaseActivity) getActivity()).getGuiBean().setStyle_id(adapter.getItem(position).getId());
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppGuideStepsPageBaseActivity) getActivity()).jumpNextPage();
            }
        });

        // A disabled view delivers no clicks, so jumpNextPage cannot run until a style tap has
        // enabled the button.
        tv_submit.setEnabled(false);
    }

}
