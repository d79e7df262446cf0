/*
 * Persists app-guide state in Android SharedPreferences. That state covers JSON-serialized guide,
 * price and failed-request data, completion flags, style and house-type ids, and millisecond
 * timestamps that decide whether guide layers or a window ad may show again. Most entries share
 * the app_gui_sp file, but the window-ad clicked id and the per-ad show times live in two separate
 * files. Each save builds an editor and calls commit(), which writes synchronously on the calling
 * thread. Each time check pairs a save method that stamps the current time with a get method that
 * passes that stamp to getAllowDay.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.lorlaren.commonlib.pages.appGuide.AppGuiListBean;
import com.android.lorlaren.commonlib.pages.appGuide.PriceBean;

import java.util.Map;

public class AppGuiSPUtil {
    /**
     * File name used by every entry below except the two window-ad entries, which go to
     * WINAD_FINISH_SP and WINAD_TIME_SP instead.
     */
    private static String APP_GUI_SP = "app_gui_sp";

    private static final String DATA_KEY = "data_key";
    /**
     * The persisted key string is skip_key, and that string is what any direct reader of the
     * preferences file must use.
     */
    private static final String FINISH_KEY = "skip_key";
    private static final String TIME_KEY = "time_key";
    private static final String FINISH_DESIGN_KEY = "finish_design_key";
    private static final String WINAD_FINISH_KEY = "winad_finish_key";
    /**
     * Prefix only; saveWinAdTime and getWinAdTime append the ad id to it, giving one key per ad.
     */
    private static final String WINAD_TIME_KEY = "winad_time_key";
    private static final String DESIGN_LAYER_KEY = "design_layer_key";
    private static final String FAIL_PARAMS_KEY = "fail_params_key";
    private static final String PRICE_DATA_KEY = "price_data_key";
    private static final String STYLE_KEY = "style_key";
    private static final String HOUSE_TYPE_KEY = "house_type_key";
    private static final String WINAD_FINISH_SP = "winad_finish_sp";
    private static final String WINAD_TIME_SP = "winad_time_sp";

    /**
     * save the app guide data
     *
     * @param context
     * @param data
     */
    public static void saveData(Context context, AppGuiListBean data) {
        // A null bean is ignored, so a previously saved guide stays in place rather than being
        // cleared.
        if (data == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        editor.putString(DATA_KEY, JsonConverter.toJsonString(data));
        editor.commit();
    }

    /**
     * get the app guide data
     *
     * @param context
     * @return
     */
    public static AppGuiListBean getData(Context context) {
        try {
            // An absent entry is read as an empty string and handed to JsonConverter; any
            // exception from reading or parsing is logged and turned into null, so callers must
            // null-check the result.
            return JsonConverter.parseObjectFromJsonString(context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).getString(DATA_KEY, ""), AppGuiListBean.class);
        } catch (Exception e) {
            JLog.e("SPUtil", e.toString());
            return null;
        }
    }

    /**
     * save the app guide finish
     *
     * @param context
     * @param isFinish
     */
    public static void saveFinishGuide(Context context, boolean isFinish) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        editor.putBoolean(FINISH_KEY, isFinish);
        editor.commit();
    }

    public static Boolean getFinishGuide(Context context) {
        // Defaults to false when nothing has been saved, so the guide counts as unfinished until
        // saveFinishGuide(true) is called.
        return context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).getBoolean(FINISH_KEY, false);
    }

    /**
     * save the app guide skip time
     *
     * @param context
     */
    public static void saveSkipTime(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        // Stored as the decimal text of epoch milliseconds, which getAllowDay later parses back
        // with Long.parseLong.
        editor.putString(TIME_KEY, String.valueOf(System.currentTimeMillis()));
        editor.commit();
    }

    /**
     * is allow show skips layer
     *
     * @param context
     * @return
     */
    public static Boolean getSkipTime(Context context) {
        try {
            // An unset stamp comes back as an empty string, which getAllowDay treats as allowed; a
            // non-numeric value makes parseLong throw, and the catch then answers false.
            String skipTime = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).getString(TIME_KEY, "");
            return getAllowDay(skipTime);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * save app guide finis design
     *
     * @param context
     * @param isFinish
     */
    public static void saveFinishDesign(Context context, boolean isFinish) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        editor.putBoolean(FINISH_DESIGN_KEY, isFinish);
        editor.commit();
    }

    /**
     * is app guide finish design
     *
     * @param context
     * @return
     */
    public static Boolean getFinishDesign(Context context) {
        // Defaults to false when no design-finished flag has been saved.
        return context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).getBoolean(FINISH_DESIGN_KEY, false);
    }

    /**
     * save app guide design customize layer
     *
     * @param context
     */
    public static void saveDesignLayerTime(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        // Same format as the skip time, epoch milliseconds as text, read back by
        // getDesignLayerTime.
        editor.putString(DESIGN_LAYER_KEY, String.valueOf(System.currentTimeMillis()));
        editor.commit();
    }

    /**
     * is show design customize layer
     *
     * @param context
     * @return
     */
    public static Boolean getDesignLayerTime(Context context) {
        try {
            String skipTime = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).getString(DESIGN_LAYER_KEY, "");
            return getAllowDay(skipTime);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * save win ad finish click
     */
    public static void saveWinAdFinishClick(Context context, String windAdId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WINAD_FINISH_SP, Context.MODE_PRIVATE).edit();
        // A single key holds only the latest id, so saving a second ad's click replaces the first,
        // and isWinAdFinishClick then matches only the newer id.
        editor.putString(WINAD_FINISH_KEY, windAdId);
        editor.commit();
    }

    /**
     * get win ad finish clicked or not
     *
     * @return
     */
    public static Boolean isWinAdFinishClick(Context context, String windAdId) {
        String oldFinishId = context.getSharedPreferences(WINAD_FINISH_SP, Context.MODE_PRIVATE).getString(WINAD_FINISH_KEY, "");
        // Called on the caller's id, so a null windAdId throws NullPointerException; with nothing
        // stored, the comparison is against an empty string and is false for any non-empty id.
        return windAdId.equals(oldFinishId);
    }

    /**
     * save win ad show time
     *
     * @param context
     */
    public static void saveWinAdTime(Context context, String windAdId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(WINAD_TIME_SP, Context.MODE_PRIVATE).edit();
        // The key is the prefix plus the ad id, for example winad_time_key42 for id 42, so each ad
        // keeps its own stamp in the winad_time_sp file.
        editor.putString(WINAD_TIME_KEY + windAdId, String.valueOf(System.currentTimeMillis()));
        editor.commit();
    }

    /**
     * get win ad allow show or not
     *
     * @return
     */
    public static Boolean getWinAdTime(Context context, String windAdId) {
        try {
            String skipTime = context.getSharedPreferences(WINAD_TIME_SP, Context.MODE_PRIVATE).getString(WINAD_TIME_KEY + windAdId, "");
            // A missing per-ad stamp means this ad was never stamped, which getAllowDay allows; an
            // unparsable stamp lands in the catch and returns false.
            return getAllowDay(skipTime);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * get the time is allow day
     *
     * @param time
     * @return
     */
    private static Boolean getAllowDay(String time) {
        // A null or empty time means no stamp was ever saved, so the action is allowed at once.
        if (TextUtils.isEmpty(time)) {
            return true;
        } else {
            // Integer division keeps only whole elapsed days. A stamp 7.9 days old gives 7 and
            // returns false, while one 8.0 days old gives 8 and returns true, so the gate reopens
            // once eight whole days have passed.
            int timeDiff = (int) ((System.currentTimeMillis() - Long.parseLong(time)) / (1000 * 60 * 60 * 24));
            if (timeDiff > 7) return true;
            else return false;
        }
    }

    /**
     * save failure demand params
     *
     * @param context
     */
    public static void saveFailParams(Context context, Map<String, String> params) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        // The map is stored whole as one JSON string, replacing any earlier saved parameters;
        // removeFailParams deletes the entry.
        editor.putString(FAIL_PARAMS_KEY, JsonConverter.toJsonString(params));
        editor.commit();
    }

    /**
     * delete the fail params
     *
     * @param context
     */
    public static void removeFailParams(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        editor.remove(FAIL_PARAMS_KEY);
        editor.commit();
    }

    /**
     * get the cache fail design demand
     *
     * @param context
     * @return
     */
    public static Map<String, String> getFailParams(Context context) {
        try {
            // Parsed as a raw Map, so the value types are whatever JsonConverter produces; any
            // exception is logged and yields null.
            return JsonConverter.parseObjectFromJsonString(context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).getString(FAIL_PARAMS_KEY, ""), Map.class);
        } catch (Exception e) {
            Log.e("AppGuiSPUtil", "an error occured while writing file...", e);
            return null;
        }
    }

    /**
     * save the price data
     *
     * @param context
     */
    public static void savePriceData(Context context, PriceBean data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        // There is no null check here, unlike saveData; what a null bean turns into is left to
        // JsonConverter.toJsonString.
        editor.putString(PRICE_DATA_KEY, JsonConverter.toJsonString(data));
        editor.commit();
    }

    /**
     * delete the price data
     *
     * @param context
     */
    public static void removePriceData(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        editor.remove(PRICE_DATA_KEY);
        editor.commit();
    }

    /**
     * get the PriceData
     *
     * @param context
     * @return
     */
    public static PriceBean getPriceData(Context context) {
        try {
            // Returns null after logging if reading or parsing the stored price JSON throws.
            return JsonConverter.parseObjectFromJsonString(context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).getString(PRICE_DATA_KEY, ""), PriceBean.class);
        } catch (Exception e) {
            Log.e("AppGuiSPUtil", "an error occured while writing file...", e);
            return null;
        }
    }

    /**
     * save the style id
     *
     * @param context
     */
    public static void saveStyleID(Context context, String styleID) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        editor.putString(STYLE_KEY, styleID);
        editor.commit();
    }

    /**
     * get the style id
     *
     * @param context
     * @return
     */
    public static String getStyleID(Context context) {
        try {
            // Returns an empty string when no style id has been saved, and null only if reading
            // throws.
            return context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).getString(STYLE_KEY, "");
        } catch (Exception e) {
            Log.e("AppGuiSPUtil", "an error occured while writing file...", e);
            return null;
        }
    }

    /**
     * save the house type id
     *
     * @param context
     */
    public static void saveHouseTypeID(Context context, String houseTypeID) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).edit();
        editor.putString(HOUSE_TYPE_KEY, houseTypeID);
        editor.commit();
    }

    /**
     * get the house type id
     *
     * @param context
     * @return
     */
    public static String getHouseTypeID(Context context) {
        try {
            // Same contract as getStyleID: an empty string when unset, and null when reading
            // throws.
            return context.getSharedPreferences(APP_GUI_SP, Context.MODE_PRIVATE).getString(HOUSE_TYPE_KEY, "");
        } catch (Exception e) {
            Log.e("AppGuiSPUtil", "an error occured while writing file...", e);
            return null;
        }
    }
}
