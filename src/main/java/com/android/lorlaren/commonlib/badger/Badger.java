/*
 * Contract for launcher-specific code that sets an app icon's badge count and reports which
 * launchers it supports.
 */
package com.android.lorlaren.commonlib.badger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger {
    /**
     * Failures are signalled by throwing ShortcutBadgeException, not by a return value.
     */
    void executeBadge(final Context context, final ComponentName componentName,
                      final int mBadgeCount) throws ShortcutBadgeException;

    /**
     * 获得badger实现类的支持的上面运行的设备集合
     *
     * @return 支持的设备集合
     */
    List<String> getSupportLaunchers();
}
