/*
 * Shows one-time full-screen hint overlays, picking the image and tip from the caller's flag and
 * the shown-flags kept by NewFeatureGuideSPUtil. When opened from a subject, it shows the
 * turn-right/left hint and marks it seen, and the know button just closes. Otherwise the
 * long-click-to-save hint comes first. Tapping know then moves on to the click hint, unless that
 * hint was already shown or APP_NAME equals zxtk, in which case it closes. Each hint's flag is
 * written as soon as the hint is displayed.
 */
package com.android.lorlaren.commonlib.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.util.NewFeatureGuideSPUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

public class ShowNewFeatureGuideActivity extends BaseActivity {
    private static final String ISFROMSUBJECT = "isFromSubject";

    private ImageView mGuideImg;
    private TextView mGuideTextTip, mGuideTextKnow;

    private boolean isFromSubject;

    @Override
    protected String getPageId() {
        // No page id is supplied for this overlay.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏顶部标题栏，同时显示内容全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_new_feature_guide);
        initParams();
        initView();
    }

    public static void startActivity(Activity context, boolean isFromSubject) {
        Intent intent = new Intent();
        intent.setClass(context, ShowNewFeatureGuideActivity.class);
        intent.putExtra(ISFROMSUBJECT, isFromSubject);
        context.startActivity(intent);
        // Fade animations replace the default transition, so the overlay fades in over the caller.
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void initParams() {
        if (null != getIntent()) {
            // Defaults to false when the extra is missing.
            isFromSubject = getIntent().getBooleanExtra(ISFROMSUBJECT, false);
        }
    }

    private void initView() {
        mGuideImg = (ImageView) findViewById(R.id.guide_img);
        mGuideTextTip = (TextView) findViewById(R.id.guide_text_tip);
        mGuideTextKnow = (TextView) findViewById(R.id.guide_text_know);
        // The guide_know string is parsed as HTML, so any markup in it is rendered.
        mGuideTextKnow.setText(Html.fromHtml(getString(R.string.guide_know)));
        if (isFromSubject) {
            mGuideImg.setImageResource(R.drawable.guide_turn_right_left);
            mGuideTextTip.setText(getString(R.string.guide_turn_right_left));
            NewFeatureGuideSPUtil.setSubjectChangeShowed(getApplicationContext(), true);
        } else {
            if (!NewFeatureGuideSPUtil.isLongClickSaveShowed(getApplicationContext())) {
                mGuideImg.setImageResource(R.drawable.guide_long_click);
                mGuideTextTip.setText(getString(R.string.guide_long_click_to_save));
                NewFeatureGuideSPUtil.setLongClickSaveShowed(getApplicationContext(), true);
            } else {
                // When the long-click hint was already seen, the click hint shows at once. For the
                // zxtk app no image or tip is set here.
                if (!"zxtk".equals(RunTimeConstant.APP_NAME)) {
                    mGuideImg.setImageResource(R.drawable.guide_click);
                    mGuideTextTip.setText(getString(R.string.guide_click));
                    NewFeatureGuideSPUtil.setClickOutFullScreenShowed(getApplicationContext(), true);
                }
            }
        }
        mGuideTextKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromSubject) {
                    finish();
                } else {
                    // Closes when the click hint needs no showing. The flag is set again here so
                    // the zxtk case also records it.
                    if ("zxtk".equals(RunTimeConstant.APP_NAME) || NewFeatureGuideSPUtil.isClickOutFullScreenShowed(getApplicationContext())) {
                        NewFeatureGuideSPUtil.setClickOutFullScreenShowed(getApplicationContext(), true);
                        finish();
                    } else {
                        // Swaps to the click hint in place and leaves the activity open; the next
                        // tap then takes the finish branch.
                        mGuideImg.setImageResource(R.drawable.guide_click);
                        mGuideTextTip.setText(getString(R.string.guide_click));
                        NewFeatureGuideSPUtil.setClickOutFullScreenShowed(getApplicationContext(), true);
                    }
                }
            }
        });
    }
}
