/*
 * Hosts a LabelCaseListPageFragment in a screen with a back button and a fixed title, passing it
 * the key and id extras from the launch intent. The fragment is added under a tag only when no
 * fragment with that tag exists, so a restored activity does not stack a second copy.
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
import com.android.lorlaren.commonlib.util.RunTimeConstant;

public class LabelCaseListPageActivity extends BaseActivity {
    private HeadView mHeadView;

    /**
     * Both come from the intent extras and are passed through unchanged as the fragment's
     * arguments.
     */
    private String key, id;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_fragment);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initViews();
    }

    private void initViews() {
        // Requires extras: without any, getExtras returns null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        key = bundle.getString("key");
        id = bundle.getString("id");
        showFragment();
        initHead();
    }

    public static void startActivity(Context context, String key, String id) {
        Intent intent = new Intent(context, LabelCaseListPageActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private void showFragment() {
        fragmentManager = getSupportFragmentManager();
        // After a recreation the restored fragment keeps its tag, so returning here avoids adding
        // a duplicate.
        if (fragmentManager.findFragmentByTag("homePageFragment") != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        LabelCaseListPageFragment se = new LabelCaseListPageFragment();
        Bundle data = new Bundle();
        data.putString("key", key);
        data.putString("id", id);
        // Arguments are set before the fragment is added, so the fragment can read key and id when
        // it is created.
        se.setArguments(data);
        fragmentTransaction.add(R.id.main_content, se, "homePageFragment");
        fragmentTransaction.show(se);
        fragmentTransaction.commit();
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        int backwhite = R.drawable.back_white;
        // These two app names get the gray back arrow; every other app uses the white one.
        if(RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")){
            backwhite = R.drawable.back_gray;
        }

        mHeadView.setLeftBtn(backwhite, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                LabelCaseListPageActivity.this.finish();
            }
        });

        mHeadView.setTitle("案例");
    }

    /**
     * Exposes the header so other code, such as the hosted fragment, can change it after initHead
     * has run.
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
        // Returns null as this screen's page id.
        return null;
    }

}
