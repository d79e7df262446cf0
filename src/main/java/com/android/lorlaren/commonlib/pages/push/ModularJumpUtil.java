/*
 * Routes a push jump string to a screen through an implicit activity intent. modularJump takes the
 * last path segment before any '?' as the action key. getParams turns the query part into a map,
 * and the switch picks an intent action ending in RunTimeConstant.APP_IDENTIFIER. Each branch
 * starts the activity only when the package manager resolves a default handler, so an action
 * nobody declares does nothing, and any unmatched key falls to the main screen action.
 */
package com.android.lorlaren.commonlib.pages.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.lorlaren.commonlib.util.JsonConverter;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

import java.util.HashMap;
import java.util.Map;

public class ModularJumpUtil {
    public static void modularJump(Context context, String jumpType) {
        String url = "";
        String[] jumpUrl = jumpType.split("[?]", 1000);
        if (jumpUrl.length > 0) {
            url = jumpUrl[0];
        }

        String[] urlArray = url.split("[/]", 1000);
        String jumpaction = "";
        // A segment is taken only when the url has at least one '/', so a string like
        // "main_case_list" keeps jumpaction empty and reaches the default branch.
        if (urlArray.length > 1) {

            jumpaction = urlArray[urlArray.length - 1];
            if (jumpaction != null) {
                // The url already contains no '?', so this split returns the segment unchanged.
                String[] action = jumpaction.split("[?]");

                if (action.length > 0) {
                    jumpaction = action[0];
                }
            }
        }
        Intent intent = new Intent();
        // Parameters are read from the full jumpType, not from the trimmed url.
        Map<String, String> params = getParams(jumpType);

        switch (jumpaction) {
            case "main_photo_list":
                intent.setAction("android.intent.action.notification_main_photo_list_" + RunTimeConstant.APP_IDENTIFIER);
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This branch passes the action name itself as the extra, while the recommend
                // branches pass the serialized query map.
                intent.putExtra("PAGE_JUMP_PARAMS",jumpaction);
                // Checking resolveActivity first avoids an ActivityNotFoundException when no
                // activity declares this action.
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    context.startActivity(intent);
                }
                break;
            case "recommend_photo_list":
                intent.setAction("android.intent.action.notification_photo_list_" + RunTimeConstant.APP_IDENTIFIER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // For "...?batch=7" this puts the JSON form of the map holding batch=7.
                intent.putExtra("PAGE_JUMP_PARAMS",JsonConverter.toJsonString(params));
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    context.startActivity(intent);
                }
                break;
            case "recommend_case_list":
                intent.setAction("android.intent.action.notification_case_list_" + RunTimeConstant.APP_IDENTIFIER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PAGE_JUMP_PARAMS",JsonConverter.toJsonString(params));
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    context.startActivity(intent);
                }
                break;
            case "main_case_list":
                intent.setAction("android.intent.action.notification_main_case_list_" + RunTimeConstant.APP_IDENTIFIER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PAGE_JUMP_PARAMS",jumpaction);
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    context.startActivity(intent);
                }
                break;
            case "free_design":
                intent.setAction("android.intent.action.notification_free_design_" + RunTimeConstant.APP_IDENTIFIER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PAGE_JUMP_PARAMS",jumpaction);
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    context.startActivity(intent);
                }
                break;
            default:
                // The fallback sends no extras and adds CLEAR_TOP, so activities above an existing
                // main screen are cleared.
                intent.setAction("android.intent.action.notification_main_" + RunTimeConstant.APP_IDENTIFIER);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    context.startActivity(intent);
                }
                break;
        }
    }


    private static Map<String, String> getParams(String jumpInfo) {
        // indexOf returns -1 when there is no '?', so start becomes 0 and the whole string is
        // treated as the query.
        int start = jumpInfo.indexOf("?") + 1;
        String paramStr = jumpInfo.substring(start);
        Map<String, String> paramMap = new HashMap<>();
        String[] params = paramStr.split("[&]");
        String[] param;
        for (String s : params) {
            // A pair without '=' or with an empty value is dropped; "a=b=c" stores only "b", and a
            // repeated key keeps its last value.
            param = s.split("[=]");
            if (param.length > 1) {
                paramMap.put(param[0], param[1]);
            }
        }
        return paramMap;
    }
}
