/*
 * The first guide page lists the house classes from the host activity's guide data. A tap
 * highlights the row, writes its id and name into the activity's guide bean and advances to the
 * next page. The host activity must be an AppGuideStepsPageBaseActivity, because every access
 * casts getActivity() to that type.
 */
package com.android.lorlaren.commonlib.pages.appGuide;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.lorlaren.commonlib.R;

public class AppGuideFragment1 extends AppBaseFragment {

    private ListView list;
    private AppGuiClassesAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_guide1;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void initView(View baseView) {
        list = (ListView) baseView.findViewById(R.id.list);
        adapter = new AppGuiClassesAdapter(mContext);
        list.setAdapter(adapter);
        adapter.addItem(((AppGuideStepsPageBaseActivity) getActivity()).getGuiListBean().getHouse_classes());

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is written into the bean before jumpNextPage, so the next page finds
                // it already recorded.
                adapter.setSelectID(position);
                ((AppGuideStepsPageBaseActivity) getActivity()).getGuiBean().setHouse_class(adapter.getItem(position).getId());
                ((AppGuideStepsPageBaseActivity) getActivity()).getGuiBean().setHouse_class_name(adapter.getItem(position).getName());
                ((AppGuideStepsPageBaseActivity) getActivity()).jumpNextPage();
            }
        });
    }

}
