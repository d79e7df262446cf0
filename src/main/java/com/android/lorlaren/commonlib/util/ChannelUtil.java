package com.android.lorlaren.commonlib.util;

import android.content.Context;

/**
 * The distribution channel is the one LoginUtil keeps in its prefs ("" when none was saved).
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        return LoginUtil.getChannel(context);
    }
}
