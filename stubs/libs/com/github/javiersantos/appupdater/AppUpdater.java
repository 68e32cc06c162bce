package com.github.javiersantos.appupdater;

// Stands in for AppUpdater of com.github.javiersantos.appupdater, which no registry serves. The real
// one asks Google Play for a newer version and shows a dialog; Google Play can't be reached here, so
// it shows nothing.

import android.content.Context;

import com.github.javiersantos.appupdater.enums.Display;

public class AppUpdater {

    public AppUpdater(Context context) {
    }

    /**
     * Every setter ignores its argument and returns this; the library's setters keep theirs for
     * its update dialog.
     */
    public AppUpdater setDisplay(Display display) {
        return this;
    }

    public AppUpdater setTitleOnUpdateAvailable(String title) {
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(String content) {
        return this;
    }

    public AppUpdater setButtonUpdate(int text) {
        return this;
    }

    public AppUpdater setButtonDismiss(int text) {
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    public void start() {
    }
}
