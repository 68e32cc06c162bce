/*
 * Reads MediaStore at once in onCreate without asking for the storage permission, and shows bare
 * file names in a plain ListView. The library's picker instead requests that permission itself and
 * shows a grid of thumbnails.
 */
package com.esafirm.imagepicker.features;

// Stands in for ImagePickerActivity of com.esafirm.imagepicker, which no registry serves: a plain
// list of the device's images (and videos when asked), newest first, from MediaStore. In single mode
// a tap returns that item; otherwise items are checked and the OK button returns them.

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;

public class ImagePickerActivity extends Activity {

    private final ArrayList<Image> mImages = new ArrayList<>();
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean single = getIntent().getBooleanExtra(ImagePicker.EXTRA_SINGLE, false);
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        if (getIntent().getBooleanExtra(ImagePicker.EXTRA_INCLUDE_VIDEO, false)) {
            selection += " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.DATA}, selection, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                mImages.add(new Image(path));
                names.add(new File(path).getName());
            }
            cursor.close();
        }

        mListView = new ListView(this);
        if (single) {
            mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<Image> picked = new ArrayList<>();
                    picked.add(mImages.get(position));
                    finishWith(picked);
                }
            });
            setContentView(mListView);
        } else {
            mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            Button done = new Button(this);
            done.setText(android.R.string.ok);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Image> picked = new ArrayList<>();
                    SparseBooleanArray checked = mListView.getCheckedItemPositions();
                    for (int i = 0; i < mImages.size(); i++) {
                        if (checked.get(i)) {
                            picked.add(mImages.get(i));
                        }
                    }
                    finishWith(picked);
                }
            });
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            layout.addView(done);
            setContentView(layout);
        }
    }

    private void finishWith(ArrayList<Image> picked) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, picked);
        setResult(RESULT_OK, data);
        finish();
    }
}
