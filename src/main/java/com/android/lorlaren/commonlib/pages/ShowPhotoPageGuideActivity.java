package com.android.lorlaren.commonlib.pages;

import android.app.Activity;
import android.content.Intent;

/**
 * The feature guide of the photo viewer: ShowNewFeatureGuideActivity's photo guides (long press
 * to save, then tap for full screen), started without the subject flag.
 */
public class ShowPhotoPageGuideActivity extends ShowNewFeatureGuideActivity {

    public static void startActivity(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, ShowPhotoPageGuideActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
