package com.android.lorlaren.commonlib.util;

import android.content.Context;

/**
 * dp to px conversion; pages.tagImage.DipConvertUtils uses the same rule.
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
