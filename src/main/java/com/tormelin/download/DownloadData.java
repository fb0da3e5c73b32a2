/*
 * Plain holder of a download's url, shown name and type code; the setters store values as given,
 * with no checks, and the getters return them.
 */
package com.tormelin.download;

/** A file to download: its url, the name shown for it and its type (15 for a plug-in). */
public class DownloadData {
    private String url;
    private String name;
    private int type;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
