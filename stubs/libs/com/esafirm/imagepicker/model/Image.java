package com.esafirm.imagepicker.model;

// Stands in for Image of com.esafirm.imagepicker (ImagePicker), which no registry serves: one picked
// image or video, by its file path.

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    /**
     * Only the path is kept, whereas the library's Image also carries an id and a name.
     */
    private String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
