/*
 * Converts a dip value to pixels for the given context by delegating to DensityUtil.dp2px.
 */
package com.android.lorlaren.commonlib.pages.tagImage;

import android.content.Context;

import com.android.lorlaren.commonlib.util.DensityUtil;

public class DipConvertUtils {

    public static int dip2px(Context context, int dip) {
        return DensityUtil.dp2px(context, dip);
    }
}
