/*
 * Subclasses get their book state from readIntent, which onCreate and reloadWithIntent run to fill
 * the path, extension, chapter, source and archive fields from the intent's extras. Moving
 * elsewhere in a book never reloads in place. The open methods build an extras bundle with
 * buildFileBundle, wrap it with the auto-scroll, jump-state and source values, and start a new
 * screen of the same class through startReader. Helpers that test the file type, book id and
 * launch action read those fields, and the empty hooks are for subclasses to fill in.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubChapter;
import com.tormelin.bookread.epub.EpubLinkHandler;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.novelzone.ZoneDataLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The base of the book readers: reads the book, chapter and archive listing that the launching
 * intent carries, opens other files in a new reader screen, and declares the hooks that a reader
 * fills in (loading, messages, read state, animations).
 */
public class ViewerActivity extends BaseActivity {

    /** A reading position: the text at its start, the location, the read share and the offset. */
    public static class ReadState {
        public final String title;
        public final long location;
        public final float percent;
        public final int offset;

        /**
         * Takes the values in field order and checks none of them, so title may be null; all
         * fields are final, so a state is a snapshot.
         */
        public ReadState(String title, long location, float percent, int offset) {
            this.title = title;
            this.location = location;
            this.percent = percent;
            this.offset = offset;
        }
    }

    /** The launching intent's extras (may be null); also where a jump target is left for the next load. */
    protected Bundle bookExtras;
    /** The file being read, as the intent's "absolutePath" (or its data path) gives it. */
    protected String filePath;
    /**
     * Set to filePath in readIntent, as absolutePath below is.
     */
    protected String bookPath;
    protected String absolutePath;
    /** The extension of filePath, lower case with its dot, e.g. ".txt". */
    protected String fileExtension;
    protected String contentPath;
    protected String chapterName;
    protected String chapterTitle;
    /**
     * From the intent's chapterIndex, 0 when absent; buildFileBundle passes it on for online
     * books, and openCompressEntry passes it on for archives.
     */
    protected int chapterIndex;
    protected int chapterIndexAlt;
    protected int chapterCount;
    /** Where the reader was opened from: the intent's "from" ("filebrowser", "RARBrowser", "history", ...). */
    protected String sourceTag;
    /** The launch action, the intent's "key_primeval_url". */
    protected String launchNdAction;
    protected String bookId;
    protected String siteId;
    protected int siteFlag;
    protected String localBookKey;
    protected String resourceId;
    protected String originalUrl;
    protected String recommendUrl;
    protected String currentBookName;
    protected String currentChapterName;
    protected int readChapterCount;

    protected String webBookUrl;
    protected String webBookId;
    protected String webSiteId;
    protected String webBookName;
    protected String webChapterName;

    /**
     * openNextChapter treats null or empty as the end of the book.
     */
    protected String nextChapterPath;
    protected int nextChapterIndex;
    protected String lastChapterPath;
    protected File chapterFile;
    protected File nextFile;
    protected File prevFile;
    protected int savedLocation;
    protected int actualOffset;
    protected boolean positionChanged;
    protected boolean catalogChanged;
    protected boolean noJumpAdjust;
    protected boolean jumpConsumed;
    /** A next-chapter preload is running. */
    protected AtomicBoolean preloading = new AtomicBoolean(false);

    /** The archive being read and its entries. */
    protected String compressFilePath;
    /**
     * The archive entry to open: openChapter copies chapterTitle here, and openCompressEntry does
     * nothing while it is null.
     */
    protected String entryName;
    protected String zipEntryName;
    /**
     * The listing values are read from the intent and handed on unchanged by openCompressEntry, so
     * the next screen gets the same archive listing.
     */
    protected ArrayList<String> filePathList;
    protected int filePosition;
    protected ArrayList<String> fileList;
    protected int fileIndex;
    protected ArrayList<String> compressEntryIdList;
    protected ArrayList<String> chapterIds;
    protected ArrayList<String> chapterNames;
    protected int chapterPos;
    protected int chmChapterIndex;
    protected int chmNextIndex;
    protected int chmPrevIndex;
    /** The contents of the CHM book read (none: CHM books can't be opened). */
    protected com.tormelin.changdulib.parser.chm.ChmFile chmFile;

    protected ReadSettings settingContent;
    protected EpubBook epubBook;
    protected ZoneDataLoader zoneLoader;
    protected Handler fileHandler;
    /** The screen orientation in use: 0 portrait, 1 landscape, 2 following the sensor. */
    protected int screen_set;
    /** True while the screen is resumed. */
    protected boolean isEnable;
    protected boolean isFromBrowser;
    protected boolean isPhoneCallIn;
    protected boolean autoPlaybookPending;
    protected boolean autoPagingActive;

