/*
 * Builds the "mine" page: a header with the user's avatar, name and settings button above a
 * ViewPager of liked photos and liked cases. The tab bar and page set are chosen by the
 * "mine_tab_show" argument, which onCreateView reads before initViews uses it. initViews wires the
 * clicks, the pager adapter over mFragments, and an app bar listener that turns pull-to-refresh on
 * in the child pages only when the bar is fully expanded. Each onResume reloads the header from
 * LoginUtil, so returning from the login or profile screens shows current data, and registers with
 * EventBus; onPause unregisters, so header messages arrive only while resumed.
 */
package com.android.lorlaren.commonlib.pages.mine;

import com.android.lorlaren.commonlib.callbacks.AppBarStateChangeListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseFragment;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.UserInfo;
import com.android.lorlaren.commonlib.callbacks.MessageEvent;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.pages.mine.login.UserInfoActivity;
import com.android.lorlaren.commonlib.pages.mine.settings.SettingsActivity;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的页面的fragment
 */
public class MineFragment extends BaseFragment {

    private static final String TAG = "MineFragment";
    public static final int ONLYPICTURE = 1001; //仅仅查看美图
    public static final int ONLYCASE = 1002; //仅仅查看案例
    private SimpleDraweeView mine_logo; //登录用户的头像图标
    private TextView mine_name; //登录用户的名称

    private HeadView headView;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;

    private MineLikePhotosFragment mineLikePhotosFragment;
    private MineLikeCaseFragment mineLikeCaseFragment;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private UserInfo userInfo;

    private boolean isLogin = false;

    private TextView tv_mine_like_photo; //调转到我喜欢的图片列表
    private TextView tv_mine_like_cases; //跳转到我喜欢的案例列表
    private RelativeLayout ll_mine; //嵌套我的头像名称等信息的容器
    private ImageView settings; //设置
    /**
     * Stays 0 when there are no arguments, and Bundle.getInt also gives 0 for a missing key; 0
     * falls through to showing both tabs.
     */
    private int isShowTab; //是否显示喜欢的tab，通过传递过来的参数进行判断

    @Override
    public String getPageIdForTouchDown() {
        // Returns the page id of the child page now shown, looked up in mFragments by the current
        // pager position, which matches because the adapter serves pages straight from that list;
        // null before initViews has set mViewPager or while the pager has no page views yet.
        if (mViewPager != null && mViewPager.getChildCount() > 0) {
            return ((BaseFragment) mFragments.get(mViewPager.getCurrentItem()))
                    .getPageId();
        }
        return null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        // 启动的bundle
        Bundle bundle = getArguments();
        if(null != bundle) {
            isShowTab = bundle.getInt("mine_tab_show");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Posted over EventBus: true hides the avatar/name container and false shows it again; ll_mine
     * is already set, because registration happens in onResume, after onViewCreated.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (event.message) {
            ll_mine.setVisibility(View.GONE);
        } else {
            ll_mine.setVisibility(View.VISIBLE);
        }
    }
    private void initViews(View view) {
        ll_mine = (RelativeLayout)view.findViewById(R.id.ll_mine);

        settings = (ImageView) view.findViewById(R.id.settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsActivity.startActivity(getActivity());
            }
        });
        mine_name = (TextView) view.findViewById(R.id.mine_name);//用户名
        mine_logo = (SimpleDraweeView) view.findViewById(R.id.mine_logo); //头像

