/*
 * Hosts a LabelPhotoListPageFragment under a header bar and passes it the key and id received as
 * intent extras. The fragment is added with the tag "homePageFragment", and this step is skipped
 * when a fragment with that tag already exists, so running onCreate again after recreation does
 * not stack a second copy. The header uses RunTimeConstant colours and a back button that finishes
 * the activity, with a gray icon instead of the white one for two app names.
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

public class LabelPhotoListPageActivity extends BaseActivity{

    private HeadView mHeadView;
    private FragmentManager fragmentManager;
    private String key;
    private String id_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_fragment);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initViews();
    }

    /**
     * Extras "key" and "id" are the names initViews reads back.
     */
    public static void startActivity(Context context, String key, String id){
        Intent intent = new Intent(context, LabelPhotoListPageActivity.class);
        intent.putExtra("key",key);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        // The fields are filled before showFragment, which copies them into the fragment's
        // arguments under the same names, where the fragment's tab preselection reads them.
        key = bundle.getString("key");
        id_2 = bundle.getString("id");
        showFragment();
        initHead();
    }


    private void showFragment() {
        fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("homePageFragment") != null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        LabelPhotoListPageFragment fragment = new LabelPhotoListPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("id", id_2);
        fragment.setArguments(bundle);
        ft.add(R.id.main_content, fragment, "homePageFragment");
        ft.show(fragment);
        ft.commit();
    }

    /**
     * 初始化标题栏
     */
    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        int resId = R.drawable.back_white;
        if(RunTimeConstant.APP_NAME.equals("zxtk") ||RunTimeConstant.APP_NAME.equals("zxsj")){
            resId = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(resId, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View clickBtn) {
               finish();
            }
        });
        mHeadView.setTitle("图库");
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
        return null;
    }
}
