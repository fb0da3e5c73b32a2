/*
 * Gathers the permissions of each added PermissionType into an ordered set, so one asked for twice
 * appears once, in first-added order. build() hands them to a PermissionRequest, which keeps only
 * those not granted yet.
 */
package com.tormelin.permission;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the permissions a feature needs and builds the request for them.
 */
public class PermissionBuilder {
    private final Activity activity;
    private final Set<String> permissions = new LinkedHashSet<String>();

    public PermissionBuilder(Activity activity) {
        this.activity = activity;
    }

    public PermissionBuilder add(PermissionType type) {
        for (String permission : type.permissions) {
            permissions.add(permission);
        }
        return this;
    }

    public PermissionRequest build() {
        return new PermissionRequest(activity, permissions.toArray(new String[0]));
    }
}
