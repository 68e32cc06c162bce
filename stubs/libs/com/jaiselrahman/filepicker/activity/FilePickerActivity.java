/*
 * Returns on the first tap with exactly one file and never asks for the storage permission. The
 * library's picker instead lets files be selected up to the Configurations' maximum before
 * returning, and it requests the permission when setCheckPermission is on.
 */
package com.jaiselrahman.filepicker.activity;

// Stands in for FilePickerActivity of com.jaiselrahman.filepicker (FilePicker), which no registry
// serves: a plain list of the device's files that the Configurations under CONFIGS ask for (images,
// videos, files with the given suffixes), newest first, from MediaStore. A tap returns that file as
// a Parcelable ArrayList<MediaFile> under MEDIA_FILES.

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.util.ArrayList;

public class FilePickerActivity extends Activity {

    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";

    private final ArrayList<MediaFile> mFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configurations configs = (Configurations) getIntent().getSerializableExtra(CONFIGS);
        if (configs == null) {
            configs = new Configurations.Builder().build();
        }
        ArrayList<String> kinds = new ArrayList<>();
        if (configs.isShowImages()) {
            kinds.add(MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }
        if (configs.isShowVideos()) {
            kinds.add(MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        if (configs.isShowFiles()) {
            for (String suffix : configs.getSuffixes()) {
                kinds.add(MediaStore.Files.FileColumns.DATA + " LIKE '%." + suffix + "'");
            }
        }
        String selection = "(" + (kinds.isEmpty() ? "0" : TextUtils.join(" OR ", kinds)) + ")";
        if (configs.isSkipZeroSizeFiles()) {
            selection += " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
        }

        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.MIME_TYPE},
                selection, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mFiles.add(new MediaFile(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
                names.add(new File(cursor.getString(1)).getName());
            }
            cursor.close();
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<MediaFile> picked = new ArrayList<>();
                picked.add(mFiles.get(position));
                Intent data = new Intent();
                data.putParcelableArrayListExtra(MEDIA_FILES, picked);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(listView);
    }
}
