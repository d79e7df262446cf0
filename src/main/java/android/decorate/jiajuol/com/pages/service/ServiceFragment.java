/*
 * Hosts three pages (ApplyDesignFragment, DesignerFragment, HotFragment) in a ViewPager with three
 * text tabs, and sets up the head view taken from the host activity. onViewCreated runs initViews,
 * then initHead. initViews builds the fragments, adds them to the fragments list in that order,
 * and wires the tab click listeners and a ServicePagerAdapter. updateTabColors resets all tabs to
 * one color. initHead runs again whenever the fragment is shown after being hidden.
 */
package android.decorate.jiajuol.com.pages.service;

import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.decorate.jiajuol.com.pages.views.HeadView;
import android.decorate.jiajuol.com.util.Logger;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ag;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class ServiceFragment extends Fragment {
    private static final String TAG = ServiceFragment.class.getSimpleName();

    private HeadView headView;

    ViewPager viewPager;
    private ag pagerAdapter;

    TextView applyFreeDesignTab;
    TextView designersTab;
    TextView hotTab;

    /**
     * Filled in initViews in the order apply-design, designers, hot. ServicePagerAdapter receives
     * this fragment, and since the field is package-private it can read this list.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ApplyDesignFragment applyDesignFragment;
    private DesignerFragment designerFragment;
    private HotFragment hotFragment;

    /**
     * Sets all three tabs to the same color resource. A caller that wants one tab marked must set
     * that tab's color after this call.
     */
    final void updateTabColors() {
        applyFreeDesignTab.setTextColor(getResources().getColor(R.color.color_text_767676));
        designersTab.setTextColor(getResources().getColor(R.color.color_text_767676));
        hotTab.setTextColor(getResources().getColor(R.color.color_text_767676));
    }

    private void initViews(View view) {
        applyFreeDesignTab = (TextView) view.findViewById(R.id.service_apply_free_design);
        designersTab = (TextView) view.findViewById(R.id.service_designers);
        hotTab = (TextView) view.findViewById(R.id.service_hot);
        applyFreeDesignTab.setOnClickListener(new ApplyFreeDesignClickListener(this));
        designersTab.setOnClickListener(new DesignersClickListener(this));
        hotTab.setOnClickListener(new HotClickListener(this));

        applyDesignFragment = new ApplyDesignFragment();
        designerFragment = new DesignerFragment();
        hotFragment = new HotFragment();
        fragments.add(applyDesignFragment);
        fragments.add(designerFragment);
        fragments.add(hotFragment);

        viewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
        // With three pages, a limit of 3 on each side keeps every page attached.
        // DesignerFragment's first load and HotFragment's page load therefore run once, not again
        // on each swipe back.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new ServicePagerAdapter(this, o());
        viewPager.setAdapter(pagerAdapter);
        viewPager.a(new ServicePageChangeListener(this));
    }

    private void initHead() {
        Logger.debug(TAG, "initHead");
        // getActivity() is null while the fragment is detached. The cast that follows requires the
        // host to be a MainActivity.
        if (getActivity() != null) {
            headView = ((MainActivity) getActivity()).a();
            headView.setBackgroundResource(R.color.color_ed5d36);
            headView.setTitle(getResources().getString(R.string.service_title_text));
            headView.setRightOneBtnGone();
            headView.setRightTwoBtnGone();
            headView.setLeftBtnGone();
            headView.setLeftTextGone();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initHead();
    }

    @Override public void onHiddenChanged(boolean hidden) {
        Logger.debug(TAG, "onHiddenChanged: " + hidden);
        super.onHiddenChanged(hidden);

        // The head view comes from the host activity, not this layout, so its title and buttons
        // are set again each time this fragment becomes visible.
        if (!hidden) {
            initHead();
        }
    }

    @Override public void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
    }
}
