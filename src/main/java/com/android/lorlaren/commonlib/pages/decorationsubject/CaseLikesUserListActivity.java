/*
 * Opens the case-likes user list screen for a subject id; the class adds no layout or lifecycle
 * code of its own.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

import android.content.Context;
import android.content.Intent;

import com.android.lorlaren.commonlib.BaseActivity;

/**
 * 点赞用户列表
 *
 */
public class CaseLikesUserListActivity extends BaseActivity {


    /**
     * 启动活动
     */
    public static void startActivity(Context context, String subjectId) {
        Intent starter = new Intent(context, CaseLikesUserListActivity.class);
        // The subject id travels under the "subjectId" extra key.
        starter.putExtra("subjectId", subjectId);
        context.startActivity(starter);
    }

    @Override
    protected String getPageId() {
        // Returns null as this screen's page id.
        return null;
    }
}