    /**
     * Wall-clock time of the last back press that canClickBack let through; it is 0 until then, so
     * the first press passes.
     */
    private long lastBackClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so the fields are set before a subclass's onCreate goes
        // on past its super call.
        readIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isEnable = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause runs, so code reached from the pause already sees false.
        isEnable = false;
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // exitAnimation comes right after super.finish, which is where an Android transition
        // override for this screen's exit takes effect.
        exitAnimation();
    }

    /** Takes the book, chapter and archive listing out of the current intent. */
    private void readIntent() {
        Intent intent = getIntent();
        // The field is kept as is, possibly null; the local falls back to an empty bundle, so the
        // reads below get null or their defaults instead of failing.
        bookExtras = intent.getExtras();
        Bundle extras = bookExtras != null ? bookExtras : new Bundle();
        filePath = extras.getString("absolutePath");
        // Without an absolutePath extra, the path part of the intent's data URI is used; with
        // neither, filePath stays null.
        if (filePath == null && intent.getData() != null) {
            filePath = intent.getData().getPath();
        }
        bookPath = filePath;
        absolutePath = filePath;
        // The extension starts at the last dot and is lowercased, so /sdcard/Book.TXT gives .txt;
        // with no dot, the field is not assigned.
        if (!TextUtils.isEmpty(filePath) && filePath.lastIndexOf('.') >= 0) {
            fileExtension = filePath.toLowerCase(Locale.ROOT).substring(filePath.lastIndexOf('.'));
        }
        chapterName = extras.getString("chapterName");
        chapterIndex = extras.getInt("chapterIndex", 0);
        sourceTag = extras.getString("from");
        launchNdAction = extras.getString("key_primeval_url");
        webBookName = extras.getString("web_book_name");
        webBookId = extras.getString("web_book_id");
        webSiteId = extras.getString("web_book_siteid");
        // Absent archive extras are null, and filePosition defaults to 0.
        compressFilePath = extras.getString("compressFileAbsolutePath");
        filePathList = extras.getStringArrayList("filePathList");
        filePosition = extras.getInt("filePosition", 0);
        fileList = extras.getStringArrayList("fileList");
        compressEntryIdList = extras.getStringArrayList("compressEntryIdList");
    }

    /** Reloads this screen for a new intent; a reader releases its views before calling this. */
    public void reloadWithIntent(Bundle bookmark, Intent remarkIntent) {
        // The bookmark's extras are merged into the new intent first and replace any keys the two
        // share.
        if (bookmark != null) {
            remarkIntent.putExtras(bookmark);
        }
        // setIntent must come before readIntent, which reads getIntent(); fields that readIntent
        // does not set keep their old values.
        setIntent(remarkIntent);
        readIntent();
    }

    /** Starts a reader screen for the intent, with the bookmark's values added to its extras. */
    protected void startReader(Bundle bookmark, Intent intent) {
        if (bookmark != null) {
            intent.putExtras(bookmark);
        }
        // enterAnimation follows startActivity, where an Android transition override for the new
        // screen takes effect; this screen is not finished here.
        startActivity(intent);
        enterAnimation();
    }

    /**
     * The extras that open a file in a reader: its path, the chapter name and where it came from;
     * a chapter of an online book keeps the book's link, ids and the chapter's index.
     */
    protected Bundle buildFileBundle(String path, String chapterName) {
        Bundle bundle = new Bundle();
        bundle.putString("absolutePath", path);
        bundle.putString("chapterName", chapterName);
        // The source tag is copied from this screen, so the next one keeps the same origin.
        bundle.putString("from", sourceTag);
        // Only read-online or listen-online launches carry the link, the ids and the chapter index
        // on; a local file gets just the three keys above.
        if (hasOnlineSource()) {
            bundle.putString("key_primeval_url", launchNdAction);
            bundle.putString("bookID", bookId);
            bundle.putString("siteID", siteId);
            bundle.putInt("chapterIndex", chapterIndex);
        }
        return bundle;
    }

    private Intent readerIntent(Bundle extras, boolean autoScroll, int state, int source) {
        // getClass() reopens the same reader subclass; key_auto_playbook carries the source value
        // and key_jump_state carries the state.
        Intent intent = new Intent(this, getClass());
        intent.putExtras(extras);
        intent.putExtra("key_auto_scroll", autoScroll);
        intent.putExtra("key_auto_playbook", source);
        intent.putExtra("key_jump_state", state);
        return intent;
    }

    /** Opens the next chapter file; with none left the end of the book is reached. */
    protected boolean openNextChapter(boolean autoScroll, int source) {
        // With no next path, null or empty, the end hook runs and false tells the caller that
        // nothing was opened.
        if (TextUtils.isEmpty(nextChapterPath)) {
            onReachEnd();
            return false;
        }
        // Opened with state 0 and no chapter name; a true result only means the new screen was
        // started.
        openTextFile(nextChapterPath, null, autoScroll, 0, source);
        return true;
    }

    protected void openTextFile(String path, String chapterName, boolean autoScroll, int state, int source) {
        startReader(null, readerIntent(buildFileBundle(path, chapterName), autoScroll, state, source));
    }

    protected void openHtmlFile(String path, String chapterName, boolean autoScroll, int state, int source) {
        // Built the same way as openTextFile, so the file type is left to the new screen.
        startReader(null, readerIntent(buildFileBundle(path, chapterName), autoScroll, state, source));
    }

    /** Opens a chapter of the current file (CHM) by its index. */
    protected void openChapterByIndex(int index, boolean autoScroll, int state, int source) {
        Bundle bundle = buildFileBundle(filePath, null);
        // sectOffset is set to 0, and chapterIndex replaces any value that buildFileBundle put in
        // for an online book.
        bundle.putInt("sectOffset", 0);
        bundle.putInt("chapterIndex", index);
        startReader(null, readerIntent(bundle, autoScroll, state, source));
    }

    /** Opens a chapter of the current EPUB file by its index. */
    protected void openEpubChapter(int chapterIndex, boolean autoScroll, int state, int source) {
        // Builds the same bundle as openChapterByIndex; only the method name tells them apart.
        Bundle bundle = buildFileBundle(filePath, null);
        bundle.putInt("sectOffset", 0);
        bundle.putInt("chapterIndex", chapterIndex);
        startReader(null, readerIntent(bundle, autoScroll, state, source));
    }

    /** Opens the current entry of the archive, carrying the listing on. */
    protected void openCompressEntry(boolean autoScroll, int state, int source) {
        // Without both an archive path and an entry name nothing opens, and no end hook runs
        // either.
        if (compressFilePath == null || entryName == null) {
            return;
        }
        Bundle bundle = buildFileBundle(compressFilePath, entryName);
        // from is forced to RARBrowser, replacing the source tag that buildFileBundle copied, and
        // the whole listing goes along so the next screen gets the same archive listing.
        bundle.putString("from", "RARBrowser");
        bundle.putStringArrayList("filePathList", filePathList);
        bundle.putInt("filePosition", filePosition);
        bundle.putString("compressFileAbsolutePath", compressFilePath);
        bundle.putStringArrayList("fileList", fileList);
        bundle.putInt("chapterIndex", chapterIndex);
        bundle.putStringArrayList("compressEntryIdList", compressEntryIdList);
        startReader(null, readerIntent(bundle, autoScroll, state, source));
    }

    /** Whether the file being read has this extension (with its dot, e.g. ".epub"). */
    protected boolean isFileType(String extension) {
        // Case is ignored and the dot is part of the value, so .EPUB matches but epub without a
        // dot never does.
        return fileExtension != null && fileExtension.equalsIgnoreCase(extension);
    }

    /** Whether the name ends with one of the endings in the string array resource. */
    protected boolean matchesFileEnding(String name, int endingsArray) {
        if (name == null) {
            return false;
        }
        // The name and each ending are both lowercased with the root locale, so Book.TXT matches
        // an ending of .txt; the resource array is read again on every call.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ending : getResources().getStringArray(endingsArray)) {
            if (lower.endsWith(ending.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the file being read ends with one of the endings in the string array resource. */
    protected boolean matchesFileEnding(int endingsArray) {
        // A null filePath gives false.
        return matchesFileEnding(filePath, endingsArray);
    }

    /** The value of the bookid parameter of an action URL, or null when it has none. */
    protected String parseBookId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Searched in a lowercased copy so that BookId= matches too, but the value is cut from the
        // original URL and keeps its case.
        String lower = url.toLowerCase(Locale.ROOT);
        int start = lower.indexOf("bookid=");
        // A hit counts only at the very start or after ?, &, ( or a comma; otherwise the search
        // goes on from the next character, so in x?abookid=5&bookid=7 the first hit, which follows
        // a, is skipped and 7 is returned.
        while (start > 0 && "?&(,".indexOf(lower.charAt(start - 1)) < 0) {
            start = lower.indexOf("bookid=", start + 1);
        }
        if (start < 0) {
            return null;
        }
        start += "bookid=".length();
        int end = start;
        // The value runs to the next &, comma or ), or to the end, so bookid=42) gives 42 and a
        // trailing bookid= gives an empty string.
        while (end < url.length() && "&,)".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return url.substring(start, end);
    }

    /** Fixes the orientation: 0 portrait, 1 landscape, anything else follows the sensor. */
    protected void setScreen(int mode) {
        if (mode == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (mode == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /** False for a back press within the interval (ms) of the last one that was let through. */
    protected boolean canClickBack(long interval) {
        long now = System.currentTimeMillis();
        // A press inside the interval returns false without moving the timestamp, so the window
        // counts from the last press let through: with 1000 ms and a pass at 5000, presses at 5600
        // and 5900 fail and one at 6100 passes.
        if (now - lastBackClickTime < interval) {
            return false;
        }
        lastBackClickTime = now;
        return true;
    }

    /** The key of a book's record in the book record store: its id and the given suffix. */
    protected String buildRecordKey(String id, String suffix) {
        // A null suffix counts as empty, so buildRecordKey(id, null) equals buildRecordKey(id,
        // "").
        return id + (suffix == null ? "" : suffix);
    }

    /** The path of the content shown: the content path when one is set, else the file read. */
    protected String getSourcePath() {
        // An empty content path counts as unset, not as a path.
        return !TextUtils.isEmpty(contentPath) ? contentPath : filePath;
    }

    /** Shows the waiting dialog while the task runs on a thread of its own. */
    protected void showWaiting(Runnable task) {
        showWaiting(0);
        // A new thread named ReaderTask is made on each call, after the dialog is shown.
        new Thread(task, "ReaderTask").start();
    }

    /** Whether the book is one to listen to: a listen-online or listen-book launch action. */
    protected boolean isAudioBook() {
        String url = launchNdAction == null ? "" : launchNdAction.toLowerCase(Locale.ROOT);
        // Matched on the lowercased action, so case does not matter; restype=8 anywhere in it also
        // counts.
        return url.contains("ndaction:listenonline") || url.contains("ndaction:listenbook") || url.contains("restype=8");
    }

    /** Whether the book is read from the server: a read-online or listen-online launch action. */
    protected boolean hasOnlineSource() {
        String url = launchNdAction == null ? "" : launchNdAction;
        // Unlike isAudioBook, this match is case-sensitive and has no restype test;
        // buildFileBundle uses it to decide what to carry on.
        return url.contains("ndaction:readonline") || url.contains("ndaction:listenonline");
    }

    /** Whether locked chapters are bought without asking; nothing in the reader turns it on. */
    protected boolean isAutoPurchase() {
        return false;
    }

    /** Opens the book that a chapter list handed back, in a reader screen of this kind. */
    protected void openBook(Bundle bookmark, Intent intent) {
        if (intent == null) {
            return;
        }
        // The class is reset to this reader's own, whatever the chapter list put in the intent,
        // and this screen finishes after the new one starts.
        intent.setClass(this, getClass());
        startReader(bookmark, intent);
        finish();
    }

    /** Opens the archive entry chosen as the chapter (chapterTitle) in a new reader screen. */
    protected void openChapter(boolean autoScroll, int state, int source) {
        // A null chapterTitle makes openCompressEntry return without opening anything.
        entryName = chapterTitle;
        openCompressEntry(autoScroll, state, source);
    }

    /** Opens the chapter that the contents of a CHM file handed back. */
    protected void jumpChapter(int index, boolean fromManual, int withOffset, int sectOffset) {
        // Only the index is used; the other arguments are ignored, and the new screen starts with
        // no auto-scroll, state 0 and source 0.
        openChapterByIndex(index, false, 0, 0);
    }

    /** Opens the chapter that the contents of an EPUB file handed back. */
    protected void jumpChapterInList(int index, boolean fromManual, int withOffset, int sectOffset) {
        // As in jumpChapter, only the index reaches the new screen.
        openEpubChapter(index, false, 0, 0);
    }

    // Hooks a reader fills in.

    /** Runs before a book or chapter starts loading. */
    protected void onBeforeLoad() {
    }

    /** The end of the book has been reached. */
    protected void onReachEnd() {
    }

    /** The reader is shown again after a pause in reading. */
    protected void onViewerResume() {
    }

    /** Keeps the current reading position. */
    protected void savePosition() {
    }

    /** The reading position on screen, or null when nothing is shown yet. */
    protected ReadState buildReadState() {
        // This base always returns null.
        return null;
    }

    /** Handles a message of the reader's own handler. */
    protected void handleMessage(int what, Object arg1, Bundle data) {
    }

    /** Loads the current (or, paging forward, the next) chapter in the background. */
    protected void loadChapterAsync(boolean pageDir) {
    }

    /**
     * Follows a link in an EPUB chapter; true when the caller still has to handle it, which is
     * always the case here.
     */
    protected boolean handleEpubLink(EpubChapter chapter, int pageIndex, EpubLinkHandler.Callback callback) {
        return true;
    }

    /** Moves the reader to a position in the book. */
    protected void seekToPosition(long pagePos) {
    }

    /** Releases the reader's views and tasks, e.g. before a reload. */
    protected void releaseResources() {
    }

    /** The transition with which a new reader screen comes in. */
    protected void enterAnimation() {
    }

    /** The transition with which this reader screen leaves. */
    protected void exitAnimation() {
    }
}
