/*
 * Static helpers that several screens share; each group stands alone except where a static map or
 * field links two methods. hostReplacements links reportHostFailure to buildRequestUrl, so a host
 * recorded by the first is rewritten by the second in every later URL. lastClicks holds each key's
 * last allowed click time for canClick. The banner fields hold the latest setBannerInfo values,
 * and the getters prefer them over those kept in the "setting" preferences by saveBannerState.
 */
package com.tormelin.storage;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.AppLog;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.common.AppSetting;
import com.tormelin.bookshelf.BookShelfManager;
import com.tormelin.browser.filebrowser.FileBrowserOpener;
import com.tormelin.common.ActivityStack;
import com.tormelin.db.UserSessionHelper;
import com.tormelin.home.BookShelfSyncHelper;
import com.tormelin.home.Changdu;
import com.tormelin.zone.style.StyleActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App-wide helpers: paths, the parameters that every request carries, the hosts that requests
 * go to instead of one that failed, the session and signing values, click throttling, the soft
 * keyboard, the home's activity banner and the shelf's sync state.
 */
public class AppUtils {
    /**
     * Keys are failed hosts and values are replacement authorities; a concurrent map lets reports
     * and lookups from different threads run without a lock.
     */
    private static final Map<String, String> hostReplacements = new ConcurrentHashMap<String, String>();

    /** path itself when it is absolute, else path in the app's folder on external storage. */
    public static String getFullPath(String path) {
        // Only a leading slash counts as absolute, so "a/b" becomes the app's folder on external
        // storage followed by "/a/b".
        if (path.startsWith("/")) {
            return path;
        }
        return StorageUtils.sdcardRoot + StorageUtils.getSdcardAppDir() + "/" + path;
    }

    /** The params with the app's platform, version and channel added. */
    public static String appendCommonParams(String params) {
        // A null params becomes empty, so the result then begins with "&"; the values are
        // URI-encoded and the keys are fixed.
        return (params == null ? "" : params) + "&mt=4&ver=" + Uri.encode(ApplicationInit.versionCode)
                + "&chl=" + Uri.encode(AppSetting.channelCode);
    }

    /**
     * A request to host and one to fallbackUrl have both failed: later requests to host go to the
     * fallback's address, when that is on another host.
     */
    public static void reportHostFailure(String host, String fallbackUrl) {
        Uri fallback = Uri.parse(fallbackUrl);
        AppLog.info("host failed: " + host + ", then " + fallback.getEncodedAuthority());
        // Nothing is stored when either host is missing or the fallback is on the same host; a
        // later report for the same host replaces the earlier replacement.
        if (host != null && fallback.getHost() != null && !host.equals(fallback.getHost())) {
            // The encoded authority keeps any port or user info that the fallback URL has.
            hostReplacements.put(host, fallback.getEncodedAuthority());
        }
    }

    /** The url to request: its address replaced when reportHostFailure gave one for its host. */
    public static String buildRequestUrl(String url) {
        Uri uri = Uri.parse(url);
        String replacement = uri.getHost() == null ? null : hostReplacements.get(uri.getHost());
        return replacement == null ? url : uri.buildUpon().encodedAuthority(replacement).build().toString();
    }

    /** The signed-in user's session id, kept in the "setting" preferences; "" when signed out. */
    public static String getSessionId() {
        return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getString("sessionid", "");
    }

    /**
     * commit writes synchronously, so the new id is on disk before this returns.
     */
    public static void setSessionId(String sessionId) {
        ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putString("sessionid", sessionId).commit();
    }

    /** The index of the signing key for now: it changes every second, over AppConstants.signKeys. */
    public static int getTimestampIndex() {
        // Whole seconds since the epoch modulo the key count: with 5 keys, second 1234 gives index
        // 4.
        return (int) ((System.currentTimeMillis() / 1000) % AppConstants.signKeys.length);
    }

    private static final SparseArray<Long> lastClicks = new SparseArray<Long>();

