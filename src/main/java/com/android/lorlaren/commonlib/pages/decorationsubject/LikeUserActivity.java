/*
 * Shows the list of users who favourited a subject by hosting a LikeUserFragment under a head bar
 * titled "收藏的人". startActivity puts the subject id into the "subjectId" extra. onCreate sets the
 * layout and status bar, then reads that id and hands it to the fragment as an argument before
 * setting up the head bar, whose back button finishes the activity.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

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

public class LikeUserActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private int fragID = 0;
    private HeadView mHeadView;
    private String mID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_fragment);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initViews();
    }

    private void initViews() {
        // startActivity always puts this extra; getExtras() returns null when the activity is
        // started without any extras, and this line would then throw.
        mID = getIntent().getExtras().getString("subjectId");
        showFragment();
        initHead();
    }

    public static void startActivity(Context context, String subjectId) {
        Intent intent = new Intent(context, LikeUserActivity.class);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }

    private void showFragment() {
        fragmentManager = getSupportFragmentManager();
        // Returns early when a fragment with this tag already exists, for example after the
        // activity is recreated, so the fragment is never added twice.
        if (fragmentManager.findFragmentByTag("homePageFragment") != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // fragID is not changed in this class, so this branch runs on every pass that gets past
        // the check above.
        if (fragID == 0) {
            LikeUserFragment fragment = new LikeUserFragment();
            Bundle bundle = new Bundle();
            bundle.putString("subjectId", mID);
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.id.main_content, fragment, "homePageFragment");
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commit();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setTitle("收藏的人");
        int backBtnIcon = R.drawable.back_white;
        // The two app names compared here get the gray back icon; every other app gets the white
        // one.
        if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")) {
            backBtnIcon = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(backBtnIcon, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View button) {
                finish();
            }
        });
    }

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
        return "details_case_user_list";
    }

}
