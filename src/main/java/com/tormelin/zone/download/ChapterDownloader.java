/*
 * Saves the text of one chapter, fetched from its href, under the download folder and records
 * where it went. The setters fill in the chapter before start(). download() then runs on the
 * task's thread. It fetches the bytes, writes them to the file getChapterFile() names, writes an
 * info file once in that chapter's folder, and appends one line to the catalog file when a catalog
 * path was set. With showProgress, a waiting indicator is shown on the UI thread for the length of
 * that work.
 */
package com.tormelin.zone.download;

import com.tormelin.download.DownloadCallbacks;
import com.tormelin.download.HttpSender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Downloads one chapter of an online book (its href) into the book's folder under the download
 * folder, as "volume/chapter.txt" beside the book's info file, and records the book's catalog
 * place.
 */
public class ChapterDownloader extends DownloadTask {
    private final String bookId;
    private final String bookName;
    private String href;
    private String catalogUrl;
    private String siteId;
    private String catalogPath;
    /**
     * The chapter's index counted from beginIndex; the two added together give the chapter number
     * used in file names and catalog lines.
     */
    private int position;
    private int volumeCount;
    private int beginIndex;
    private String chapterName;
    private String volumeName;
    private boolean showProgress;

    public ChapterDownloader(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setHref(String href) {
        this.href = href;
    }

    /** The book's catalog: its URL, site and the file the catalog is kept in. */
    public void setCatalog(String catalogUrl, String siteId, String catalogPath) {
        this.catalogUrl = catalogUrl;
        this.siteId = siteId;
        this.catalogPath = catalogPath;
    }

    /** The chapter's place in its volume, the volume's number and its first and last chapter. */
    public void setPosition(int position, int volumeCount, int beginIndex, int endIndex) {
        this.position = position;
        this.volumeCount = volumeCount;
        this.beginIndex = beginIndex;
    }

    public void setChapterInfo(String chapterName, String volumeName) {
        this.chapterName = chapterName;
        this.volumeName = volumeName;
    }

    /** The file the chapter is saved to. */
    public File getChapterFile() {
        // With no volume name the folder is the volume number, so volumeCount 1 and a null volume
        // name give folder "1".
        String volume = volumeName == null || volumeName.isEmpty() ? String.valueOf(volumeCount) : volumeName;
        // Without a chapter name the file is named by beginIndex + position, so 0 + 12 gives
        // "12.txt".
        String name = chapterName == null || chapterName.isEmpty() ? String.valueOf(beginIndex + position)
                : chapterName;
        // Layout is folder/book/volume/name.txt, and the book id is used when the book name is
        // null; folder is set by prepare(), so that must run first.
        return new File(new File(new File(folder, bookName == null ? bookId : bookName), volume), name + ".txt");
    }

    @Override
    protected boolean download() throws Exception {
        // The indicator is posted to the UI thread because download() runs on the task's own
        // thread, and only a BaseActivity can show it.
        if (showProgress && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity instanceof com.tormelin.BaseActivity) {
                        ((com.tormelin.BaseActivity) activity).showWaiting(0);
                    }
                }
            });
        }
        try {
            byte[] data = HttpSender.create(DownloadCallbacks.RequestMethod.get).fetchBytes(href, 0);
            // A null fetch counts as a failed download, and nothing is written.
            if (data == null) {
                return false;
            }
            File file = getChapterFile();
            // The chapter file is opened without append, so downloading the same chapter again
            // replaces it.
            write(file, data, false);
            File info = new File(file.getParentFile(), "info");
            // The info file is written only when missing, so an existing one is kept; siteId and
            // zoneId may be empty.
            if (!info.isFile()) {
                String book = "name=" + (bookName == null ? "" : bookName) + "\nsiteId=" + (siteId == null ? "" : siteId)
                        + "\nzoneId=\n";
                write(info, book.getBytes("UTF-8"), false);
            }
            // One tab-separated line per download: catalog url, site id, chapter number and the
            // file's absolute path. It is appended, so a chapter downloaded twice gets two lines.
            if (catalogPath != null) {
                String line = catalogUrl + "\t" + siteId + "\t" + (beginIndex + position) + "\t"
                        + file.getAbsolutePath() + "\n";
                write(new File(catalogPath), line.getBytes("UTF-8"), true);
            }
            return true;
        } finally {
            // Runs whether the download succeeded, returned false or threw; an exception still
            // goes on to DownloadTask.start().
            if (showProgress && activity instanceof com.tormelin.BaseActivity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((com.tormelin.BaseActivity) activity).hideWaiting();
                    }
                });
            }
        }
    }

    private static void write(File file, byte[] data, boolean append) throws java.io.IOException {
        // Missing parent folders are made on demand, and a failed mkdirs throws, which start()
        // reports as a failed download.
        if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
            throw new java.io.IOException("can't make " + file.getParent());
        }
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(data);
        } finally {
            // Closing in finally releases the file even when the write throws.
            out.close();
        }
    }
}
