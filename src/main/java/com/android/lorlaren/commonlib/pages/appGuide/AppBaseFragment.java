package com.android.lorlaren.commonlib.pages.appGuide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.lorlaren.commonlib.BaseFragment;

/**
 * One step of the first-run guide: inflates getLayoutId() and hands the view to initView(View).
 * The host activity is an AppGuideStepsPageBaseActivity.
 */
public abstract class AppBaseFragment extends BaseFragment {

    protected abstract int getLayoutId();

    protected abstract void initView(View baseView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
}
