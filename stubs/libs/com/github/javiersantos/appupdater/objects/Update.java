package com.github.javiersantos.appupdater.objects;

// Stands in for Update of com.github.javiersantos.appupdater, which no registry serves: the latest
// version found. The stand-in AppUpdaterUtils never finds one.

import java.net.URL;

public class Update {

    private String latestVersion;
    private Integer latestVersionCode;
    private String releaseNotes;
    private URL urlToDownload;

    public Update(String latestVersion, Integer latestVersionCode, String releaseNotes, URL urlToDownload) {
        this.latestVersion = latestVersion;
        this.latestVersionCode = latestVersionCode;
        this.releaseNotes = releaseNotes;
        this.urlToDownload = urlToDownload;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public Integer getLatestVersionCode() {
        return latestVersionCode;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public URL getUrlToDownload() {
        return urlToDownload;
    }
}
