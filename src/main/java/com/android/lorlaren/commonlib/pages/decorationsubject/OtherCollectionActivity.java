/*
 * Shows another user's profile header and a pager of that user's collection fragments, all fed by
 * intent extras. onCreate reads the extras first, then builds the header and the views, since both
 * use the user name. initViews builds the fragments with one shared argument bundle. It adds a
 * second photo tab and the tab group only when the app name isn't "zxal". It also links the radio
 * tabs and pager pages through RadioGroupsPagerAdapter. Expanding or collapsing the app bar turns
 * the fragments' enabled state on or off.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.callbacks.AppBarStateChangeListener;
import com.android.lorlaren.commonlib.pages.SingleBigImageActivity;
import com.android.lorlaren.commonlib.pages.adapter.RadioGroupsPagerAdapter;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class OtherCollectionActivity extends BaseActivity {

    private TextView designer_name;
    private ImageView designer_photo;
    private HeadView mHeadView;

    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private OtherFragment otherFragment;
    private OtherPhotoFragment otherPhotoFragment;
    private String userName, userUrl, userUrlBig, userid;
    private String newMineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_collection_common);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);

        // The keys match those put by LikeUserFragment; "new_mine_fragment" is optional and is
        // passed on only when non-empty.
        Bundle bundle = getIntent().getExtras();
        userid = bundle.getString("useid");
        userName = bundle.getString("username");
        userUrl = bundle.getString("user_url");
        userUrlBig = bundle.getString("user_url_L");
        newMineFragment = bundle.getString("new_mine_fragment");
        initHead();
        initViews();
        UmengEventUtil.onEvent(this, "hisCollection");
    }
    @Override
    protected String getPageIdForTouchDown() {
        // The first tab's fragment supplies the touch-down page id, so this relies on initViews
        // having created it.
        return otherFragment.getPageId();
    }

    @Override
    protected String getPageId() {
        return null;
    }

    private void initViews() {


        designer_photo = (ImageView) findViewById(R.id.designer_photo);
        designer_name = (TextView) findViewById(R.id.designer_name);
        designer_name.setText(userName);

        if (!TextUtils.isEmpty(userUrl)) {
            // Uses the default avatar while loading, for an empty URI and on failure. It caches in
            // memory and on disk, and draws with a corner radius of 5000, far larger than an
            // avatar, so the image is fully rounded.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_avatar_default).showImageForEmptyUri(R.mipmap.ic_avatar_default)
                    .showImageOnFail(R.mipmap.ic_avatar_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(5000)).build();
            ImageLoader.getInstance().displayImage(userUrl, designer_photo, options);
            designer_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the large image URL, falling back to the small one when no large URL
                    // was passed.
                    SingleBigImageActivity.startActivity(OtherCollectionActivity.this, TextUtils.isEmpty(userUrlBig)?userUrl:userUrlBig);
                }
            });
        } else {
            designer_photo.setImageResource(R.mipmap.ic_avatar_default);
        }

        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        final RadioGroup group = (RadioGroup) findViewById(R.id.rg_detail_tab_panel);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The two radio ids map to pager pages 0 and 1; any other id leaves the page
                // unchanged.
                if (i == R.id.rb_tab_1) {
                    mViewPager.setCurrentItem(0);
                } else if (i == R.id.rb_tab_2) {
                    mViewPager.setCurrentItem(1);
                }
            }
        });

        otherFragment = new OtherFragment();
        // The same bundle becomes the arguments of both fragments, so they get identical user
        // data.
        Bundle bundle = new Bundle();
        bundle.putString("useid", userid);
        bundle.putString("username", userName);
        if (!TextUtils.isEmpty(newMineFragment)) {
            bundle.putString("new_mine_fragment", newMineFragment);
        }
        otherFragment.setArguments(bundle);
        mFragments.add(otherFragment);
        // For "zxal" only the first fragment is built and the tab group is hidden.
        if (!RunTimeConstant.APP_NAME.equals("zxal")) {
            otherPhotoFragment = new OtherPhotoFragment();
            otherPhotoFragment.setArguments(bundle);
            mFragments.add(otherPhotoFragment);
        } else {
            group.setVisibility(View.GONE);
        }

        // The adapter gets the radio group and is also registered as the page-change listener, so
        // it is told about swipes between pages.
        RadioGroupsPagerAdapter adapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(), mFragments, group);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(adapter);

        AppBarLayout appbarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        appbarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Fragments are enabled only when the bar is fully expanded and disabled when it
                // is fully collapsed; other states leave them as they are.
                if (state == State.EXPANDED) {
                    //展开状态
                    setPageCanRefresh(true);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    setPageCanRefresh(false);
                }
            }
        });
    }

    private void setPageCanRefresh(boolean canRefresh) {
        // The photo fragment is only in the list when it was created, so the loop never touches a
        // fragment that doesn't exist.
        for (Fragment fragment : mFragments) {
            if (fragment instanceof OtherFragment) {
                otherFragment.setEnabled(canRefresh);
            } else if (fragment instanceof OtherPhotoFragment) {
                otherPhotoFragment.setEnabled(canRefresh);
            }
        }
    }

    private void initHead() {
        // The title is the user name plus a suffix; a missing name is shown as "null".
        String title = userName + "的收藏";
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle(title);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        int leftIcon = R.drawable.back_white;
        if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")) {
            leftIcon = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(leftIcon, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