    /**
     * True when no click under the same key was allowed within the last interval milliseconds;
     * an allowed click starts a new interval.
     */
    public static synchronized boolean canClick(int key, long interval) {
        // elapsedRealtime counts from boot and does not follow the wall clock, so changing the
        // device time neither blocks nor frees clicks.
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(key);
        // A refused click does not reset the start time, so repeated taps still let one through
        // once interval has passed since the last allowed click.
        if (last != null && now - last < interval) {
            return false;
        }
        lastClicks.put(key, now);
        return true;
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private static boolean bannerShown;
    private static String bannerImg;
    private static String bannerUrl;

    private static android.content.SharedPreferences settings() {
        return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /** Sets the activity banner that the home's floating view offers (show false for none). */
    public static void setBannerInfo(boolean show, String img, String url) {
        bannerShown = show;
        bannerImg = img;
        bannerUrl = url;
    }

    /** Keeps the banner set last for the next start. */
    public static void saveBannerState() {
        // A null image or url stored here reads back as null from the getters' fallback.
        settings().edit().putBoolean("banner_show", bannerShown).putString("banner_img", bannerImg)
                .putString("banner_url", bannerUrl).apply();
    }

    /** The banner's image url, as set last or kept from the last start. */
    public static String getBannerImg() {
        // A null field, as before any setBannerInfo in this process, falls back to the value kept
        // by saveBannerState.
        return bannerImg != null ? bannerImg : settings().getString("banner_img", null);
    }

    public static String getBannerActionUrl() {
        return bannerUrl != null ? bannerUrl : settings().getString("banner_url", null);
    }

    public static boolean isBannerClicked() {
        return settings().getBoolean("banner_clicked", false);
    }

    public static void markBannerClicked() {
        settings().edit().putBoolean("banner_clicked", true).apply();
    }

    /** Whether the ad service has an ad for the home; there is no ad service here (AdDisplayHelper). */
    public static boolean hasAdvertisement() {
        return false;
    }

    /** Whether the home's floating view has a banner to offer: one is set and was not clicked. */
    public static boolean shouldShowSuspending() {
        // Either the in-memory or the stored show flag is enough, but after markBannerClicked this
        // stays false on later starts, since nothing here clears the clicked flag.
        return (bannerShown || settings().getBoolean("banner_show", false)) && !isBannerClicked();
    }

    /** Whether the shelf's books changed since it was last synced with the user's account. */
    public static boolean needSyncShelf() {
        // Compares the current shelf key with the one stored under "shelf_synced"; a missing
        // stored value always counts as needing a sync.
        return !BookShelfSyncHelper.shelfKey().equals(settings().getString("shelf_synced", null));
    }

    /** dp as pixels of this screen, rounded. */
    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 1.5 is 15.0, giving 15, and 3 dp is 4.5, giving 5.
        return (int) (applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp) + 0.5f);
    }

    /** sp as pixels of this screen, with the user's font scale. */
    public static float spToPx(float sp) {
        return applyDimension(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** value in unit (a TypedValue unit) as pixels of this screen. */
    public static float applyDimension(int unit, float value) {
        return TypedValue.applyDimension(unit, value,
                ApplicationInit.appContext.getResources().getDisplayMetrics());
    }

    /** A new bitmap of the bitmap scaled to width by height (never the bitmap itself); null for none. */
    public static android.graphics.Bitmap resizeBitmap(android.graphics.Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        android.graphics.Bitmap scaled = android.graphics.Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap may return the source itself when the size already matches, so a copy
        // is made then and the caller always gets a separate, mutable bitmap.
        return scaled == bitmap ? bitmap.copy(bitmap.getConfig(), true) : scaled;
    }

    /** The side of the small icons within a row's text, in pixels. */
    public static int getIconSize() {
        return dpToPx(18);
    }

    /** The activity that shows the page of an action link (a book's or a store's page). */
    public static Class<?> resolveActivityClass(String url) {
        return StyleActivity.class;
    }

    /** Opens the book in the reader when it is on the shelf; true when it was. */
    public static boolean tryOpenBook(String bookId, String siteId) {
        // Both a shelf item for the id and a topmost activity to open from are needed; without
        // either, nothing opens.
        BookShelfManager.BookShelfItem item = UserSessionHelper.getInstance().getDownloadItem(bookId);
        Activity top = ActivityStack.getInstance().getActivity(0);
        if (item == null || top == null) {
            return false;
        }
        FileBrowserOpener.from(top).open(new java.io.File(item.path));
        return true;
    }

    /** Goes back to the home screen, closing the screens above it; newTask starts it anew. */
    public static void backToHome(Activity activity, boolean newTask) {
        android.content.Intent intent = new android.content.Intent(activity, Changdu.class);
        // CLEAR_TOP closes the activities above an existing home screen instead of stacking a
        // second one on top of them.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
                | (newTask ? android.content.Intent.FLAG_ACTIVITY_NEW_TASK : 0));
        activity.startActivity(intent);
    }
}
