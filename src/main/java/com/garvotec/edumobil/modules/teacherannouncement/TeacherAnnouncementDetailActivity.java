/*
 * Shows one announcement that arrives as intent extras, marks it read on the server, and lets the
 * user open or download its attachment. onCreate copies the extras into the views and keeps the
 * attachment name, content type and path in fields that the later click handlers read. A tap on
 * the attachment image offers open or download. Opening picks a MIME type from the file name and
 * starts a view intent. Downloading asks Dexter for storage write permission, then runs
 * DownloadFile, which streams the URL to external storage behind a progress dialog and reports the
 * saved path in a dialog.
 */
package com.garvotec.edumobil.modules.teacherannouncement;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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
import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.AttachmentType;
import com.garvotec.edumobil.modules.profile.ProfileFragment;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;
import com.garvotec.edumobil.types.AnnouncementType;
import com.garvotec.edumobil.types.Constants;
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

/**
 * The three attachment fields are set only in onCreate and only when extras exist; otherwise they
 * stay null for the click handlers.
 */
public class TeacherAnnouncementDetailActivity extends AppCompatActivity {
    RetroInterface retroInterface;
    String duyuruEkiAdi;
    private String duyuruEkiContentType;
    private String duyuruEkiRelativePath;

    private static final int WRITE_REQUEST_CODE = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teacherannouncement_detail);
        // Hide the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
        prefs.getString(Constants.PARAM_APPCONFIG, "");

        ((TextView) this.findViewById(R.id.announcementDetailTitle)).setText(R.string.announcement_detail_title);
        ((TextView) this.findViewById(R.id.announcementTypeTitle)).setText(R.string.announcement_type);
        ((TextView) this.findViewById(R.id.announcementDateTitle)).setText(R.string.announcement_date_title);
        ((TextView) this.findViewById(R.id.announcementTitle)).setText(R.string.announcement_title);
        ((TextView) this.findViewById(R.id.attachmentTitle)).setText(R.string.announcement_attachment_title);
        ((TextView) this.findViewById(R.id.descriptionTitle)).setText(R.string.announcement_description);

        // Without extras nothing below runs, so the screen keeps only the static titles set above
        // and the attachment fields stay null.
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle)
        {
            String announcementId = bundle.getString("AnnouncementId");
            String announcementDate = bundle.getString("AnnouncementDate");
            String announcementDescription = bundle.getString("AnnouncementDescription");
            bundle.getString("AnnouncementSource");

            String announcementTitle = bundle.getString("AnnouncementTitle");
            bundle.getString("AnnouncementAttachment");

            duyuruEkiAdi = bundle.getString("DuyuruEkiAdi");
            duyuruEkiContentType = bundle.getString("DuyuruEkiContentType");

            duyuruEkiRelativePath = bundle.getString("DuyuruEkiRelativePath");
            if (null != duyuruEkiRelativePath) {
                duyuruEkiRelativePath.toLowerCase().replace("Ç", "c").replace("Ğ", "g").replace("Ö", "o").replace("Ş", "s").replace("Ü", "u").replace("İ", "i").replace("ı", "i").replace("I", "i").replace("İ", "i").replace("ç", "c").replace("ğ", "g").replace("ö", "o").replace("ş", "s").replace("ü", "u");
            }

            // The read mark is sent asynchronously before the views are filled, and its result
            // never changes what this screen shows.
            setTeacherAnnouncementRead(announcementId);

            TextView textView = (TextView) this.findViewById(R.id.announcementType);
            // Compares the int extra with each enum value's number and sets the enum's toString on
            // a match, so a later match overwrites an earlier one. A missing extra reads as 0
            // through getInt, and it matches only if some value's number is 0.
            for (AnnouncementType typeValue : AnnouncementType.values())
            {
                if(bundle.getInt("AnnouncementType") == typeValue.getValue())
                    textView.setText(typeValue.toString());
            }

            textView = (TextView) this.findViewById(R.id.announcementDate);
            // The raw date string is set first so the view still shows it if the formatting below
            // throws; the exception is only printed.
            textView.setText(announcementDate);
            try
            {
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                textView.setText(sdf.format(announcementDate));
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            textView = (TextView) this.findViewById(R.id.announcement);
            textView.setText(announcementTitle);

            TextView attachmentTextView = (TextView) this.findViewById(R.id.attachmentText);
            attachmentTextView.setText(duyuruEkiAdi);

            ImageView imageView = (ImageView)this.findViewById(R.id.attachmentImage);
            // The hourglass is the default icon and stays when the content type matches none of
            // the branches below.
            imageView.setImageResource(R.drawable.hourglass);

            // The content type picks the icon, compared case-insensitively with each
            // AttachmentType's toString. For IMAGE, Glide loads the attachment path itself, skips
            // the memory cache but may use the disk cache, and shows add_large while loading.
            if (null!=duyuruEkiContentType && duyuruEkiContentType.equalsIgnoreCase(AttachmentType.IMAGE.toString()))
            {
                Glide.with(this).load(duyuruEkiRelativePath).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).placeholder(R.drawable.add_large).into(imageView);
            }
            else if (null==duyuruEkiContentType || duyuruEkiContentType.isEmpty() || duyuruEkiContentType.equalsIgnoreCase(AttachmentType.NONE.toString()) || duyuruEkiContentType.equalsIgnoreCase(("null")))
            {
                // A null, empty, NONE or literal "null" content type counts as no attachment, so
                // the hide icon and a no-attachment label replace the file name.
                imageView.setImageResource(R.drawable.hide_large);
                attachmentTextView.setText(R.string.messages_no_attachment);
            }
            else if (null!=duyuruEkiContentType && duyuruEkiContentType.equalsIgnoreCase(AttachmentType.VIDEO.toString()))
            {
                imageView.setImageResource(R.drawable.video_player);
            }
            else if (null!=duyuruEkiContentType && duyuruEkiContentType.equalsIgnoreCase(AttachmentType.DOCUMENT.toString()))
            {
                imageView.setImageResource(R.drawable.doc_large);
            }

            AppCompatTextView appCompatTextView = (AppCompatTextView) this.findViewById(R.id.description);
            appCompatTextView.setText(announcementDescription);

            Button okButton = (Button) this.findViewById(R.id.buttonAnnouncementDetail);
            okButton.setText(R.string.close);
        }
    }
    /**
     * Returning true makes the announcement_detail menu appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.announcement_detail, menu);
        return true;
    }

    /**
     * Click handler that does nothing unless the path is non-null, non-empty and not the literal
     * string "null", so an announcement without an attachment shows no dialog.
     */
    public void onAnnouncementAttachmentImageClicked(View view)
    {
        if(null != duyuruEkiRelativePath && !duyuruEkiRelativePath.isEmpty() && !duyuruEkiRelativePath.equalsIgnoreCase(("null")))
        {
            // Only two items are listed, so dialog index 0 calls openAttachment and index 1 calls
            // saveFileToDevice.
            final String[] items = {getString(R.string.select_open_file), getString(R.string.select_download_file)};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.select_one);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (item == 0) {
                        openAttachment();
                    } else if (item == 1) {
                        saveFileToDevice();
                    } else if (item == 2) {
                        shareFile();
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Shares the attachment URL as plain text through a chooser, not the file's bytes.
     */
    private void shareFile() {
        ShareCompat.IntentBuilder
                .from(this)
                .setType("text/plain")
                .setChooserTitle(R.string.select_share_file)
                .setText(duyuruEkiRelativePath)
                .startChooser();
    }
    /**
     * The download starts only when Utils.isSDCardPresent is true and Dexter reports every
     * requested permission granted; a denial ends with no message.
     */
    private void saveFileToDevice() {
        if(Utils.isSDCardPresent()) {
            Dexter.withActivity(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        new DownloadFile().execute(duyuruEkiRelativePath);
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Continuing the token goes on with the system permission request without
                    // showing a custom rationale.
                    token.continuePermissionRequest();
                }
            }).check();
        }else{
            Toast.makeText(getApplicationContext(), "SD Card not found", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Picks a MIME type by case-sensitive substring tests on the attachment name, in this order.
     * "report.pdf.mp4" opens as PDF because .pdf is tested first, and "REPORT.PDF" falls through
     * to the generic intent. Both .wav and .mp3 map to audio/x-wav, and .png maps to image/jpeg.
     */
    private void openAttachment() {

        if (duyuruEkiAdi.contains(".pdf")) {
            // PDF file
            openInIntent("application/pdf");
        } else if (duyuruEkiAdi.contains(".wav") || duyuruEkiAdi.contains(".mp3")) {
            // Audio file
            openInIntent("audio/x-wav");

        } else if (duyuruEkiAdi.contains(".gif")) {
            // GIF file
            openInIntent("image/gif");
        } else if (duyuruEkiAdi.contains(".jpg") ||
                duyuruEkiAdi.contains(".jpeg") || duyuruEkiAdi.contains(".png")) {
            // JPG or PNG file
            openInIntent("image/jpeg");
        } else if (duyuruEkiAdi.contains(".txt")) {
            // Text file
            openInIntent("text/plain");
        } else if (duyuruEkiAdi.contains(".3gp") || duyuruEkiAdi.contains(".mpg") ||
                duyuruEkiAdi.contains(".mpeg") || duyuruEkiAdi.contains(".mpe") || duyuruEkiAdi.contains(".mp4") || duyuruEkiAdi.contains(".avi")) {
            // Video file
            openInIntent("video/*");
        }else {
            // For an unknown extension the intent carries the path as its data but no type, so the
            // system resolves a handler from the URI alone.
            Intent objIntent = new Intent(Intent.CATEGORY_BROWSABLE, Uri.parse(duyuruEkiRelativePath));
            objIntent.setAction(Intent.ACTION_VIEW);
            startActivity(objIntent);
        }
    }
    /**
     * Sends the attachment path with the given type to whichever app handles ACTION_VIEW;
     * startActivity throws ActivityNotFoundException if no app matches, and no caller catches it.
     */
    private void openInIntent(String type) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(duyuruEkiRelativePath), type);
        startActivity(intent);
    }

    /**
     * Click handler for the close button; finish returns to the screen that started this activity.
     */
    public void onOkButtonIncomingClicked(View view)
    {
        finish();
    }

    /**
     * Builds a fresh Retrofit interface for each call and keeps it in the field. On success it
     * posts a sticky GetProfilSummary event, so a subscriber that registers later still receives
     * it. Errors go to EDUCallback's default handling.
     */
    public void setTeacherAnnouncementRead(String AnnouncementId)
    {
        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        retroInterface.setTeacherAnnouncementRead(CustomApplication.getAccessToken(),AnnouncementId).enqueue(new EDUCallback<Boolean>(null) {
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

    /**
     * Takes the attachment URL as its one parameter, publishes integer percentages as strings, and
     * returns the message shown in the final dialog.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The horizontal, non-cancelable dialog stays up until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(TeacherAnnouncementDetailActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Returns true when the directory under external storage already exists or mkdirs creates
         * it. The caller ignores the result, so a missing folder only surfaces as a failure to
         * open the output stream, which ends in the catch block.
         */
        private boolean createDirIfNotExists(String path) {
            boolean ret = true;

            File file = new File(Environment.getExternalStorageDirectory(), path);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    ret = false;
                }
            }
            return ret;
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;

            InputStream input = null;
            OutputStream output = null;
            try {
                // encode URL
                String encodedFileName = Uri.encode(f_url[0].substring((f_url[0].lastIndexOf('/') + 1), f_url[0].length()));
                // Only the last path segment is percent-encoded. For ".../files/Ödev 1.pdf" the
                // name becomes "%C3%96dev%201.pdf" and everything up to the final slash is kept as
                // given.
                String encodedURL = f_url[0].substring(0, (f_url[0].lastIndexOf('/') + 1)) + encodedFileName;

                // This connection supplies only the content length; url.openStream below opens a
                // second connection that yields the bytes.
                URL url = new URL(encodedURL);
                URLConnection connection = url.openConnection();
                connection.connect();

                // getting file length
                int lenghtOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                // The timestamp prefix gives a different name each second, so repeated downloads
                // of one attachment do not overwrite each other.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                String currentTime = sdf.format(new Date());

                //Extract file name from URL
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());
                // The saved name comes from the raw URL, not the encoded one. It is lowercased and
                // Turkish letters are mapped to ASCII, so "Ödev.PDF" becomes "ödev.pdf" and then
                // "odev.pdf".
                fileName = fileName.toLowerCase().replace("Ç", "c").replace("Ğ", "g").replace("Ö", "o").replace("Ş", "s").replace("Ü", "u").replace("İ", "i").replace("ı", "i").replace("I", "i").replace("İ", "i").replace("ç", "c").replace("ğ", "g").replace("ö", "o").replace("ş", "s").replace("ü", "u");
                //Prepend timestamp to file name
                fileName = currentTime + "_" + fileName;

                //External directory path to save file
                folder = Environment.getExternalStorageDirectory() + File.separator + "Eduwiser/";

                //Create eduwiser folder if it does not exist
                createDirIfNotExists("Eduwiser");

                // Output stream to write file
                output = new FileOutputStream(folder + fileName);

                // Copies in 1 KB chunks, writing each chunk right after its progress is published.
                byte data[] = new byte[1024];

                long total = 0;

                // Progress is the bytes read so far over the Content-Length; 512 KB read of 2048
                // KB publishes "25".
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // Any exception, whether a bad URL, a stream that will not open or an I/O error,
                // closes both streams quietly and returns a generic message, which the dialog
                // shows instead of a path.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                FileUtil.closeQuietly(output, input);
                return "Something went wrong";
            }

            // The success message is the localized prefix, a blank line, and the full path such as
            // <external>/Eduwiser/<timestamp>_odev.pdf.
            return getString(R.string.downloaded_at) + "\n\n" + folder + fileName ;
        }

        /**
         * Runs on the UI thread and parses the string published in doInBackground back to an int
         * for the bar, whose default maximum is 100.
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Shows whatever doInBackground returned, success or error, in a dialog whose only OK
         * button just dismisses it.
         */
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            progressDialog.dismiss();

// Display File path after downloading
            AlertDialog alertDialog = new AlertDialog.Builder(TeacherAnnouncementDetailActivity.this).create();
            alertDialog.setMessage(message);

            // OK button closes the dialog
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            alertDialog.show();
        }
    }
}
