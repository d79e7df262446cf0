/*
 * Caches a list of decoration cases as one JSON string under a single key in a private
 * SharedPreferences file: saving serialises the whole list, reading parses it back, and deleting
 * clears the file.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;

import java.util.List;

public class DecorationCasesSPUtil {

    /**
     * File name shared by all three methods; it is not final, but nothing here reassigns it.
     */
    private static String IMAGEVIEW_SP = "DecorationCase_sp";
    private static final String KEY = "DecorationCase_key";

    /**
     * 删除全部装修案例缓存
     */
    public static void deleteAll(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(IMAGEVIEW_SP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // commit writes synchronously, so the clear is finished when the method returns.
        editor.commit();
    }

    /**
     * 保存装修案例列表
     */
    public static void saveDecorationCaseData(Context ctx, List<DecorationCase> list) {
        SharedPreferences sp = ctx.getSharedPreferences(IMAGEVIEW_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Each save replaces the previous list entirely rather than merging with it.
        editor.putString(KEY, JsonConverter.toJsonString(list));
        editor.commit();
    }


    /**
     * 获取装修案例列表
     */
    public static List<DecorationCase> getDecorationCaseData(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(IMAGEVIEW_SP, Context.MODE_PRIVATE);
        // With nothing saved, the empty default string is what gets parsed.
        String result = sp.getString(KEY, "");
        return JsonConverter.parseListFromJsonString(result, DecorationCase.class);
    }
}
