/*
 * Decides whether an update dialog should open, then shows it from app info passed as a JSON
 * string extra. startActivity compares the offered version with the installed versionName and
 * records it in the static offeredVersion before launching. onCreate parses the extra back and
 * finishes at once if it cannot. Otherwise it fills in the title and description and wires two
 * buttons, both of which close the dialog.
 */
package com.android.lorlaren.commonlib.pages.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.AppInfo;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.JsonConverter;

/**
 * Offers an app update: the new version's title and description, "later" and "update now" (opens
 * app_url). It opens only when the stored app info names a version newer than the installed one,
 * and once per version while the app runs.
 */
public class VersionDialogActivity extends BaseActivity {
    private static final String APP_INFO = "app_info";
    /** The version already offered since the app started; declining must not reopen the dialog. */
    private static String offeredVersion;

    private AppInfo appInfo;

    public static void startActivity(Activity activity, AppInfo appInfo) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.getApp_version())
                || appInfo.getApp_version().equals(offeredVersion)
                || !isNewer(appInfo.getApp_version(), installedVersion(activity))) {
            return;
        }
        // Recorded before the launch, so a second call for the same version returns early while
        // this dialog is open and after it closes, whichever button was pressed.
        offeredVersion = appInfo.getApp_version();
        Intent intent = new Intent(activity, VersionDialogActivity.class);
        // The info travels through the Intent as JSON and is parsed back in onCreate.
        intent.putExtra(APP_INFO, JsonConverter.toJsonString(appInfo));
        activity.startActivity(intent);
    }

    private static String installedVersion(Activity activity) {
        try {
            // This is the versionName of the app's own package. If the package is not found the
            // result is null, which isNewer treats as not newer.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Compares dotted numbers part by part: "1.2.0" is newer than "1.1.9" and than "1.1". */
    private static boolean isNewer(String offered, String installed) {
        // When no installed version is known, nothing counts as newer, so the dialog does not
        // open.
        if (TextUtils.isEmpty(installed)) {
            return false;
        }
        String[] a = offered.split("\\.");
        String[] b = installed.split("\\.");
        // Loops to the longer length, and part pads the shorter one with 0. Example: "1.2" against
        // "1.1.9" gives 1=1, then 2>1, so it returns true. "1.0" against "1.0.0" stays equal to
        // the end and returns false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = part(a, i);
            int y = part(b, i);
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        try {
            // Missing or non-numeric parts count as 0. For example, offered "2.x" against
            // installed "2.0" compares 2=2 and then 0=0, so it is not newer.
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_dialog);
        try {
            // A parse failure is logged and leaves appInfo null, which the check below handles.
            appInfo = JsonConverter.parseObjectFromJsonString(getIntent().getStringExtra(APP_INFO), AppInfo.class);
        } catch (Exception e) {
            JLog.e("VersionDialogActivity", e.toString());
        }
        // Without info there is nothing to show, so the dialog closes itself.
        if (appInfo == null) {
            finish();
            return;
        }
        TextView title = (TextView) findViewById(R.id.tv_version_title);
        TextView desc = (TextView) findViewById(R.id.tv_version_desc);
        title.setText(getString(R.string.version_new_title, appInfo.getApp_version()));
        desc.setText(appInfo.getApp_desc());
        findViewById(R.id.tv_version_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_version_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty URL, "update now" only closes the dialog, the same as "later".
                if (!TextUtils.isEmpty(appInfo.getApp_url())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getApp_url())));
                }
                finish();
            }
        });
    }
}
