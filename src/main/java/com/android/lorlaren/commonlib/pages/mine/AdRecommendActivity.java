/*
 * Hosts the recommended-ads screen. On creation it sets the layout and status bar, adds an
 * AdRecommendFragment into the content container, and then configures the header with a title and
 * a back button that finishes the activity. Header colors and the back icon come from
 * RunTimeConstant, so one class serves several app builds. The static startActivity helper
 * launches it from a plain Context.
 */
package com.android.lorlaren.commonlib.pages.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

/**
 * Description：广告精品推荐页面
 */
public class AdRecommendActivity extends BaseActivity {
    private HeadView mHeadView;
    private FragmentManager fragmentManager;
    /**
     * Only ever 0 here, so the check in showFragment reduces to whether the tagged fragment
     * already exists.
     */
    private int fragID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_fragment);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // Must follow setContentView, because initHead looks up R.id.head_view in that layout.
        initViews();
    }

    private void initViews(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        showFragment();
        initHead();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AdRecommendActivity.class);
        context.startActivity(intent);
    }

    /**
     * Places AdRecommendFragment into R.id.main_content under the tag "homePageFragment". With
     * fragID left at 0, this branch runs unless a fragment with that tag was already restored.
     */
    private void showFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(fragID == 0 && fragmentManager.findFragmentByTag("homePageFragment") == null){
            AdRecommendFragment fragment = new AdRecommendFragment();
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.id.main_content, fragment, "homePageFragment");
            fragmentTransaction.show(fragment);
        }
        // Committed even when nothing was added, for example after a restore where the tagged
        // fragment already exists; the transaction is then empty.
        fragmentTransaction.commit();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setTitle("精品推荐");
        int leftResourceId = R.drawable.back_white;
        // The two app names listed use the gray back icon, and every other build uses the white
        // one.
        if(RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")){
            leftResourceId = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(leftResourceId, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns the header view, which is null until onCreate has run initHead.
     */
    public HeadView getHead() {
        return mHeadView;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected String getPageId() {
        // Identifier the base class uses for this page.
        return "details_case_user_list";
    }
}
