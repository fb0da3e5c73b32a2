package com.tormelin.chat.smiley;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.tormelin.ApplicationInit;
import com.tormelin.browser.filebrowser.FileBrowser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The smileys and their images in text. The pack is a zip of images downloaded into the app's
 * "smiley" folder; an image "smile.png" is the smiley of the code "[smile]". The smileys, the most
 * recently used first, are kept in smileys.dat there.
 */
public class Smileyhelper {

    private static final Smileyhelper instance = new Smileyhelper();

    final List<SmileyItem> smileyList = new ArrayList<SmileyItem>();
    final Map<String, SmileyItem> smileyMap = new HashMap<String, SmileyItem>();
    private boolean loaded;
    private SmileyDownloadThread download;

    public static Smileyhelper getInstance() {
        instance.load();
        return instance;
    }

    /** The smiley folder, ending with a separator. */
    static String getDir() {
        return FileBrowser.rootDir + "smiley/";
    }

    @SuppressWarnings("unchecked")
    private synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        File saved = new File(getDir(), "smileys.dat");
        if (saved.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
                smileyList.addAll((List<SmileyItem>) in.readObject());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (SmileyItem item : smileyList) {
            smileyMap.put(item.code, item);
        }
    }

    /**
     * Downloads and unpacks the pack when no smileys are there yet; onLoaded then runs on the main
     * thread.
     */
    public synchronized void downloadIfMissing(Runnable onLoaded) {
        if (smileyList.isEmpty() && (download == null || !download.isAlive())) {
            new File(getDir()).mkdirs();
            download = new SmileyDownloadThread(this, getDir());
            download.onLoaded = onLoaded;
            download.start();
        } else if (download != null) {
            download.onLoaded = onLoaded;
        }
    }

    /** The smileys of the unpacked pack, by the names of their images. */
    List<SmileyItem> loadSmileyList() {
        List<SmileyItem> list = new ArrayList<SmileyItem>();
        File[] files = new File(getDir(), "smiley_image").listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                if (f.isFile() && dot > 0) {
                    name = name.substring(0, dot);
                    list.add(new SmileyItem("[" + name + "]", "smiley_" + name, f.getPath()));
                }
            }
        }
        return list;
    }

    synchronized void saveSmileys() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getDir(), "smileys.dat")))) {
            out.writeObject(new ArrayList<SmileyItem>(smileyList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Puts the smiley first, as the most recently used, and keeps the order. */
    synchronized void recordUse(SmileyItem smiley) {
        smileyList.remove(smiley);
        smileyList.add(0, smiley);
        saveSmileys();
    }

    /** The smiley's image: its bundled drawable, else its image file; null when it has neither. */
    Drawable getDrawable(SmileyItem smiley) {
        Context context = ApplicationInit.appContext;
        int id = context.getResources().getIdentifier(smiley.resName, "drawable", context.getPackageName());
        return id != 0 ? context.getResources().getDrawable(id) : Drawable.createFromPath(smiley.imagePath);
    }

    public CharSequence parseSmileys(CharSequence text) {
        return text == null ? null : addSmileySpans(new SpannableStringBuilder(text));
    }

    /** Shows the image of each smiley code in the text in its place. */
    public CharSequence addSmileySpans(SpannableStringBuilder text) {
        String s = text.toString();
        List<SmileyItem> items;
        synchronized (this) {
            items = new ArrayList<SmileyItem>(smileyMap.values());
        }
        for (SmileyItem item : items) {
            for (int i = s.indexOf(item.code); i >= 0; i = s.indexOf(item.code, i + item.code.length())) {
                Drawable d = getDrawable(item);
                if (d == null) {
                    break;
                }
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                text.setSpan(new ImageSpan(d), i, i + item.code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /** Inserts the smiley's code at the cursor, shown as the bundled drawable resid. */
    public void insertSmiley(SmileyItem smiley, int resid, EditText input) {
        insert(smiley, input.getResources().getDrawable(resid), input);
    }

    /** Inserts the smiley's code at the cursor, shown as its image file. */
    public void insertSmileyImage(SmileyItem smiley, EditText input) {
        insert(smiley, Drawable.createFromPath(smiley.imagePath), input);
    }

    private static void insert(SmileyItem smiley, Drawable d, EditText input) {
        SpannableString code = new SpannableString(smiley.code);
        if (d != null) {
            int size = (int) input.getTextSize();
            d.setBounds(0, 0, size, size);
            code.setSpan(new ImageSpan(d), 0, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        input.getText().insert(Math.max(input.getSelectionStart(), 0), code);
    }
}
