/*
 * Builds a Resources object over a skin package file, then answers SkinResourceProvider lookups by
 * name from it. load must run first. Until it succeeds, or after it fails, every lookup finds id 0
 * and returns null, or 0 for a colour.
 */
package com.tormelin.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.tormelin.changdulib.util.LogUtil;

/**
 * The resources of a downloaded skin package, looked up by name; a name that the skin lacks gives
 * null (0 for a colour), so that the app's own resource is used.
 */
class SkinApkLoader implements SkinResourceProvider {
    private Resources resources;
    private String packageName;

    /** Opens the skin package at apkPath, whose resources are in the package packageName. */
    void load(Context context, String packageName, String apkPath) {
        try {
            // The AssetManager constructor and addAssetPath are not public SDK API, so both are
            // reached by reflection; any failure is logged and leaves resources null.
            AssetManager assets = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
            Resources base = context.getResources();
            // Uses the app's display metrics and configuration, so the skin's resources resolve
            // for the same screen density and locale as the app's own.
            resources = new Resources(assets, base.getDisplayMetrics(), base.getConfiguration());
            this.packageName = packageName;
        } catch (Exception e) {
            LogUtil.e(e);
            resources = null;
        }
    }

    private int id(String name, String type) {
        // getIdentifier returns 0 when the skin has no resource of that name and type; the getters
        // below read 0 as absent.
        return resources == null ? 0 : resources.getIdentifier(name, type, packageName);
    }

    @Override
    public Drawable getDrawable(String resName) {
        int id = id(resName, "drawable");
        return id == 0 ? null : resources.getDrawable(id, null);
    }

    @Override
    public String getString(String resName) {
        int id = id(resName, "string");
        return id == 0 ? null : resources.getString(id);
    }

    @Override
    public ColorStateList getColorStateList(String resName) {
        int id = id(resName, "color");
        return id == 0 ? null : resources.getColorStateList(id, null);
    }

    @Override
    public int getColor(String resName) {
        int id = id(resName, "color");
        // 0 also means absent here, so a skin colour that is fully transparent black cannot be
        // told apart from a missing one.
        return id == 0 ? 0 : resources.getColor(id, null);
    }

    /** A skin's animations would need the skin's own context to inflate; the app's are used. */
    @Override
    public Animation getAnimation(String resName) {
        return null;
    }
}
