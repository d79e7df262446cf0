/*
 * Service tab screen that builds one pager page per cached ServiceInfo entry, each with a matching
 * custom tab. onViewCreated wires the phone and refresh buttons. initViewWithData then reads the
 * cached list, picks a page fragment for each entry from its appurl and the app name, and links
 * the ViewPager and TabLayout both ways. When the cache is empty the pager is hidden and the
 * refresh text is shown; tapping it fetches the service info and then runs initViewWithData again.
 */
package com.android.lorlaren.commonlib.pages.service;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.AppInfo;
import com.android.lorlaren.commonlib.biz.dtos.ServiceInfo;
import com.android.lorlaren.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.lorlaren.commonlib.pages.freeapply.NewFreeDesignForServiceFragment;
import com.android.lorlaren.commonlib.pages.freeapply.NewFreeDesignForServiceVillaFragment;
import com.android.lorlaren.commonlib.pages.freeapply.WZPFreeDesignForServiceFragment;
import android.support.design.widget.TabLayout;
import com.android.lorlaren.commonlib.util.AppInfoSPUtil;
import com.android.lorlaren.commonlib.util.AppUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.List;

public class NewServiceFragment extends BaseFragment {


    private static final String TAG = "NewServiceFragment";
    private boolean isCreated;

    private TabLayout tabLayout;// 指示器的标签类
    private ViewPager idViewpager;//viewpager页面展示类
    /**
     * Filled in the same order as serviceInfoBeanList, one fragment per entry, so the adapter can
     * pair each position with that entry's title.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();//fragment集合
    private List<ServiceInfo> serviceInfoBeanList;
    private TextView tvRerfesh;
    private FragmentPagerAdapter mAdapter;

    private ImageView ivPhone;


    private RelativeLayout id_tab_top;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views inflated through this wrapper pick up the page-indicator theme instead of the host
        // activity's theme.
        final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_PageIndicatorZXSJ);
        // Clone the inflator using the ContextThemeWrapper
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

        View view = localInflater.inflate(R.layout.new_fragment_service, container, false);
        //是否创建完成
        isCreated = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }


    /**
     * 初始化界面
     *
     * @param view
     */
    private void initView(View view) {
        ivPhone = (ImageView) view.findViewById(R.id.iv_phone);
        ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //各种统计上报
                AnalyEventMap analyEventMap = new AnalyEventMap();
                analyEventMap.put("type", "service");
                AnalyzeAgent.getInstance().onCustomEvent("service_call_phone", getPageId(), analyEventMap);

                UmengEventUtil.onEvent(getActivity(), "Z0301");

                // 取出应用配置信息
                AppInfo appInfo = AppInfoSPUtil.getAppInfo(getActivity());
                // Falls back to an empty number when no app configuration is cached, and that
                // empty string is still passed to the dialer helper.
                String phoneStr = "";
                if (appInfo != null) {
                    phoneStr = appInfo.getApp_tel();
                }

                // 拨打应用配置的电话号码
                AppUtil.dialPhoneNumber(getContext(), phoneStr);
            }
        });
        // 数据刷新按钮
        tvRerfesh = (TextView) view.findViewById(R.id.tv_rerfesh);
        tvRerfesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is handed to the fetch, and its callback reads the
                // cached list again through initViewWithData.
                IntegratedServiceBiz integratedServiceBiz = new IntegratedServiceBiz(getContext().getApplicationContext());
                integratedServiceBiz.fetchServiceInfo(new Runnable() {
                    @Override
                    public void run() {
                        initViewWithData();
                    }
                });
            }
        });
        tabLayout = (TabLayout) view.findViewById(R.id.indicator);
        // The tab strip and its top container are both painted with the header colour from
        // RunTimeConstant.
        tabLayout.setBackgroundColor(getResources().getColor(RunTimeConstant.HEADBGCOLOR));
        id_tab_top = (RelativeLayout) view.findViewById(R.id.id_tab_top);
        id_tab_top.setBackgroundColor(getResources().getColor(RunTimeConstant.HEADBGCOLOR));
        idViewpager = (ViewPager) view.findViewById(R.id.id_viewpager);
        // Keeps up to two pages on each side of the current one alive, so with five or fewer tabs
        // no page fragment is torn down while swiping.
        idViewpager.setOffscreenPageLimit(2);
        // 指示器数据展示
        initViewWithData();
    }

    /**
     * 根据缓存的服务信息展示指示器和页面
     */
    private void initViewWithData() {
        serviceInfoBeanList = AppInfoSPUtil.getServiceInfo(getContext());
        // A null or empty list goes to the else branch, which hides the pager and shows the
        // refresh text.
        if (serviceInfoBeanList != null && serviceInfoBeanList.size() != 0) {
            if (serviceInfoBeanList.size() == 1) {
                // With a single entry the selected-tab underline is drawn transparent.
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_transparent));
            }
            idViewpager.setVisibility(View.VISIBLE);
            tvRerfesh.setVisibility(View.GONE);
            for (final ServiceInfo serviceInfoBean : serviceInfoBeanList) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("serviceInfoBean", serviceInfoBean);
                // An entry with no appurl gets a ServiceConstructionFragment that loads its web
                // page; an appurl containing free_design_wpz gets the WZP form; any other appurl
                // gets the villa form when the app name is bszx and the standard form otherwise.
                if (!TextUtils.isEmpty(serviceInfoBean.getAppurl())) {
                    if (serviceInfoBean.getAppurl().contains("free_design_wpz")) {
                        WZPFreeDesignForServiceFragment wzpFreeDesignForServiceFragment = new WZPFreeDesignForServiceFragment();
                        mFragments.add(wzpFreeDesignForServiceFragment);
                    } else {
                        if (RunTimeConstant.APP_NAME.equals("bszx")) {
                            NewFreeDesignForServiceVillaFragment newFreeDesignForServiceVillaFragment = new NewFreeDesignForServiceVillaFragment();
                            newFreeDesignForServiceVillaFragment.setArguments(bundle);
                            mFragments.add(newFreeDesignForServiceVillaFragment);
                            // The top tab bar is hidden only if this form is the first page added;
                            // for example entries [form, web] hide it, while [web, form] keep it
                            // because the count is already 2 here.
                            if (mFragments.size() == 1) {
                                id_tab_top.setVisibility(View.GONE);
                            }
                        } else {
                            NewFreeDesignForServiceFragment newFreeDesignForServiceFragment = new NewFreeDesignForServiceFragment();
                            newFreeDesignForServiceFragment.setArguments(bundle);
                            mFragments.add(newFreeDesignForServiceFragment);
                            if (mFragments.size() == 1) {
                                id_tab_top.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    ServiceConstructionFragment serviceConstructionFragment = new ServiceConstructionFragment();
                    serviceConstructionFragment.setArguments(bundle);
                    mFragments.add(serviceConstructionFragment);
                }
            }
            // Uses the child fragment manager because the pages are nested inside this fragment;
            // the count comes from mFragments and the titles from serviceInfoBeanList, which line
            // up one to one.
            mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

                @Override
                public int getCount() {
                    return mFragments.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return serviceInfoBeanList.get(position).getTitle();
                }

                @Override
                public Fragment getItem(int i) {
                    return mFragments.get(i);
                }
            };
            idViewpager.setAdapter(mAdapter);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Tabs are added by hand with a custom view so each title uses the configured header
            // text colour.
            for (int i = 0; i < serviceInfoBeanList.size(); i++) {
                View tabView = inflater.inflate(R.layout.custom_tab_layout, null);
                TextView tv_title = (TextView) tabView.findViewById(R.id.custom_indicator_text);
                tv_title.setTextColor(getResources().getColor(RunTimeConstant.HEADTEXTCOLOR));
                tv_title.setText(serviceInfoBeanList.get(i).getTitle());
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setCustomView(tabView);
                tabLayout.addTab(tab);
            }
            // These two listeners keep pager and tabs in step both ways: swiping selects the
            // matching tab, and tapping a tab scrolls the pager to that page.
            idViewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(idViewpager));
        } else {
            idViewpager.setVisibility(View.GONE);
            tvRerfesh.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public String getPageId() {
        return "main_tab_service";
    }

}
