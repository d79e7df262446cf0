/*
 * Checked exception for a failed badge update, optionally wrapping the exception that caused it.
 */
package com.android.lorlaren.commonlib.badger;

public class ShortcutBadgeException extends Exception {
    public ShortcutBadgeException(final String message) {
        super(message);
    }

    public ShortcutBadgeException(final String message, final Exception e) {
        super(message, e);
    }
}
