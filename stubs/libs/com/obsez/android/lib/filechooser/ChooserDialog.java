/*
 * The OK button, like Cancel, only closes the dialog and reports nothing, and there is no
 * folder-only mode. The library instead can be set to pick folders, and then hands the open folder
 * to the listener on OK.
 */
package com.obsez.android.lib.filechooser;

// Stands in for ChooserDialog of com.obsez.android.lib.filechooser (android-file-chooser), which no
// registry serves: a dialog listing a folder's entries ("..", folders, files). A folder opens it; a
// file is handed to Result.onChoosePath and closes the dialog. A start path that is no folder falls
// back to the external storage directory.

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooserDialog {

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private Context mContext;
    private File mFolder = Environment.getExternalStorageDirectory();
    private Result mResult;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private String mTitle;
    private String mOk;
    private String mCancel;
    private final List<File> mEntries = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private AlertDialog mDialog;

    public ChooserDialog(Context context) {
        mContext = context;
    }

    public ChooserDialog withStartFile(String startFile) {
        if (startFile != null && new File(startFile).isDirectory()) {
            mFolder = new File(startFile);
        }
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        mResult = result;
        return this;
    }

    public ChooserDialog withOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    public ChooserDialog withStringResources(String title, String ok, String cancel) {
        mTitle = title;
        mOk = ok;
        mCancel = cancel;
        return this;
    }

    public ChooserDialog build() {
        ListView listView = new ListView(mContext);
        mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mEntries.get(position);
                if (file.isDirectory()) {
                    mFolder = file;
                    listFolder();
                } else {
                    if (mResult != null) {
                        mResult.onChoosePath(file.getAbsolutePath(), file);
                    }
                    mDialog.dismiss();
                }
            }
        });
        listFolder();
        mDialog = new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(listView)
                .setPositiveButton(mOk, null)
                .setNegativeButton(mCancel, null)
                .create();
        mDialog.setOnDismissListener(mOnDismissListener);
        return this;
    }

    public ChooserDialog show() {
        mDialog.show();
        return this;
    }

    private void listFolder() {
        mEntries.clear();
        mAdapter.clear();
        if (mFolder.getParentFile() != null) {
            mEntries.add(mFolder.getParentFile());
            mAdapter.add("..");
        }
        File[] files = mFolder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                mEntries.add(file);
                mAdapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
    }
}
