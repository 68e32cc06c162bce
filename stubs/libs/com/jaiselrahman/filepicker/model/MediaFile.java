package com.jaiselrahman.filepicker.model;

// Stands in for MediaFile of com.jaiselrahman.filepicker (FilePicker), which no registry serves: one
// picked file: its path, its MediaStore title (the name without extension) and its MIME type.

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFile implements Parcelable {

    /**
     * Only three fields are kept; the library's MediaFile also carries more, such as the file's
     * size.
     */
    private String name;
    private String path;
    private String mimeType;

    public MediaFile(String name, String path, String mimeType) {
        this.name = name;
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(mimeType);
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel source) {
            return new MediaFile(source.readString(), source.readString(), source.readString());
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
