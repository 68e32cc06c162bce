/*
 * Shows one homework from values passed in intent extras, tells the server the item was seen, and
 * offers reply, open, download and share of its attachment. onCreate fills the views, reformats
 * the due date, chooses an attachment icon by content type and then calls setHomeWorkIsRead.
 * Tapping the attachment image opens a chooser dialog. Its first entry leads to openAttachment,
 * which picks a MIME type from the file name. Its second entry leads to saveFileToDevice, which
 * checks storage permission and runs DownloadFile to copy the file to external storage with a
 * progress bar.
 */
package com.garvotec.edumobil.modules.homework;

import android.Manifest;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ShareCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.core.EDUBaseActivity;
import com.garvotec.edumobil.model.AttachmentType;
import com.garvotec.edumobil.modules.profile.ProfileFragment;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.HomeworkStatus;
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

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class HomeworksDetailActivity extends EDUBaseActivity {

    private AppCompatActivity mActivity;
    private String mHomeworkID;
    private String mHomeworkCourse;
    private String mOdevEkiAdi;
    private String mOdevEkiRelativePath;
    private String mOdevEkiContentType;
    private String mOgrenciID;
    private static final int WRITE_REQUEST_CODE = 300;
    /**
     * Created in setHomeWorkIsRead on each call.
     */
    RetroInterface retroInterface;

    /**
     * The homework_status string array is indexed by status.getValue(), so its order has to follow
     * those values.
     */
    private String GetHomeworkStatusString(HomeworkStatus status) {
        String[] strArray = getResources().getStringArray(R.array.homework_status);
        return strArray[status.getValue()];
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworks_detail);
        
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mActivity = this;

        SharedPreferences preferences =
                getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        String appConfigJson = preferences.getString(Constants.PARAM_APPCONFIG, "");

        Bundle extras = getIntent().getExtras();
        // Views are filled and the read call is made only when extras exist. Without extras the
        // layout keeps its defaults.
        if (extras != null) {
            mHomeworkID = extras.getString("HomeworkID");
            mHomeworkCourse = extras.getString("HomeworkCourse");
            String description = extras.getString("HomeworkDescription");
            String dueDate = extras.getString("HomeworkDueDate");
            mOdevEkiAdi = extras.getString("odevEkiAdi");
            mOdevEkiRelativePath = extras.getString("odevEkiRelativePath");

            mOdevEkiRelativePath.toLowerCase()
                    .replace("Ç","c").replace("Ğ","g").replace("Ö","o").replace("Ş","s").replace("Ü","u").replace("İ","i").replace("ı","i").replace("I","i").replace("İ","i")
                    .replace("ç","c").replace("ğ","g").replace("ö","o").replace("ş","s").replace("ü","u");

            mOdevEkiContentType = extras.getString("odevEkiContentType");
            mOgrenciID = extras.getString("OgrenciID");
            // The int extra is used as an enum ordinal. A missing key gives Bundle's default 0,
            // which selects the first status.
            HomeworkStatus status = HomeworkStatus.values()[extras.getInt("HomeworkStatus")];
            String[] homeworkType = getResources().getStringArray(R.array.homework_types);

            TextView homeworkCOurse = findViewById(R.id.DetailHomeworkCourse);
            TextView homeworkStatus = findViewById(R.id.DetailHomeworkStatus);
            TextView homeworkTypes = findViewById(R.id.textViewHomeWorkType);


            TextView detailHomeworkDueDate = findViewById(R.id.detailHomeworkDueDate);
            // The raw text is set first, so it stays on screen if the parse below fails.
            detailHomeworkDueDate.setText(dueDate);

            try {
                // Accepts only the ISO-like pattern with milliseconds and rewrites it as
                // day.month.year hours:minutes. A value without the ".SSS" part throws, is logged,
                // and the raw text remains.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                Date d = sdf.parse(dueDate);
                sdf.applyPattern("dd.MM.yyyy HH:mm");
                detailHomeworkDueDate.setText(sdf.format(d));

            }catch (Exception ex){
                ex.printStackTrace();
            }

            TextView detailAttachmentText = findViewById(R.id.attachmentTextHomework);
            detailAttachmentText.setText(mOdevEkiAdi);

            RoundedImageView detailattachmentImage = findViewById(R.id.attachmentImageHomeworkDetail);
            // The hourglass is the default icon. A content type that matches none of the branches
            // below keeps it.
            detailattachmentImage.setImageResource(R.drawable.hourglass);

            // Content types are compared case-insensitively with AttachmentType names. Images load
            // from the path through Glide, which skips the memory cache but uses the disk cache.
            if (mOdevEkiContentType != null && mOdevEkiContentType.equalsIgnoreCase(AttachmentType.IMAGE.toString())) {
                Glide.with(getContext())
                        .load(mOdevEkiRelativePath)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.add_large).into(detailattachmentImage);
            } else if(mOdevEkiContentType == null || mOdevEkiContentType.isEmpty()
                    || mOdevEkiContentType.equalsIgnoreCase(AttachmentType.NONE.toString())
                    || mOdevEkiContentType.equalsIgnoreCase("null")){
                // A null, empty, NONE or literal "null" content type counts as no attachment, and
                // the file name text is replaced with messages_no_attachment.
                detailattachmentImage.setImageResource(R.drawable.hide_large);
                detailAttachmentText.setText(R.string.messages_no_attachment);
            }else if (mOdevEkiContentType != null
                    && mOdevEkiContentType.equalsIgnoreCase(AttachmentType.VIDEO.toString())) {
                detailattachmentImage.setImageResource(R.drawable.video_player);
            }
            else if (mOdevEkiContentType != null
                    && mOdevEkiContentType.equalsIgnoreCase(AttachmentType.DOCUMENT.toString())) {
                detailattachmentImage.setImageResource(R.drawable.doc_large);
            }



            AppCompatTextView detailHomeworkDescription = findViewById(R.id.detailHomeworkDescription);
            detailHomeworkDescription.setText(description);
            homeworkCOurse.setText(mHomeworkCourse);
            homeworkStatus.setText(GetHomeworkStatusString(status));
            // The type index comes from the "homeworkType" extra, whose key starts in lower case
            // unlike the other extras.
            homeworkTypes.setText(homeworkType[extras.getInt("homeworkType")]);

            //set the homework is seen by parent
            setHomeWorkIsRead(mHomeworkID, mOgrenciID);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.homeworks_detail, menu);
        return true;
    }


    //update homework - this will set the seen item status as read
    public void setHomeWorkIsRead(String homeWorkId, String studentId) {

        // Sends the access token, homework id and ogrenci id to setVeliodevOkundu. On success it
        // posts a sticky GetProfilSummary event, so a profile screen that subscribes later still
        // receives it. API and system errors fall back to EDUCallback's own handling.
        retroInterface = RetroClient.getClient().create(RetroInterface.class);

        retroInterface.setVeliodevOkundu(CustomApplication.getAccessToken(),homeWorkId,studentId).enqueue(new EDUCallback<Boolean>(this){
            @Override
            public void onSuccess(Response response) {
                EventBus.getDefault().postSticky(new ProfileFragment.GetProfilSummary());

            }

            @Override
            protected void onAPIError(String code, String message) {
                super.onAPIError(code, message);

            }

            @Override
            protected void onSystemError(Throwable throwable) {
                super.onSystemError(throwable);
            }
        });
    }

    public void onOkButtonClickedHomework(View view) {
        finish();
    }

    public void onReplyButtonClickedHomework(View view) {
        // The id is sent under "HomeworkId", a different key spelling from the "HomeworkID" this
        // screen reads.
        Intent intent = new Intent(this, HomeworkReplyActivity.class);
        intent.putExtra("HomeworkId", mHomeworkID);
        startActivity(intent);
    }


    // Method to identify the type of an attachment and open
    public void openAttachment()
    {
        // PDF File
        if (mOdevEkiAdi.contains(".pdf")) {
            // The MIME type comes from case-sensitive substring tests on the attachment name, and
            // the first match wins. "notes.pdf" opens as application/pdf. "NOTES.PDF" matches
            // nothing and falls through to the plain view intent at the end.
            openInIntent("application/pdf");
        }
        // Audio File
        else if (mOdevEkiAdi.contains(".wav") ||
                mOdevEkiAdi.contains(".mp3")) {
            // Both wav and mp3 names are opened with audio/x-wav.
            openInIntent("audio/x-wav");
        }
        // GIF File
        else if (mOdevEkiAdi.contains(".gif")) {
            openInIntent("image/gif");
        }
        // Image File
        else if (mOdevEkiAdi.contains(".jpg") ||
                mOdevEkiAdi.contains(".jpeg") ||
                mOdevEkiAdi.contains(".png")) {
            // PNG names are also opened with image/jpeg.
            openInIntent("image/jpeg");
        }
        // Text File
        else if (mOdevEkiAdi.contains(".txt")) {
            openInIntent("text/plain");
        }
        // Video File
        else if (mOdevEkiAdi.contains(".3gp") ||
                mOdevEkiAdi.contains(".mpg") ||
                mOdevEkiAdi.contains(".mpeg") ||
                mOdevEkiAdi.contains(".mpe") ||
                mOdevEkiAdi.contains(".mp4") ||
                mOdevEkiAdi.contains(".avi")) {
            openInIntent("video/*");
        }
        else {
            // Names that match no test are opened with ACTION_VIEW on the path and no MIME type,
            // so the system chooses a handler from the URI alone.
            Intent otherIntent =
                    new Intent(Intent.CATEGORY_BROWSABLE, Uri.parse(mOdevEkiRelativePath));
            otherIntent.setAction(Intent.ACTION_VIEW);
            startActivity(otherIntent);
        }
    }

    private void openInIntent(String mimeType)
    {
        Intent newIntent = new Intent();
        newIntent.setAction(Intent.ACTION_VIEW);
        // The path is used directly as the data URI, so it has to be a full URL the target app can
        // resolve.
        newIntent.setDataAndType(Uri.parse(mOdevEkiRelativePath), mimeType);
        startActivity(newIntent);
    }

    public void onAttachmentImageHomeworkClicked(View view) {
        // With no usable path, the tap is ignored and no dialog is shown.
        if (mOdevEkiRelativePath == null ||
                mOdevEkiRelativePath.isEmpty() ||
                mOdevEkiRelativePath.equalsIgnoreCase("null")) {
            return;
        }
        // The index of the tapped entry is passed to onClick: 0 opens the attachment and 1
        // downloads it.
        String[] items = { getString(R.string.select_open_file),
                            getString(R.string.select_download_file)};
        AlertDialog.Builder selectBuilder = new AlertDialog.Builder(this);
        selectBuilder.setTitle(R.string.select_one);
        selectBuilder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) { // Open File
                    openAttachment();
                }
                else { // download file
                    if (item == 1) {
                        saveFileToDevice();
                    }
                    else {
                        if (item == 2) {
                            shareFile();
                        }
                    }
                }
            }
        });
        selectBuilder.show();
    }

    /**
     * Shares the attachment's path as plain text, not the file's contents.
     */
    private void shareFile() {
        ShareCompat.IntentBuilder
                .from(this)
                .setType("text/plain")
                .setChooserTitle(R.string.select_share_file)
                .setText(mOdevEkiRelativePath)
                .startChooser();
    }

    private void saveFileToDevice() {
        // Downloads only when Utils reports an SD card and Dexter reports the write permission
        // granted. A denial ends without any message.
        if (Utils.isSDCardPresent()) {
            Dexter.withActivity(this).withPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        new DownloadFile().execute(mOdevEkiRelativePath);
                    }

                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Continues straight to the system permission prompt without showing a
                    // rationale first.
                    token.continuePermissionRequest();
                }
            }).check();
        } else {
            Toast.makeText(getApplicationContext(), "SD Card not found", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Streams the attachment URL into an "Eduwiser" folder on external storage under a
     * timestamped, lowercased name. It reports progress as percentage strings and finally shows a
     * dialog holding either the saved path or an error message.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The horizontal style lets the percentages from onProgressUpdate show as a bar. The
            // dialog cannot be cancelled, so it stays until onPostExecute.
            progressDialog = new ProgressDialog(HomeworksDetailActivity.this);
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
                // This first connection is opened only to read the content length. The bytes are
                // read through url.openStream, which opens a second connection.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                //Extract file name from URL
                String parseDate = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
                // Takes the text after the last slash as the name, lowercases it and maps Turkish
                // letters to ASCII. A URL ending in "Şema.PDF" becomes "sema.pdf", and then gets
                // the timestamp prefix and an underscore.
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());
                fileName = fileName.toLowerCase()
                        .replace("Ç","c").replace("Ğ","g").replace("Ö","o").replace("Ş","s").replace("Ü","u").replace("İ","i").replace("ı","i").replace("I","i").replace("İ","i")
                        .replace("ç","c").replace("ğ","g").replace("ö","o").replace("ş","s").replace("ü","u");

                //Prepend timestamp to file name
                fileName = parseDate + "_" + fileName;

                // Built from the external storage root, so every download lands in the same
                // folder.
                folder = Environment.getExternalStorageDirectory() + File.separator + "Eduwiser/";

                //create directory if not exist
                File directory = new File(folder);
                // Creates the folder and any missing parents on the first download.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                //Output stream to write file
                output = new FileOutputStream(folder + fileName);

                byte[] data = new byte[1024];

                long total = 0;

                // Progress is total*100/length in long arithmetic, so large files do not overflow
                // before the division. After 512 of 2048 bytes, it publishes "25".
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress from here
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    //writing data to file
                    output.write(data, 0, count);
                }

                //flushing output
                output.flush();

                //closing streams
                output.close();
                input.close();

                // The success message ends with the full saved path, so the user can find the
                // file.
                return getString(R.string.downloaded_at) + "\n\n" + folder + fileName;

            } catch (Exception e) {
                // On any failure, the streams are closed quietly and the generic message below is
                // returned instead of the path.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                FileUtil.closeQuietly(output, input);
            }
            return "Something went wrong";
        }

        /**
         * values[0] is the integer percentage string built in doInBackground.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        /**
         * Runs on the UI thread. It replaces the progress dialog with one that shows the returned
         * message and a neutral OK button.
         */
        @Override
        protected void onPostExecute(String message) {
            //dismissing progress dialog
            progressDialog.dismiss();

            //showing dialog with final result
            AlertDialog alertDialog = new AlertDialog.Builder(HomeworksDetailActivity.this).create();
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            alertDialog.show();
        }
    }

}
