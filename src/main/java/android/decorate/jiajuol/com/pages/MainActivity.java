/*
 * Hosts a four-page pager (GalleryLibraryFragment, HomePageFragment, NewServiceFragment,
 * NewMineFragment at indices 0 to 3) under a custom footer tab bar, and handles location, ad
 * pop-ups, privacy consent and badges around it. onCreate builds the views, fragments and dialogs,
 * then starts location or asks for permission. Tab taps, swipes, deep links, PAGE_JUMP_PARAMS
 * extras and EventBus events all end in viewPager.setCurrentItem, and onPageSelected keeps the
 * footer, side ad and status bar in step. The order of the fragments list fixes the page indices
 * used everywhere. windowAdvert and sideAdVisible are read once in initAdBanner and decide later
 * side-ad visibility.
 */
package android.decorate.jiajuol.com.pages;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.decorate.jiajuol.com.JApplication;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.gallery.GalleryLibraryFragment;
import android.decorate.jiajuol.com.pages.gallery.HomePageFragment;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.BaseFragment;
import me.leolin.shortcutbadger.ShortcutBadger;
import com.android.lorlaren.commonlib.baiduMap.LocationBean;
import com.android.lorlaren.commonlib.baiduMap.LocationService;
import com.android.lorlaren.commonlib.biz.dtos.AppInfo;
import com.android.lorlaren.commonlib.biz.dtos.CtrlOptions;
import com.android.lorlaren.commonlib.biz.dtos.WindowAdvertData;
import com.android.lorlaren.commonlib.callbacks.MainListParamEvent;
import com.android.lorlaren.commonlib.pages.adapter.BaseFragmentAdapter;
import com.android.lorlaren.commonlib.pages.decorationsubject.InsertAdWebViewActivity;
import com.android.lorlaren.commonlib.pages.freeapply.NewFreeDesignApplyActivity;
import com.android.lorlaren.commonlib.pages.mine.NewMineFragment;
import com.android.lorlaren.commonlib.pages.push.ModularJumpUtil;
import com.android.lorlaren.commonlib.pages.service.NewServiceFragment;
import com.android.lorlaren.commonlib.pages.update.VersionDialogActivity;
import com.android.lorlaren.commonlib.pages.views.MyWebView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.AlertDialogUtil;
import com.android.lorlaren.commonlib.util.AppGuiSPUtil;
import com.android.lorlaren.commonlib.util.AppInfoSPUtil;
import com.android.lorlaren.commonlib.util.ImageLoaderManager;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LocationSPUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.WxShareProgram;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lorlaren.analyticslib.AnalyzeAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements
        OnPageChangeListener, OnClickListener {

    /**
     * The main_case tab (caseTab*) drives page 0 and the main_gallery tab (galleryTab*) drives
     * page 1, as selectTab and onClick show.
     */
    private RelativeLayout galleryTabLayout, caseTabLayout, serviceTabLayout, mineTabLayout;
    private ImageView galleryTabIcon, caseTabIcon, serviceTabIcon, mineTabIcon, sideAdImage;
    private TextView galleryTabText, caseTabText, serviceTabText, mineTabText;
    // ViewPager对象
    private ViewPager viewPager;
    /**
     * Pages in pager order. After initFragments its entries are the instances the adapter actually
     * shows, and jumpToPage and onBackPressed index them by page number.
     */
    private List<Fragment> fragments;
    private BaseFragmentAdapter pagerAdapter;;
    private HomePageFragment homePageFragment;
    private GalleryLibraryFragment galleryFragment;
    private NewServiceFragment serviceFragment;
    private NewMineFragment mineFragment;
    private LocationService locationService;
    /**
     * Pop-up ad read once in initAdBanner. It is null when none is stored, and it is also read by
     * handleAdSkip and by every side-ad visibility check.
     */
    WindowAdvertData windowAdvert;
    private TextView photoDot, caseDot;
    /**
     * Set only in initAdBanner. It stays false when the ad or its times are missing or cannot be
     * parsed.
     */
    boolean sideAdVisible = false;//ad是否在有效期内
    /**
     * Main-thread handler that queues the privacy-choice write.
     */
    private Handler mainHandler = new Handler();
    /**
     * Skips null fixes and server errors. A fix is stored and reported to analytics only when a
     * city was resolved, so fixes without a city are dropped.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (null != bdLocation && bdLocation.getLocType() != BDLocation.TypeServerError) {
                LocationBean location = new LocationBean();
                location.setTime(bdLocation.getTime());
                location.setLatitude(String.valueOf(bdLocation.getLatitude()));
                location.setLontitude(String.valueOf(bdLocation.getLongitude()));
                location.setCity(bdLocation.getCity());
                location.setCityCode(bdLocation.getCityCode());
                location.setCountry(bdLocation.getCountry());
                location.setCountryCode(bdLocation.getCountryCode());
                location.setDistrict(bdLocation.getDistrict());
                location.setAddr(bdLocation.getAddrStr());
                location.setProvince(bdLocation.getProvince());
                location.setStreet(bdLocation.getStreet());
                JLog.e("MESSAGE", location.toString());

                if (null != location.getCity()) {
                    LocationSPUtil locationSPUtil = new LocationSPUtil(getApplicationContext());
                    locationSPUtil.putData(location);
                    // Analytics receives longitude before latitude.
                    AnalyzeAgent.getInstance().onLocation(location.getLontitude(), location.getLatitude(), "__sys_decare_baidu");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // Paired with the unregister in onDestroy, and needed by the onMessageEvent and
        // onParamEvent subscribers.
        EventBus.getDefault().register(this);
        initViews();
        initLocation();
    }

    /**
     *  跳转到指定的tab页面
     *
     * @param intent
     * @param fromUser
     */
    private void jumpToPage(Intent intent, boolean fromUser){
        // Maps the PAGE_JUMP_PARAMS extra to a page: main_case_list to 1, main_photo_list to 0,
        // free_design to 2. A missing, empty or unknown key does nothing. The target page is
        // refreshed only when fromUser is true (the onNewIntent path) and the pager really landed
        // on it.
        if(null == intent || null == viewPager){
            return;
        }

        String tabKey = intent.getStringExtra("PAGE_JUMP_PARAMS");
        if(TextUtils.isEmpty(tabKey)){
            return;
        }

        switch (tabKey){
            case "main_case_list"://装修案例
                viewPager.setCurrentItem(1);
                if(fromUser && viewPager.getCurrentItem() == 1 && fragments.get(1) instanceof HomePageFragment){
                    ((HomePageFragment)fragments.get(1)).reloadWithFilter();
                }
                break;
            case "main_photo_list"://效果图库
                viewPager.setCurrentItem(0);
                if(fromUser && viewPager.getCurrentItem() == 0 && fragments.get(0) instanceof GalleryLibraryFragment){
                    ((GalleryLibraryFragment)fragments.get(0)).onFilterChanged();
                }
                break;
            case "free_design"://免费设计
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Registers the listener and sets the default options before starting. Without both location
     * permissions it asks for them under request code 1092, and onRequestPermissionsResult starts
     * the service instead.
     */
    private void initLocation(){
        locationService = JApplication.getInstance().locationService;
        //注册监听
        locationService.registerListener(locationListener);
        //通过LocationService.setLocationOption(LocationClientOption option)设置定位参数
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        //开始定位
        if(!ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                || !ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)){
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1092);
        }else {
            locationService.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location starts only when request 1092 returns exactly two grants. Every other outcome,
        // including an empty result, shows the no-location-permission toast.
        if(requestCode == 1092 && null != grantResults
                && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED){
            locationService.start();
        }else {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_location_permission));
        }
    }

    /**
     * Returns null. getPageIdForTouchDown reports the current page's fragment id instead.
     */
    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected String getPageIdForTouchDown() {
        // Asks the adapter for the fragment at the current index. The child-count check skips the
        // lookup before the pager holds any page.
        if (viewPager != null && viewPager.getChildCount() > 0) {
            BaseFragment baseFragment = ((BaseFragment)pagerAdapter.getItem(viewPager.getCurrentItem()));
            return baseFragment.getPageId();
        }
        return null;
    }

    /**
     * Data URI of the latest ACTION_VIEW intent. initFragments sets it for the launch intent and
     * onNewIntent for later ones.
     */
    Uri deepLinkUri;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A deep link whose path is exactly /free_design opens page 2. jumpToPage then runs as
        // well and may switch the page again from the extra.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            deepLinkUri = intent.getData();
            if ("/free_design".equals(deepLinkUri.getPath())){
                viewPager.setCurrentItem(2);
            }
        }
        jumpToPage(intent, true);
    }

    /**
     * Finds the footer views and hooks them to onClick before building pages. initFragments must
     * run before initAdBanner, which reads the current page, and before jumpToPage, which indexes
     * fragments.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        //tab
        galleryTabLayout = (RelativeLayout) findViewById(R.id.main_gallery);
        caseTabLayout = (RelativeLayout) findViewById(R.id.main_case);
        serviceTabLayout = (RelativeLayout) findViewById(R.id.main_service);
        mineTabLayout = (RelativeLayout) findViewById(R.id.main_mine);
        //tab图片
        galleryTabIcon = (ImageView) findViewById(R.id.main_footer_btn_gallery);
        caseTabIcon = (ImageView) findViewById(R.id.main_footer_btn_case);
        serviceTabIcon = (ImageView) findViewById(R.id.main_footer_btn_service);
        mineTabIcon = (ImageView) findViewById(R.id.main_footer_btn_mine);
        sideAdImage = (ImageView) findViewById(R.id.iv_ad_sile);
        //tab文字
        galleryTabText = (TextView) findViewById(R.id.main_gallery_text);
        caseTabText = (TextView) findViewById(R.id.main_case_text);
        serviceTabText = (TextView) findViewById(R.id.main_service_text);
        mineTabText = (TextView) findViewById(R.id.main_mine_text);

        photoDot = (TextView) findViewById(R.id.view_photo_dot);
        caseDot = (TextView) findViewById(R.id.view_case_dot);
        //tab设置监听
        galleryTabLayout.setOnClickListener(this);
        caseTabLayout.setOnClickListener(this);
        serviceTabLayout.setOnClickListener(this);
        mineTabLayout.setOnClickListener(this);
        // 监听页面切换
        viewPager.addOnPageChangeListener(this);
        initFragments();
        initAdBanner();
        // fromUser is false, so the launch extra only switches the page and forces no reload.
        jumpToPage(getIntent(), false);

        //未同意过时展示隐私弹窗
        showPrivacyAgreementDialog();

    }

    /**
     * Shows the privacy dialog until is_agree in the versioncode preferences is true. Refusing
     * stores false and finishes this activity, so the dialog comes back on the next launch.
     * Accepting stores true and only dismisses the dialog.
     */
    private void showPrivacyAgreementDialog(){
        SharedPreferences pref = getSharedPreferences("versioncode",
                Context.MODE_PRIVATE);
        boolean agree = pref.getBoolean("is_agree", false);
        if (agree) return;

        //加载H5，同时监听弹窗的btn点击
        View dialogView = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.alert_rules_dialog, null);
        MyWebView contentTextView = (MyWebView) dialogView.findViewById(R.id.tv_dialog_content);
        dialogView.findViewById(R.id.tv_dialog_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePrivacyAgreed(false);
                AlertDialogUtil.dismissDialog();
                finish();
            }
        });
        dialogView.findViewById(R.id.tv_dialog_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePrivacyAgreed(true);
                AlertDialogUtil.dismissDialog();

            }
        });
        // Which privacy page resource is loaded depends on whether APP_IDENTIFIER contains wjkj.
        if(RunTimeConstant.APP_IDENTIFIER.contains("wjkj")){
            contentTextView.loadUrl(getResources().getString(R.string.privacy_agreement_ftmd));
        }else {
            contentTextView.loadUrl(getResources().getString(R.string.privacy_agreement_wjkj));
        }
        AlertDialogUtil.showCustomViewDialog(this, dialogView);
    }

    /**
     * Queues the write on the main looper rather than doing it inside the click handler. commit()
     * then writes synchronously when the runnable runs.
     */
    private void savePrivacyAgreed(final boolean agree){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final SharedPreferences preferences = getSharedPreferences("versioncode",MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                //存入数据
                editor.putBoolean("is_agree",agree);
                //提交修改
                editor.commit();
            }
        });
    }

    /**
     * 初始化 侧边ad
     */
    private void initAdBanner(){

        sideAdImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAdSkip();
            }
        });
        windowAdvert = AppInfoSPUtil.getWindowAD(this);
        // The SYNCH_TIMESTAMP offset is added, and times are compared in whole seconds with strict
        // bounds. With begin 100 and end 200, an adjusted now of 150000 ms gives 150 and the ad is
        // live. At 200000 ms the value is 200, which is not below the end, so the ad is not live.
        long nowTime = System.currentTimeMillis() + RunTimeConstant.SYNCH_TIMESTAMP;
        // A null windowAdvert or a non-numeric time throws here and is swallowed, which leaves
        // sideAdVisible false.
        try {
            sideAdVisible = Long.parseLong(windowAdvert.getBegin_time())<(nowTime/1000)
                    && Long.parseLong(windowAdvert.getEnd_time())>(nowTime/1000);
        }catch (Exception e){
            //ignore
        }

        // A live ad shows the side button only when is_show_side_btn is 1 and page 0 is current,
        // then tries the pop-up ad. Without a live ad the design guide dialog is tried instead.
        if (null != windowAdvert && sideAdVisible) {
            if ("1".equals(windowAdvert.getIs_show_side_btn())) {
                ImageLoaderManager imageLoaderManager = new ImageLoaderManager();
                imageLoaderManager.show(windowAdvert.getSide_img(), sideAdImage);
                if (viewPager.getCurrentItem() == 0) sideAdImage.setVisibility(View.VISIBLE);
            }
            showWindowAd(windowAdvert);
        } else showDesignGuideDialog();
    }

    /**
     * The order in which fragments are added fixes page indices 0 to 3.
     */
    private void initFragments() {
        // 创建四个Fragment对象
        fragments = new ArrayList<Fragment>();

        galleryFragment = new GalleryLibraryFragment();
        fragments.add(galleryFragment);
        homePageFragment = new HomePageFragment();
        fragments.add(homePageFragment);
        serviceFragment = new NewServiceFragment();
        fragments.add(serviceFragment);
        mineFragment = new NewMineFragment();
        fragments.add(mineFragment);

        // 创建ViewPger的适配器
        pagerAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments);
        // After a restore the adapter reuses the restored pages, so the fields must point at them.
        pagerAdapter.startUpdate(viewPager);
        for (int i = 0; i < fragments.size(); i++) {
            fragments.set(i, (Fragment) pagerAdapter.instantiateItem(viewPager, i));
        }
        pagerAdapter.finishUpdate(viewPager);
        galleryFragment = (GalleryLibraryFragment) fragments.get(0);
        homePageFragment = (HomePageFragment) fragments.get(1);
        serviceFragment = (NewServiceFragment) fragments.get(2);
        mineFragment = (NewMineFragment) fragments.get(3);
        // The adapter is attached only after the fields are resolved. The offscreen limit of size
        // minus one (3) keeps all four pages created, so the fragment fields stay usable from any
        // tab.
        viewPager.setAdapter(pagerAdapter);
        // 开启预加载fragment
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        // 默认选择tab
        selectTab(0);
        // Cold-start deep link: the same /free_design check as onNewIntent, applied to the launch
        // intent.
        Intent intent = getIntent();
        String action = intent.getAction();
        JLog.e("message",action);
        if (Intent.ACTION_VIEW.equals(action)) {
            deepLinkUri = intent.getData();
            if ("/free_design".equals(deepLinkUri.getPath())){
                viewPager.setCurrentItem(2);
            }
        }
    }

    /**
     * 选择第index个Tab
     *
     * @param index
     */
    private void selectTab(int index) {
        //重置所有tab图标
        setTabIcon(R.mipmap.case_normal, caseTabIcon);
        setTabIcon(R.mipmap.footer_btn_case_normal, galleryTabIcon);
        setTabIcon(R.mipmap.service_normal, serviceTabIcon);
        setTabIcon(R.mipmap.mine_normal, mineTabIcon);
        //重置所有tab文字颜色
        caseTabText.setTextColor(getResources().getColor(R.color.color_text_767676));
        galleryTabText.setTextColor(getResources().getColor(R.color.color_text_767676));
        serviceTabText.setTextColor(getResources().getColor(R.color.color_text_767676));
        mineTabText.setTextColor(getResources().getColor(R.color.color_text_767676));
        //设置选中状态tab图标
        if (index == 0) {
            // Index 0 lights the case tab and index 1 the gallery tab, matching onClick. An index
            // outside 0 to 3 leaves every tab in its normal state after the resets above.
            setTabIcon(R.mipmap.case_selected, caseTabIcon);
            caseTabText.setTextColor(getResources().getColor(R.color.color_ed5d36));
        }
        if (index == 1) {
            setTabIcon(R.mipmap.footer_btn_case_seleted, galleryTabIcon);
            galleryTabText.setTextColor(getResources().getColor(R.color.color_ed5d36));
        }
        if (index == 2) {
            setTabIcon(R.mipmap.service_selected, serviceTabIcon);
            serviceTabText.setTextColor(getResources().getColor(R.color.color_ed5d36));
        }
        if (index == 3) {
            setTabIcon(R.mipmap.mine_selected, mineTabIcon);
            mineTabText.setTextColor(getResources().getColor(R.color.color_ed5d36));
        }
    }

    /**
     * Leaves the icon unchanged if the resource resolves to no drawable.
     */
    private void setTabIcon(int resourceId, ImageView imageView) {
        Drawable galleryTop_off = getResources().getDrawable(resourceId);
        if (null == galleryTop_off) {
            return;
        }
        imageView.setImageDrawable(galleryTop_off);
    }

    /**
     * Tapping the tab of the page already shown refreshes that page instead of switching:
     * main_gallery on page 1, main_case on page 0. When the page changes, setCurrentItem also
     * fires onPageSelected, which repeats the tab and side-ad updates made here.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.main_gallery) {
            if (viewPager.getCurrentItem() == 1) {
                homePageFragment.reloadWithFilter();
            } else {
                viewPager.setCurrentItem(1);
                selectTab(1);
                sideAdImage.setVisibility(View.GONE);
            }

        } else if (i == R.id.main_case) {
            if (viewPager.getCurrentItem() == 0) {
                galleryFragment.onFilterChanged();
            } else {
                viewPager.setCurrentItem(0);
                selectTab(0);
                // The side button comes back on page 0 only under the same conditions initAdBanner
                // used.
                if(sideAdVisible && null != windowAdvert && "1".equals(windowAdvert.getIs_show_side_btn()))
                    sideAdImage.setVisibility(View.VISIBLE);
            }

        } else if (i == R.id.main_service) {
            viewPager.setCurrentItem(2);
            selectTab(2);
            sideAdImage.setVisibility(View.GONE);

        } else if (i == R.id.main_mine) {
            viewPager.setCurrentItem(3);
            selectTab(3);
            sideAdImage.setVisibility(View.GONE);

        }
    }

    /**
     * Back first lets page 1 close its pop view or page 0 collapse its expanded tab. The activity
     * goes back only when the fragment reports that it handled nothing.
     */
    @Override
    public void onBackPressed() {
        if (fragments.get(viewPager.getCurrentItem()) instanceof HomePageFragment
                && null != homePageFragment) {
            boolean handled = homePageFragment.collapsePopView();
            if (!handled) {
                super.onBackPressed();
            }
        } else if (fragments.get(viewPager.getCurrentItem()) instanceof GalleryLibraryFragment
                && null != galleryFragment) {
            boolean handled = galleryFragment.collapseExpandTab();
            if (!handled) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stops and detaches from the LocationService taken from the application object, and drops the
     * EventBus registration, before calling super.
     */
    @Override
    protected void onDestroy() {
        //  停止定位
        locationService.stop();
        locationService.unregisterListener(locationListener);

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the footer in step with swipes. The side ad shows only on page 0, with a live ad whose
     * side button is enabled, and page 2 gets its own status bar colour.
     */
    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (position == 0 && sideAdVisible && null != windowAdvert && "1".equals(windowAdvert.getIs_show_side_btn()))
            sideAdImage.setVisibility(View.VISIBLE);
        else sideAdImage.setVisibility(View.GONE);
        if (position == 2) {
            setStatusBar(R.color.zxsj_head_color_service);
        }
        else setStatusBar(RunTimeConstant.HEADBGCOLOR);
    }



    /**
     * Does nothing once the design guide is marked finished, and shows the dialog only when
     * getDesignLayerTime allows. Closing records the time. Tapping the image dismisses the dialog
     * and opens the free design application with arguments 8 and an empty string.
     */
    public void showDesignGuideDialog() {
        if (AppGuiSPUtil.getFinishDesign(this)) return;
        if (AppGuiSPUtil.getDesignLayerTime(this)) {
            View dialogView = LayoutInflater.from(MainActivity.this).inflate(
                    R.layout.view_design_guide, null);

            ImageView iv_close = (ImageView) dialogView.findViewById(R.id.iv_close);
            ImageView iv_design = (ImageView) dialogView.findViewById(R.id.iv_design);
            iv_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppGuiSPUtil.saveDesignLayerTime(MainActivity.this);
                    AlertDialogUtil.dismissDialog();
                }
            });
            iv_design.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtil.dismissDialog();
                    NewFreeDesignApplyActivity.startActivity(MainActivity.this, "8", "");
                }
            });

            AlertDialogUtil.showWithCustomView(this, dialogView,Gravity.CENTER);
        }
    }

    /**
     *显示ad
     */
    public void showWindowAd(final WindowAdvertData windowAdvert){
        // An ad whose id was already clicked falls back to the design guide. Otherwise the pop-up
        // shows only when getWinAdTime allows it for this id; when it does not, neither dialog
        // appears.
        if (AppGuiSPUtil.isWinAdFinishClick(this,windowAdvert.getId())){
            showDesignGuideDialog();
            return;
        }
        if (AppGuiSPUtil.getWinAdTime(this,windowAdvert.getId())){
            View dialogView = LayoutInflater.from(MainActivity.this).inflate(
                    R.layout.view_window_ad, null);
            ImageView iv_close = (ImageView) dialogView.findViewById(R.id.iv_close);
            ImageView iv_ad_image = (ImageView) dialogView.findViewById(R.id.iv_ad_image);


            ImageLoaderManager mgrLoadIcon = new ImageLoaderManager(-1);
            mgrLoadIcon.show(windowAdvert.getImg(), iv_ad_image);

            iv_ad_image.setOnClickListener(new OnClickListener() {
                @Override

                public void onClick(View v) {
                    // Marks this id as clicked, so later calls go straight to the design guide.
                    AppGuiSPUtil.saveWinAdFinishClick(MainActivity.this,windowAdvert.getId());
                    handleAdSkip();
                }

            });
            iv_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the time for this ad id only; getWinAdTime checks it on later calls.
                    AppGuiSPUtil.saveWinAdTime(MainActivity.this,windowAdvert.getId());
                    AlertDialogUtil.dismissDialog();

                }
            });

            AlertDialogUtil.showWithCustomView(this, dialogView,Gravity.CENTER);
        }


    }

    /**
     * Routes by skip_type. 3 calls WxShareProgram.doShareMiniProgram with the title, description,
     * applet URL and applet id. 2 passes app_url to ModularJumpUtil. 1 opens h5_url with its title
     * in InsertAdWebViewActivity. Any other value, or no ad at all, does nothing.
     */
    private void handleAdSkip(){
        if(null == windowAdvert){
            return;
        }
        if (("3").equals(windowAdvert.getSkip_type())) {
            WxShareProgram.doShareMiniProgram(MainActivity.this
                    , windowAdvert.getTitle()
                    , windowAdvert.getDes()
                    , windowAdvert.getApplet_url()
                    , windowAdvert.getApplet_id());
        }
        else if (("2").equals(windowAdvert.getSkip_type())){
            ModularJumpUtil.modularJump(MainActivity.this, windowAdvert.getApp_url());
        }
        else if (("1").equals(windowAdvert.getSkip_type())) {
            Intent intent = new Intent(MainActivity.this, InsertAdWebViewActivity.class);
            intent.putExtra("url", windowAdvert.getH5_url());
            intent.putExtra("title", windowAdvert.getTitle());
            startActivity(intent);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // On every resume the launcher badge count is cleared, and any stored AppInfo is passed to
        // VersionDialogActivity.
        super.onResume();
        ShortcutBadger.removeCount(this);

        //有新版本信息时弹出更新对话框
        AppInfo appinfo = AppInfoSPUtil.getAppInfo(this);
        // VersionDialogActivity offers each version once per run, and only one newer than this app's.
        if (null != appinfo) {
            VersionDialogActivity.startActivity(this, appinfo);
        }
    }

    @Subscribe
    public void onMessageEvent(final CtrlOptions options) {
        // Events may arrive off the main thread, and dots are views. Each dot updates only while
        // no notify_state request of its page is in flight.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A tab_subject_up of 1 shows the case dot and a tab_photo_up of 1 shows the photo
                // dot; any other value hides the dot.
                if (homePageFragment.isDataReady()) {
                    setCaseDotVisible("1".equals(options.getTab_subject_up()));
                }
                if (galleryFragment.isDataReady()) {
                    setPhotoDotVisible("1".equals(options.getTab_photo_up()));
                }
            }
        });
    }

    /**
     * Starts MainActivity again. Type 1 then selects page 0 and applies condition_key and id to
     * the gallery fragment; type 2 does the same on page 1 with the home page fragment. Other
     * types only start the activity.
     */
    @Subscribe
    public void onParamEvent(MainListParamEvent param) {
        startActivity(new Intent(this, MainActivity.class));
        if(1==param.type){
            viewPager.setCurrentItem(0);
            galleryFragment.selectCondition(param.condition_key,param.id);

        }else if(2==param.type){
            viewPager.setCurrentItem(1);
            homePageFragment.selectFilter(param.condition_key,param.id);
        }
    }

    /**
     * A hidden dot uses INVISIBLE, so it keeps its layout space and the tab labels do not shift.
     */
    public void setCaseDotVisible(boolean visible) {
        if (visible) caseDot.setVisibility(View.VISIBLE);
        else caseDot.setVisibility(View.INVISIBLE);
    }

    public void setPhotoDotVisible(boolean visible) {
        if (visible) photoDot.setVisibility(View.VISIBLE);
        else photoDot.setVisibility(View.INVISIBLE);
    }

}
