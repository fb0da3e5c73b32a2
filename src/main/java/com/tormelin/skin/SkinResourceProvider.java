/*
 * Name-based resource lookup implemented by SkinManager, which tries the loaded skin package first
 * and then the app's own resources. getColor signals a missing color with 0, while the
 * object-returning methods return null.
 */
package com.tormelin.skin;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

public interface SkinResourceProvider {
    /**
     * 根据资源名取 Drawable.
     * 
     * @param resName
     *            - drawable 对应的资源名.
     * @return 资源对应的 drawable 对象.
     */
    public Drawable getDrawable(String resName);
    
    
    /**
     * 字符串资源
     * */
    public String getString(String resName);

    /**
     * 根据资源名取 色彩状态.
     * 
     * @param resName
     *            - ColorStateList 对应的资源名.
     * @return 资源对应的 ColorStateList 对象.
     */
    public ColorStateList getColorStateList(String resName);

    /**
     * 根据资源名取 色彩值.
     * 
     * @param resName
     *            - color 对应的资源名.
     * @return 资源对应的 color 对象.
     */
    public int getColor(String resName);

    /**
     * In SkinManager this returns null when neither the skin nor the app has an anim resource of
     * that name.
     */
    public Animation getAnimation(String resName);
}
