package com.esafirm.imagepicker.features;

// Stands in for ImagePicker of com.esafirm.imagepicker, which no registry serves: create(activity)
// ... start() opens ImagePickerActivity for result (request code RC_IMAGE_PICKER); its result Intent
// carries the picked images as a Parcelable ArrayList<Image> under EXTRA_SELECTED_IMAGES.
// folderMode is accepted but the picker shows one plain list, without folders.

import android.app.Activity;
import android.content.Intent;

import com.esafirm.imagepicker.model.Image;

import java.util.List;

public class ImagePicker {

    public static final int RC_IMAGE_PICKER = 553;
    public static final String EXTRA_SELECTED_IMAGES = "selectedImages";
    static final String EXTRA_INCLUDE_VIDEO = "includeVideo";
    static final String EXTRA_SINGLE = "single";

    private Activity mActivity;
    private boolean mIncludeVideo = false;
    private boolean mSingle = false;

    private ImagePicker(Activity activity) {
        mActivity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker includeVideo(boolean includeVideo) {
        mIncludeVideo = includeVideo;
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker single() {
        mSingle = true;
        return this;
    }

    public void start() {
        Intent intent = new Intent(mActivity, ImagePickerActivity.class);
        intent.putExtra(EXTRA_INCLUDE_VIDEO, mIncludeVideo);
        intent.putExtra(EXTRA_SINGLE, mSingle);
        mActivity.startActivityForResult(intent, RC_IMAGE_PICKER);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    public static List<Image> getImages(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_SELECTED_IMAGES);
    }
}
