package com.android.lorlaren.commonlib.pages.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * Pager adapter over a list of fragments that, added as the pager's page change listener, checks
 * the radio button at the selected page's index in the given group.
 */
public class RadioGroupsPagerAdapter extends BaseFragmentAdapter implements ViewPager.OnPageChangeListener {

    private final RadioGroup radioGroup;

    public RadioGroupsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, RadioGroup radioGroup) {
        super(fm, fragments);
        this.radioGroup = radioGroup;
    }

    @Override
    public void onPageSelected(int position) {
        int index = 0;
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            if (child instanceof RadioButton && index++ == position) {
                ((RadioButton) child).setChecked(true);
                return;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
