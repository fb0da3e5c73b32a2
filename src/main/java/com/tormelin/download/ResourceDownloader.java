/*
 * Fetches one file from a URL into app storage. It stages the file as "<name>.temp", then either
 * renames it or, for a zip with a single entry, unpacks it. download does the work and returns
 * whether a usable file is in place. cancel stops the copy loop through the shared running flag.
 * getFilePath and deleteTempFiles build paths from fileName, which download may change. Only the
 * constructor sets running to true.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.browser.compressfile.ZipArchive;
import com.tormelin.changdulib.util.AppLog;
import com.tormelin.changdulib.util.storage.StorageLocation;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.util.net.StreamOpener;

import ext.archive.tools.zip.ArchiveEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;

public class ResourceDownloader {
    private Context context;

    private String url;
    private String dir;
    private String fileName;
    /**
     * Cleared by cancel and by the unzip path of download; the first copy loop checks it before
     * each read.
     */
    private boolean running;

    public ResourceDownloader(Context context, String url, String dir, String name) {
        this.context = context;
        this.url = url;
        this.dir = dir;
        this.fileName = name;
        this.running = true;
    }

    /**
     * Takes effect at the next pass of download's copy loop, which then returns false and leaves
     * the temp file.
     */
    public void cancel() {
        if (running)
            running = false;
    }

    /**
     * Deletes the staging file from the sd-card and internal locations, whichever exist, using the
     * current fileName.
     */
    public void deleteTempFiles() {

        StorageLocation ccs = StorageUtils.locate(dir + "/" +
                fileName + ".temp", 0L);

        if (ccs.existsOnSdcard() || ccs.existsInternal()) {
            if (ccs.existsOnSdcard()) {
                File file = new File(ccs.getSdcardPath());

                file.delete();
            }

            if (ccs.existsInternal()) {
                File file = new File(ccs.getInternalPath());

                file.delete();
            }
        }
    }

    /**
     * Reflects any renaming done by download, e.g. "book.txt" after an existing text file was
     * found for "book.zip".
     */
    public String getFilePath()
    {
        return dir + "/" + fileName;
    }

    public boolean download(boolean isUnzip) {
        InputStream is;
        FileOutputStream fos;
        File saveFile = null;
        File readFile = null;
        ArchiveEntry entry = null;
        // If the directory exists in neither location, one level is created in both; mkdir creates
        // no missing parents.
        StorageLocation ccs = StorageUtils.locate(dir, 0L);
        if (ccs.existsOnSdcard() || ccs.existsInternal()) {

        } else {
            File outside = new File(StorageUtils.sdcardRoot + StorageUtils.getSdcardAppDir() + "/" + dir);
            outside.mkdir();

            File inside = new File(StorageUtils.internalRoot + StorageUtils.getInternalAppDir() + "/" + dir);
            inside.mkdir();
        }

        // Every ".zip" in the name becomes ".txt", so "book.zip" checks for "book.txt". A name
        // without ".zip" checks for itself, and finding it returns true without downloading.
        String txtfile = fileName.replace(".zip", "." + "txt");

        ccs = StorageUtils.locate(dir + "/" + txtfile, 0L);
        if (ccs.existsOnSdcard() || ccs.existsInternal()) {
            AppLog.debug("exit");

            this.fileName = txtfile;

            return true;
        }

        try {
            is = StreamOpener.openStream(this.context, url);

            // A null stream from StreamOpener ends the download with false before any file is
            // created.
            if (is == null)
                return false;

            // available() is the size hint given to StorageUtils when choosing a writable path;
            // the temp file and the final file each get their own lookup.
            String fp = StorageUtils.getWritablePath(dir + "/" + fileName + ".temp", is
                    .available());
            readFile = new File(fp);
            if (!readFile.exists()) {
                File dirFile = readFile.getParentFile();
                dirFile.mkdirs();
            }

            fp = StorageUtils.getWritablePath(dir + "/" + fileName, is.available());
            saveFile = new File(fp);


            fos = new FileOutputStream(readFile);
            byte[] buf = new byte[1024];

            // Copies in 1 KB blocks until end of stream or until cancel clears running.
            while (running) {
                int count = is.read(buf);

                if (count == -1)
                    break;
                fos.write(buf, 0, count);
            }

            fos.flush();
            is.close();
            fos.close();

            // A cancelled copy returns false, leaving the partial temp file on disk.
            if (!running) {
                return false;
            }
        } catch (Exception e) {
            AppLog.error(e);
            return false;
        }
        // A failed transfer is logged and returns false above, leaving the ".temp" file for
        // deleteTempFiles. A completed staging file is renamed or unzipped below.
        if (readFile != null && readFile.exists()) {
            if (!isUnzip) {
                readFile.renameTo(saveFile);
                return true;
            }
        } else {
            return false;
        }


        ZipArchive zipFile = null;
        try {
            zipFile = new ZipArchive(readFile.getAbsolutePath());
            int count = 0;
            Enumeration zipEnum = zipFile.getEntries();
            while (zipEnum.hasMoreElements()) {
                count++;
                entry = (ArchiveEntry) zipEnum.nextElement();
            }

            // only an archive holding exactly one entry is unpacked
            if (count == 0 || count > 1) {
                readFile.renameTo(saveFile);
                return true;
            }

            // The output name keeps fileName up to its last dot and takes the entry's extension:
            // "book.zip" holding "chapter.txt" becomes "book.txt". An entry name with no dot is
            // appended whole, because lastIndexOf gives -1 and substring(0) keeps everything.
            String tmp = entry.getName();
            String extPostfix = tmp.substring(tmp.lastIndexOf('.') + 1);
            fileName = fileName.substring(0, fileName.lastIndexOf('.') + 1);
            fileName += extPostfix;

            is = zipFile.getInputStream(entry);
            String fp = StorageUtils.getWritablePath(dir + "/" + fileName, is.available());
            File file = new File(fp);
            if (!file.exists()) {
                File dirFile = file.getParentFile();

                dirFile.mkdirs();
            }
            fos = new FileOutputStream(file);
            // UTF-8 byte order mark
            fos.write(0xef);
            fos.write(0xbb);
            fos.write(0xbf);

            // This copy loop does not check running, so cancel has no effect during unpacking.
            byte[] buffer = new byte[512];
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }

            is.close();
            fos.close();

            is.close();
            zipFile.close();

            // The archive is deleted only after unpacking succeeds; after an exception it stays on
            // disk and download returns false.
            readFile.delete();
        } catch (Exception e) {
            running = false;
            return false;
        }
        running = false;

        return true;
    }


}
