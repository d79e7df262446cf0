/*
 * Hosts a two-page ViewPager, with two text tabs above it that switch between a library page and a
 * rank page. onViewCreated builds the views, the two child fragments and the adapter, then queues
 * a tab selection on the pager. The same selection is queued again each time the fragment is
 * un-hidden. Tab clicks and page changes are handled by separate listener classes that receive
 * this fragment. Page start and end are reported to MobclickAgent in a() and onPause.
 */
package android.decorate.jiajuol.com.pages.gallery;

import android.decorate.jiajuol.com.R;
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

public class GalleryFragment extends Fragment {

	private static final String TAG = GalleryFragment.class.getSimpleName();

	private ag pagerAdapter;
	ViewPager viewPager;

	TextView libraryTab;
	TextView rankTab;

	GalleryLibraryFragment libraryFragment;
	GalleryRankFragment rankFragment;

	/**
	 * Filled by initViews in a fixed order: the library page at index 0, then the rank page at
	 * index 1.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gallery, container, false);
	}

	@Override
	public void a() {
		super.a();
		com.umeng.analytics.MobclickAgent.onPageStart("GalleryFragment");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		selectInitialTab();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Logger.log(TAG, "onHiddenChanged");
		super.onHiddenChanged(hidden);
		if (!hidden) {
			selectInitialTab();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("GalleryFragment");
	}

	private void initViews(View view) {
		// tab
		rankTab = (TextView) view.findViewById(R.id.gallery_photo_rank);
		libraryTab = (TextView) view.findViewById(R.id.gallery_photo_library);

		libraryTab.setOnClickListener(new LibraryTabClickListener(this));
		rankTab.setOnClickListener(new RankTabClickListener(this));

		libraryFragment = new GalleryLibraryFragment();
		rankFragment = new GalleryRankFragment();

		fragments.add(libraryFragment);
		fragments.add(rankFragment);

		// pager
		viewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
		// The adapter receives this fragment together with the result of o().
		pagerAdapter = new GalleryPagerAdapter(this, o());
		viewPager.setAdapter(pagerAdapter);

		viewPager.a(new GalleryPageChangeListener(this));
	}

	/**
	 * Gives both tabs the same grey colour resource; nothing in this method marks either tab as
	 * the selected one.
	 */
	final void updateTabColors() {
		libraryTab.setTextColor(getResources().getColor(R.color.color_text_767676));
		rankTab.setTextColor(getResources().getColor(R.color.color_text_767676));
	}

	/**
	 * onHiddenChanged can run before onViewCreated has set viewPager, so the null check skips the
	 * post in that case. Posting queues SelectTabRunnable on the pager's message queue, so it runs
	 * later on the UI thread rather than inside the current callback.
	 */
	final void selectInitialTab() {
		if (viewPager != null) {
			viewPager.post(new SelectTabRunnable(this));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.log(TAG, "onStop");
	}

}
