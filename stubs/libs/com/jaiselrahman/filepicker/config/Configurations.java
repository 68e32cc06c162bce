package com.jaiselrahman.filepicker.config;

// Stands in for Configurations of com.jaiselrahman.filepicker (FilePicker), which no registry
// serves: what FilePickerActivity lists. Defaults as in the library: images and videos shown, other
// files not. Permission checks and image capture are accepted but not offered, and one file is
// picked whatever the maximum (the app always asks for one).

import java.io.Serializable;

public class Configurations implements Serializable {

    boolean showImages = true;
    boolean showVideos = true;
    boolean showFiles = false;
    String[] suffixes = new String[0];
    boolean skipZeroSizeFiles = false;

    public boolean isShowImages() {
        return showImages;
    }

    public boolean isShowVideos() {
        return showVideos;
    }

    public boolean isShowFiles() {
        return showFiles;
    }

    public String[] getSuffixes() {
        return suffixes;
    }

    public boolean isSkipZeroSizeFiles() {
        return skipZeroSizeFiles;
    }

    public static class Builder {

        private Configurations configurations = new Configurations();

        public Builder setCheckPermission(boolean checkPermission) {
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            configurations.showImages = showImages;
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            configurations.showVideos = showVideos;
            return this;
        }

        public Builder enableImageCapture(boolean imageCapture) {
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            configurations.showFiles = showFiles;
            return this;
        }

        public Builder setSuffixes(String... suffixes) {
            configurations.suffixes = suffixes;
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            return this;
        }

        public Builder setSkipZeroSizeFiles(boolean skipZeroSizeFiles) {
            configurations.skipZeroSizeFiles = skipZeroSizeFiles;
            return this;
        }

        public Configurations build() {
            return configurations;
        }
    }
}
