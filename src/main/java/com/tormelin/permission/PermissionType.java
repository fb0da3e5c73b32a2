/*
 * Each constant carries the system permission names that PermissionBuilder adds when a feature
 * asks for that constant.
 */
package com.tormelin.permission;

import android.Manifest;

/**
 * The permissions that features ask for, each with the system permissions it stands for.
 */
public enum PermissionType {
    /** Keeping the phone awake while a book is read aloud. */
    POWER(Manifest.permission.WAKE_LOCK);

    final String[] permissions;

    PermissionType(String... permissions) {
        this.permissions = permissions;
    }
}
