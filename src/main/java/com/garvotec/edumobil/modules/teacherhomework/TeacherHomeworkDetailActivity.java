/*
 * Shows one homework's details to a teacher, using values passed in the launching Intent's extras,
 * and offers actions: evaluate, edit, delete after a confirmation dialog and a network call,
 * reply, and open, download or share the attachment. onCreate copies the extras into fields
 * (homework ID, attachment name, path and content type) that the later click handlers reuse.
 * Saving the attachment first checks for external storage and the write permission; if the
 * permission must be requested, the download starts later from the EasyPermissions grant callback.
 * The download runs in the inner AsyncTask, which streams the URL to a timestamped file on
 * external storage and shows progress in a horizontal dialog.
 */
package com.garvotec.edumobil.modules.teacherhomework;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ShareCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.core.EDUBaseActivity;
import com.garvotec.edumobil.model.AttachmentType;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.homework.HomeworkReplyActivity;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.HomeworkStatus;
import com.garvotec.edumobil.types.HomeworkType;
import com.garvotec.edumobil.utils.Utils;
import com.garvotec.edumobil.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Response;

public class TeacherHomeworkDetailActivity extends EDUBaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code passed to EasyPermissions when asking for storage write access; results come
     * back through onRequestPermissionsResult.
     */
    private static final int WRITE_REQUEST_CODE = 300;
    /**
     * Holds this same activity, set in onCreate, so anonymous listeners and dialogs can reach it.
     */
    private AppCompatActivity mActivity;
    /**
     * Stays HOMEWORK_NONE when the extras carry no type code that matches a HomeworkType value.
     */
    private HomeworkType mHomeworkType = HomeworkType.HOMEWORK_NONE;
    private DownloadManager mDownloadManager;
    private RetroInterface retroInterface;
    private long mEnqueue;
    private String mHomeworkID;
    private String mHomeworkCourse;
    /**
     * Attachment name, content type and path from the extras; the name picks the MIME type in
     * openAttachment, and the path serves as the URL for Glide, viewing, sharing and downloading.
     */
    public String mOdevEkiAdi, mOdevEkiContentType, mOdevEkiRelativePath;
    ProgressDialog m_AlertView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacherhomework_detail);
        // Built once here and used by deleteHomeWork.
        retroInterface = RetroClient.getClient().create(RetroInterface.class);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.mActivity = this;
        ((AppCompatImageView) findViewById(R.id.imageViewBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btn = (Button) findViewById(R.id.btnEvaluateHomework);
        Bundle extras = getIntent().getExtras();
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                evaluateHomework();
            }
        });

        // All view filling below runs only when extras exist; without them the views keep their
        // layout defaults.
        if (extras != null) {
            this.mHomeworkID = extras.getString("HomeworkID");
            this.mHomeworkCourse = extras.getString("HomeworkCourse");
            String homeworkDescription = extras.getString("HomeworkDescription");
            String homeworkDueDate = extras.getString("HomeworkDueDate");
            // The status travels as an ordinal int; a missing key gives 0 and so the first
            // constant, and the value must lie within the enum's range.
            HomeworkStatus homeworkStatus = HomeworkStatus.values()[extras.getInt("HomeworkStatus")];
            mOdevEkiAdi = extras.getString("odevEkiAdi");
            mOdevEkiRelativePath = extras.getString("odevEkiRelativePath");
            mOdevEkiContentType = extras.getString("odevEkiContentType");
            int homeworkTypeCode = extras.getInt("HomeworkTypeCode");

            // Matches on getValue(), not the ordinal; with no match the default stays, and if
            // several values matched, the last would win.
            for (HomeworkType aType : HomeworkType.values()) {
                if (homeworkTypeCode == aType.getValue()) {
                    mHomeworkType = aType;
                }
            }

            TextView tvHomeWorkType = (TextView) findViewById(R.id.textViewHomeWorkType);
            TextView tvHomeworkCourse = (TextView) findViewById(R.id.TeacherDetailHomeworkCourse);
            TextView tvHomeworkStatus = (TextView) findViewById(R.id.TeacherDetailHomeworkStatus);
            tvHomeworkCourse.setText(this.mHomeworkCourse);
            // GetHomeworkStatusString maps the status to localized text through a string array.
            tvHomeworkStatus.setText(GetHomeworkStatusString(homeworkStatus));

            TextView tvDueDate = (TextView) findViewById(R.id.TeacherDetailHomeworkDueDate);
            // The raw string is set first so it stays visible if the parse below fails.
            tvDueDate.setText(homeworkDueDate);
            try {
                // The server pattern needs milliseconds; a due date without them throws
                // ParseException, and a null one fails too, and both are caught so the raw text
                // remains; a parsed value is shown as day.month.year hours:minutes.
                SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                Date date = serverFormat.parse(homeworkDueDate);
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                tvDueDate.setText(outputFormat.format(date));
            } catch (Exception e) {
                e.printStackTrace();
            }

            tvHomeWorkType.setText(mHomeworkType.toString());

            TextView attachmentText = ((TextView) findViewById(R.id.attachmentTextHomework));
            attachmentText.setText(mOdevEkiAdi);

            RoundedImageView attachmentImage = ((RoundedImageView) findViewById(R.id.attachmentImageHomeworkDetail));

            // Hourglass is the fallback; it stays when the content type matches none of the
            // branches below.
            attachmentImage.setImageResource(R.drawable.hourglass);

            // Image attachments are loaded from the path by Glide, skipping the memory cache, with
            // a placeholder shown while loading.
            if (mOdevEkiContentType != null && mOdevEkiContentType.equalsIgnoreCase(AttachmentType.IMAGE.toString())) {
                Glide.with(this.getContext()).load(mOdevEkiRelativePath)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(true)

                        .placeholder(R.drawable.profilex).

                        into(attachmentImage);
            } else if (mOdevEkiContentType == null || mOdevEkiContentType.isEmpty()
                    || mOdevEkiContentType.equalsIgnoreCase(AttachmentType.NONE.toString()) || mOdevEkiContentType.equalsIgnoreCase("null")) {
                // Null, empty, the NONE type name, or the literal text "null" all count as no
                // attachment.
                attachmentImage.setImageResource(R.drawable.hide_large);
                attachmentText.setText(R.string.messages_no_attachment);
            } else if (mOdevEkiContentType != null && mOdevEkiContentType.equalsIgnoreCase(AttachmentType.VIDEO.toString())) {
                attachmentImage.setImageResource(R.drawable.video_player);
            } else if (mOdevEkiContentType != null && mOdevEkiContentType.equalsIgnoreCase(AttachmentType.DOCUMENT.toString())) {
                attachmentImage.setImageResource(R.drawable.doc_large);
            }

            AppCompatTextView tvDescription = (AppCompatTextView) findViewById(R.id.TeacherDetailHomeworkDescription);
            tvDescription.setText(homeworkDescription);
        }
    }

    /**
     * Opens the evaluation screen with only the homework ID, then finishes this screen right away,
     * so onActivityResult here never handles code 1881.
     */
    private void evaluateHomework() {
        Intent in = new Intent(getApplicationContext(), TeacherHomeworkEvaluationActivity.class);
        Bundle extra = new Bundle();
        extra.putString("HomeworkID", this.mHomeworkID);
        in.putExtras(extra);
        this.startActivityForResult(in, 1881);

        if (mActivity != null)
            mActivity.finish();
    }

    /**
     * Indexes the homework_status array by getValue(), so the array's order must match the enum's
     * values.
     */
    private String GetHomeworkStatusString(HomeworkStatus status) {

        String[] arrayHomeworkStatus = getResources().getStringArray(R.array.homework_status);
        return arrayHomeworkStatus[status.getValue()];
    }

    /**
     * Passes every original extra on to the edit screen with request code 1; onActivityResult
     * closes this screen when that edit returns RESULT_OK.
     */
    private void editHomework() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Intent in = new Intent(mActivity.getApplicationContext(),
                    TeacherHomeworkEditActivity.class);
            in.putExtras(extras);
            startActivityForResult(in, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent in) {
        // Only a successful edit (request 1) closes this screen; other results are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Builds a Homework from the ID, class course ID, description and due date in the extras, and
     * sends it with the "delete" action and the user's token from shared preferences.
     */
    public void deleteHomeWork() {
        m_AlertView = new ProgressDialog(mActivity);

        // Set title
        m_AlertView.setTitle(R.string.alert_loading_title);
        m_AlertView.setMessage(mActivity.getString(R.string.alert_loading_message));

        // Not cancelable
        m_AlertView.setCancelable(false);

        // Indeterminate progress
        m_AlertView.setIndeterminate(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Homework homework = new Homework();
            homework.HomeworkId = extras.getString("HomeworkID");
            homework.ClassCourseID = extras.getString("ClassCourseID");
            homework.HomeworkDescription = extras.getString("HomeworkDescription");
            homework.HomeworkDueDate = extras.getString("HomeworkDueDate");

            SharedPreferences profile = getApplicationContext().getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
            UserProfile userProfile = BusinessManager.GetUserProfile(profile);

            // The base class's loading dialog is dismissed in both the success and the error
            // callbacks.
            getMessageBox().showLoadingDialog(getResources().getString(R.string.alert_loading_message));
            retroInterface.TeacherHomeWorkEdit(userProfile.TokenID,
                    "delete", homework).enqueue(new EDUCallback<Boolean>(this) {

                @Override
                public void onSuccess(Response<Boolean> response) {
                    // The body is unboxed to a boolean; true shows success, returns RESULT_OK with
                    // result 1 and closes the screen, false shows a failure toast and stays.
                    boolean deletedHomework = response.body();
                    getMessageBox().showToast(getString(deletedHomework ? R.string.success : R.string.delete_failed));
                    getMessageBox().dismissDialog();

                    if (deletedHomework) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("result", 1);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                }

                @Override
                protected void onAPIError(String title, String message) {
                    // The base callback handles the error display first, then the loading dialog
                    // is closed.
                    super.onAPIError(title, message);
                    getMessageBox().dismissDialog();
                }
            });
        }
    }

    public void onOkButtonClicked(View v) {
        finish();
    }

    /**
     * Chooses a MIME type by substring search in the attachment name, testing in this order so the
     * first match wins; for example "notes.pdf.txt" contains ".pdf" and opens as application/pdf,
     * and ".mp3" files are sent as audio/x-wav.
     */
    public void openAttachment() {
        if (mOdevEkiAdi.contains(".pdf")) {
            openInIntent("application/pdf");
        } else if (mOdevEkiAdi.contains(".wav") || mOdevEkiAdi.contains(".mp3")) {
            openInIntent("audio/x-wav");
        } else if (mOdevEkiAdi.contains(".gif")) {
            openInIntent("image/gif");
        } else if (mOdevEkiAdi.contains(".jpg") || mOdevEkiAdi.contains(".jpeg") || mOdevEkiAdi.contains(".png")) {
            openInIntent("image/jpeg");
        } else if (mOdevEkiAdi.contains(".txt")) {
            openInIntent("text/plain");
        } else if (mOdevEkiAdi.contains(".3gp") || mOdevEkiAdi.contains(".mpg") ||
                mOdevEkiAdi.contains(".mpeg") || mOdevEkiAdi.contains(".mpe") || mOdevEkiAdi.contains(".mp4") || mOdevEkiAdi.contains(".avi")) {
            openInIntent("video/*");

        } else {
            // The category string given as the action is replaced by ACTION_VIEW on the next line,
            // so this is a plain view intent for the URL with no type.
            Intent intent = new Intent("android.intent.category.BROWSABLE", Uri.parse(mOdevEkiRelativePath));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }
    }

    /**
     * Views the attachment path as a URI with the given type; startActivity throws
     * ActivityNotFoundException if no app can handle it.
     */
    private void openInIntent(String fileType) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(mOdevEkiRelativePath), fileType);
        startActivity (intent);
    }

    /**
     * Shared by both confirmation buttons; only the positive button triggers the delete.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    deleteHomeWork();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        }
    };

    /**
     * Asks for confirmation before deleteHomeWork runs.
     */
    public void onDeleteHomeworkClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(getResources().getDrawable(R.drawable.attention));
        builder.setTitle(R.string.attention_please)
                .setMessage(R.string.are_you_sure)
                .setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener).create();
        builder.show();
    }
    public void onEditHomeworkClicked(View view) {
        editHomework();
    }
    public void onReplyHomeworkClicked(View view) {
        Intent homeworkReplyActivity = new Intent(this, HomeworkReplyActivity.class);
        // The extra key here is spelled HomeworkId, unlike the HomeworkID key passed to the other
        // screens.
        homeworkReplyActivity.putExtra("HomeworkId", mHomeworkID);
        startActivity(homeworkReplyActivity);
    }

    public void onOkButtonClickedTeacherHomework(View v) {
        finish();
    }

    public void onAttachmentImageHomeworkClicked(View v) {
        // The chooser appears only for a non-empty path that is not the literal text "null";
        // otherwise the tap does nothing.
        if (mOdevEkiRelativePath != null && !mOdevEkiRelativePath.isEmpty() && !mOdevEkiRelativePath.equalsIgnoreCase("null")) {
            String[] items = { getString(R.string.select_open_file),
                    getString(R.string.select_download_file) };
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.select_one);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 opens the attachment and item 1 downloads it.
                    if (which == 0) {
                        openAttachment();
                    } else if (which == 1) {
                        saveFileToDevice();
                    } else if (which == 2) {
                        //handle sharing
                        shareFile();
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Shares the attachment's path as plain text, not the file's contents.
     */
    private void shareFile() {
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle(R.string.select_share_file)
                .setText(mOdevEkiRelativePath)
                .startChooser();
    }

    /**
     * Needs external storage first; with the permission already held it downloads at once,
     * otherwise it asks, and the answer arrives in onPermissionsGranted or onPermissionsDenied.
     */
    private void saveFileToDevice() {
        if (Utils.isSDCardPresent()) {
            //If storage permission has been granted, proceed with download
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new DownloadFile().execute(mOdevEkiRelativePath);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.write_file_request_permission),
                        WRITE_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            Toast.makeText(getApplicationContext(), "SD Card not found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Lets EasyPermissions route the result to the grant and deny callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Starts the download on any grant, without checking requestCode.
        new DownloadFile().execute(mOdevEkiRelativePath);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial is only logged; the user sees no message.
        Log.d("TeacherAnnouncement", "Permission has been denied");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }




    /**
     * Takes the URL as its parameter, publishes progress as percentage strings, and returns the
     * message shown in the final dialog.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(TeacherHomeworkDetailActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // Only the first URL argument is used.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                // This connection is only used to read the content length; the bytes are read
                // through a second stream from url.openStream().
                connection.connect();

                // getting file length
                int lengthOfFile = connection.getContentLength();


                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);
                // The timestamp prefix keeps repeated downloads of the same file apart: a URL
                // ending in /report.pdf is saved as the timestamp, an underscore and report.pdf.
                String timestamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());

                //Extract file name from URL
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());

                //Append timestamp to file name
                fileName = timestamp + "_" + fileName;

                //External directory path to save file
                folder = Environment.getExternalStorageDirectory() + File.separator + "Eduwiser/";

                //Create eduwiser folder if it does not exist
                File directory = new File(folder);

                // mkdirs also creates missing parent folders; if the folder still cannot be made,
                // the FileOutputStream below throws and the catch block handles it.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // Output stream to write file
                output = new FileOutputStream(folder + fileName);

                // Copies in 1024-byte chunks until read returns -1.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // The percentage is worked out in long arithmetic, for example 512 of 2048
                    // bytes gives 25, and onProgressUpdate parses it back to an int.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                // Both streams are closed here on success; the catch block closes them on failure.
                input.close();

                // The success message is the localized prefix, a blank line and the full saved
                // path.
                return getString(R.string.downloaded_at) + "\n\n" + folder + fileName;

            } catch (Exception e) {
                // Any failure is logged, any open streams are closed, and the generic message
                // below is returned instead.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                FileUtil.closeQuietly(output, input);
            }

            // Reached only after an exception, and shown in the same dialog as a success message.
            return "Something went wrong";
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            progressDialog.dismiss();

            // Display File path after downloading
            AlertDialog alertDialog = new AlertDialog.Builder(
                    TeacherHomeworkDetailActivity.this).create();

            // Setting Dialog Message
            alertDialog.setMessage(message);

            // Setting OK Button
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                // The OK button only closes the dialog; the activity stays open.
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Showing Alert Message
            alertDialog.show();
        }
    }
}