        mine_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is checked at click time, so the same avatar opens the profile after
                // login and the login screen after logout; only the login path records an
                // analytics event.
                if(LoginUtil.isUserLogin(getContext())) {
                    UserInfoActivity.startActivity(getActivity());
                } else {
                    UmengEventUtil.onEvent(getContext(), "ACCOUNT_CENTER_LOGIN_CLICKED");
                    LoginActivity.startActivity(getActivity());
                }
            }
        });

        //跳转到我喜欢的图片列表
        tv_mine_like_photo = (TextView) view.findViewById(R.id.tv_mine_like_photo);

        //跳转到我喜欢的案列列表
        tv_mine_like_cases = (TextView) view.findViewById(R.id.tv_mine_like_cases);

        // The tab labels map to fixed pager positions: 0 for photos and 1 for cases, the order
        // used when both pages are added.
        tv_mine_like_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(0);
            }
        });
        tv_mine_like_cases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(1);
            }
        });


        LinearLayout layout_top = (LinearLayout)view.findViewById(R.id.id_tab_top);


        mineLikePhotosFragment = new MineLikePhotosFragment();
        mineLikeCaseFragment = new MineLikeCaseFragment();
        // mFragments is a field that outlives the view, and onViewCreated runs again whenever the
        // view is recreated, so clearing it first keeps pages from being added twice.
        mFragments.clear();
        // For example, ONLYPICTURE (1001) hides the tab bar and leaves one page, the photos list,
        // at position 0; any other value, including the default 0, shows both pages. Both
        // fragments are created either way, so setRefreshEnabled still reaches the one that is not
        // in the pager.
        if (isShowTab == ONLYPICTURE) {
            layout_top.setVisibility(View.GONE);
            mFragments.add(mineLikePhotosFragment);
        } else if(isShowTab == ONLYCASE) {
            layout_top.setVisibility(View.GONE);
            mFragments.add(mineLikeCaseFragment);
        } else {
            mFragments.add(mineLikePhotosFragment);
            mFragments.add(mineLikeCaseFragment);
        }

        mViewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
        // The adapter reads mFragments on every call, so the list must be filled before
        // setAdapter; the child fragment manager ties the pages to this fragment.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Greys both labels first, then highlights only the selected one and logs its
                // analytics event; any position above 1 only resets.
                resetTabBtn();
                switch (position) {
                    case 0:
                        UmengEventUtil.onEvent(getContext(), "ACCOUNT_CENTER_TO_PHOTO");
                        tv_mine_like_photo.setTextColor(getResources().getColor(
                                R.color.color_ed5d36));
                        break;
                    case 1:
                        UmengEventUtil.onEvent(getContext(), "ACCOUNT_CENTER_TO_CASE");
                        tv_mine_like_cases.setTextColor(getResources()
                                .getColor(R.color.color_ed5d36));
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        AppBarLayout appbar = (AppBarLayout) view.findViewById(R.id.appbarlayout);
        // Only the two end states change anything, so while the bar is partly collapsed the
        // children keep whatever the last full expand or collapse set.
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                //在您喜欢的美图，您喜欢的案例禁用刷新
                if (state == State.EXPANDED) {
                    //展开状态
                    setRefreshEnabled(true);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    setRefreshEnabled(false);
                }
            }
        });
    }

    /**
     * The null checks cover calls made before initViews has created the child fragments; the value
     * goes to both children whether or not each is in the pager.
     */
    private void setRefreshEnabled(boolean value) {
        if (mineLikePhotosFragment != null) {
            mineLikePhotosFragment.setRefreshEnabled(value);
        }
        if (mineLikeCaseFragment != null) {
            mineLikeCaseFragment.setRefreshEnabled(value);
        }
    }

    private void resetTabBtn() {
        tv_mine_like_photo.setTextColor(getResources().getColor( R.color.color_text_767676));
        tv_mine_like_cases
                .setTextColor(getResources().getColor(R.color.color_text_767676));
    }

    @Override
    public void onStop() {
        super.onStop();
        JLog.v(TAG, "onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.v(TAG, "onResume");
        // 设置登录数据相关信息
        initLoginData();
        // Paired with unregister in onPause; EventBus rejects registering a subscriber that is
        // already registered, so these two calls must stay balanced across resume and pause.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
    /**
     * 初始化登录的有关数据，包括用户名、头像等信息
     */
    private void initLoginData() {
        UserInfo userInfo = LoginUtil.getUserInfo(getContext());
        // A null user means signed out: the avatar is cleared with an empty URI and the name falls
        // back to the login prompt, so a previous user's details don't remain after logout.
        if (userInfo != null) {

            mine_logo.setDrawingCacheEnabled(true);
            mine_logo.setImageURI(Uri.parse(userInfo.getImgfile()));
            mine_name.setText(userInfo.getNickname());
        } else {
            mine_logo.setImageURI(Uri.parse(""));
            mine_name.setText(getString(R.string.login_text)); //未登陆的资源
        }
    }
}
