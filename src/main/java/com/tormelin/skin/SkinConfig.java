/*
 * Holds one skin as the server described it and decides from the clock whether the skin is in
 * force. Times are compared as plain strings. With the fixed, zero-padded "yyyy-MM-dd HH:mm:ss"
 * layout, text order is time order, so now(), formatted the same way, can be compared with them
 * directly.
 */
package com.tormelin.skin;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * A skin as the server announced it: its package, where to download it, the period it is in force
 * ("yyyy-MM-dd HH:mm:ss", empty for no bound), its fonts and colours, and its day/night mode.
 */
public class SkinConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String downUrl;
    public String beginTime;
    public String endTime;
    public String topFont;
    public String topOnFontColor;
    public String topOffFontColor;
    public String bottomFont;
    public String bottomOnFontColor;
    public String bottomOffFontColor;
    public String pageColor;
    /** 1 or 2 for a day skin, -1 or -2 for a night skin, 0 for neither. */
    public int mode;

    private static String now() {
        // Locale.ROOT keeps ASCII digits whatever the device locale; the time is in the device's
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** Whether the period of the skin has ended. */
    public boolean isExpired() {
        // Expired only once now is strictly later; in the very second that endTime names,
        // compareTo gives 0 and the skin still counts as live.
        return endTime != null && !endTime.isEmpty() && now().compareTo(endTime) > 0;
    }

    /** Whether the skin is in force now: its period has begun and not ended. */
    public boolean isAvailable() {
        // A null or empty beginTime means no start bound; otherwise the skin is in force from
        // beginTime itself onward.
        return !isExpired() && (beginTime == null || beginTime.isEmpty() || now().compareTo(beginTime) >= 0);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SkinConfig)) {
            return false;
        }
        SkinConfig c = (SkinConfig) o;
        return id == c.id && mode == c.mode && Objects.equals(name, c.name) && Objects.equals(downUrl, c.downUrl)
                && Objects.equals(beginTime, c.beginTime) && Objects.equals(endTime, c.endTime)
                && Objects.equals(topFont, c.topFont) && Objects.equals(topOnFontColor, c.topOnFontColor)
                && Objects.equals(topOffFontColor, c.topOffFontColor) && Objects.equals(bottomFont, c.bottomFont)
                && Objects.equals(bottomOnFontColor, c.bottomOnFontColor)
                && Objects.equals(bottomOffFontColor, c.bottomOffFontColor) && Objects.equals(pageColor, c.pageColor);
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares, so any two equal configs still get
        // equal hashes.
        return Objects.hash(id, name, downUrl, beginTime, endTime);
    }
}
