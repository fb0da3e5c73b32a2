package com.tormelin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.AppSetting;
import com.tormelin.download.DownloadCallbacks;
import com.tormelin.download.HttpSender;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ActionParser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The reader's small helpers: action URLs and file names, the soft keyboard, the window's screen
 * mode, installed packages, and the custom colour scheme's file.
 */
public class DensityUtils {

    /** Chapters a first downloaded book must be read before leaving it asks to keep it; 0 never. */
    public static int minChapterCount = 0;

    private static boolean urlCheckEnabled = true;

    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /** Whether the reader still checks the opened action URL against the book store. */
    public static boolean isUrlCheckEnabled() {
        return urlCheckEnabled;
    }

    public static void setUrlCheckEnabled(boolean enabled) {
        urlCheckEnabled = enabled;
    }

    /**
     * An action URL as the reader compares it: trimmed, and for "ndaction:name(args)" the
     * arguments with the action name in front ("name:args"), so the same link always reads alike.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String result = url.trim();
        if (result.toLowerCase(Locale.ROOT).startsWith("ndaction:")) {
            int open = result.indexOf('(');
            int close = result.lastIndexOf(')');
            if (open > 0 && close > open) {
                result = result.substring("ndaction:".length(), open).toLowerCase(Locale.ROOT)
                        + ":" + result.substring(open + 1, close);
            }
        }
        return result;
    }

    /** The value of the zoneid parameter of the URL, or "" when it has none. */
    public static String getZoneId(String url) {
        if (url == null) {
            return "";
        }
        String lower = url.toLowerCase(Locale.ROOT);
        int start = lower.indexOf("zoneid=");
        if (start < 0) {
            return "";
        }
        start += "zoneid=".length();
        int end = start;
        while (end < url.length() && "&,)".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return url.substring(start, end);
    }

    /** The URL-encoded text decoded (UTF-8); the text itself when it is not well encoded. */
    public static String decodeName(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** A file name as it is shown: without its extension. */
    public static String getDisplayName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** A title on one line: line breaks and runs of spaces become one space. */
    public static String formatTitle(String title) {
        return title == null ? "" : title.replaceAll("\\s+", " ").trim();
    }

    /**
     * The book's name in a download URL: its last path part without the extension; in an action
     * link, its "bookname".
     */
    public static String getBookNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        ActionParser.ActionUrl action = ActionParser.ActionUrl.parse(url);
        if (action != null && !action.getActionName().isEmpty() && action.getParameter("bookname") != null) {
            return action.getParameter("bookname");
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        while (path.endsWith("/") || path.endsWith(")")) {
            path = path.substring(0, path.length() - 1);
        }
        return getDisplayName(path.substring(path.lastIndexOf('/') + 1));
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The reader lays out under the status bar and keeps the navigation keys dimmed. */
    public static void applySystemUi(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /** Full screen on, or off (the status bar shows again, as when the reader closes). */
    public static void applyScreenMode(Activity activity, boolean showStatusBar) {
        if (showStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Auto scroll can't run while the phone saves power. */
    public static boolean isAutoScrollDisabled(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    /** Whether the user chose to read only what is on the phone, fetching nothing. */
    public static boolean isOfflineReading(Context context) {
        return settings(context).getBoolean("offline_reading", false);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hands the package file to the system's installer. */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ApkFileProvider.getUri(context, new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            LogUtil.e(e);
        }
    }

    /** Sends the request and drops the answer, on a worker thread. */
    public static void sendRequest(Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpSender.create(DownloadCallbacks.RequestMethod.get).fetchText(url, 0);
            }
        }, "sendRequest").start();
    }

    /** Reports that the user opened the page of the URL. */
    public static void recordUrl(String url) {
        if (url != null && ApplicationInit.appContext != null) {
            MobclickAgent.onEvent(ApplicationInit.appContext, "open_url", url);
        }
    }

    /** The URL of a book's detail page in the store. */
    public static String buildDetailUrl(int resType, String bookId) {
        NetWriter writer = new NetWriter();
        writer.append("bid", bookId);
        writer.append("restype", resType);
        return writer.url(80009);
    }

    /** The places a closing screen can ask the app to go back to. */
    public enum Target {
        BookShelf
    }

    /** Where the last screen that closed asked to go back to; null when none asked. */
    static Target backTarget;

    public static void setBackTarget(Target target) {
        backTarget = target;
    }

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** The file of the user's own colour scheme. */
    public static String getCustomSchemePath() {
        return new File(ApplicationInit.appContext.getFilesDir(), AppSetting.dirName + "/scheme/custom.xml")
                .getAbsolutePath();
    }

    /** Whether the scheme name is the user's own scheme's. */
    public static boolean isCustomScheme(String name) {
        return name != null && (name.equals(getCustomSchemePath()) || name.endsWith("custom.xml"));
    }
}
