/*
 * Shows one announcement passed in through intent extras, marks it read on the server, and lets
 * the user open, download or share its attachment. onCreate fills the labels and values from the
 * extras, picks an attachment icon from the content type, and fires setAnnouncementRead, whose
 * success posts a sticky profile-summary event. Tapping the attachment image opens a choice
 * dialog. Its choices lead to openAttachment, which sends an ACTION_VIEW intent with a MIME type
 * guessed from duyuruEkiAdi, or to saveFileToDevice, which checks permission and then runs the
 * DownloadFile AsyncTask. The three attachment fields are set once in onCreate and read by every
 * attachment handler.
 */
package com.garvotec.edumobil.modules.announcement;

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

import retrofit2.Call;
import retrofit2.Response;

public class AnnouncementDetailActivity extends AppCompatActivity {
    RetroInterface retroInterface;
    /**
     * Attachment file name taken from the extras; openAttachment matches file extensions against
     * it with contains, so it must be non-null by the time the user picks the open option.
     */
    String duyuruEkiAdi;
    /**
     * Attachment URL. It is used as the Glide image source, the VIEW intent data, the shared text
     * and the download URL. The click handler treats null, an empty string or the literal text
     * "null" as no attachment.
     */
    private String duyuruEkiRelativePath;
    private static final int WRITE_REQUEST_CODE = 300;
    /**
     * Compared case-insensitively with AttachmentType names to choose the attachment icon, and to
     * decide whether to show the no-attachment message.
     */
    private String duyuruEkiContentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_detail);

        // Hides the status bar so the detail screen fills the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SharedPreferences settings = getSharedPreferences(Constants.PREFERENCE_FILENAME,Context.MODE_PRIVATE);
        settings.getString(Constants.PARAM_APPCONFIG,"");

        ((TextView)findViewById(R.id.announcementDetailTitle)).setText(R.string.announcement_detail_title);
        ((TextView)findViewById(R.id.announcementTypeTitle)).setText(R.string.announcement_type);
        ((TextView)findViewById(R.id.announcementDateTitle)).setText(R.string.announcement_date_title);
        ((TextView)findViewById(R.id.announcementTitle)).setText(R.string.announcement_title);
        ((TextView)findViewById(R.id.attachmentTitle)).setText(R.string.announcement_attachment_title);
        ((TextView)findViewById(R.id.descriptionTitle)).setText(R.string.announcement_description);

        // Every value below comes from the extras; without them only the static captions set above
        // are shown.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String announcementID =  extras.getString("AnnouncementId");
            String announcementDate = extras.getString("AnnouncementDate");
            String announcementDescription = extras.getString("AnnouncementDescription");
            extras.getString("AnnouncementSource");
            String announcementTitle = extras.getString("AnnouncementTitle");
            extras.getString("AnnouncementAttachment");
            duyuruEkiAdi = extras.getString("DuyuruEkiAdi");
            duyuruEkiContentType = extras.getString("DuyuruEkiContentType");
            duyuruEkiRelativePath = extras.getString("DuyuruEkiRelativePath");

            if (duyuruEkiRelativePath != null) {
                String duyuruEkiRelativePath2 = duyuruEkiRelativePath.toLowerCase().replace("Ç","c").replace("Ğ","g")
                        .replace("Ö","o").replace("Ş","s").replace("Ü","u").replace("İ","i").
                                replace("ı","i").replace("I","i").replace("İ","i").replace("ç","c")
                        .replace("ğ","g").replace("ö","o").replace("ş","s").replace("ü","u");
            }

            // The read mark is sent as soon as the screen opens. The call is enqueued
            // asynchronously, so it does not hold up filling the views.
            setAnnouncementRead(announcementID);

            TextView type = ((TextView)findViewById(R.id.announcementType));
            // Finds the enum constant whose getValue equals the int extra. A missing key gives 0
            // from getInt. If no constant matches, the view keeps its layout text. If two
            // constants shared a value, the later one would win.
            for(AnnouncementType lib: AnnouncementType.values()){
                if(extras.getInt("AnnouncementType") == lib.getValue())
                {
                    type.setText(lib.toString());
                }
            }

            TextView tw_docTitle = ((TextView)findViewById(R.id.announcementDate));
            // The raw date string is shown first, so it stays on screen if the reformatting below
            // throws.
            tw_docTitle.setText(announcementDate);

            try{
                SimpleDateFormat postFormater = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                String newDateStr = postFormater.format(announcementDate);
                tw_docTitle.setText(newDateStr);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            // tw_docTitle is reused for several views. After the next reassignment it points at
            // the attachment text view, which the no-attachment branch below overwrites with its
            // message.
            tw_docTitle = ((TextView)findViewById(R.id.announcement));
            tw_docTitle.setText(announcementTitle);

            tw_docTitle = ((TextView)findViewById(R.id.attachmentText));
            tw_docTitle.setText(duyuruEkiAdi);

            ImageView attachmentTypeImg = ((ImageView)findViewById(R.id.attachmentImage));
            // The hourglass is the fallback icon. It stays when the content type matches none of
            // the branches below, for example an unknown type such as "AUDIO".
            attachmentTypeImg.setImageResource(R.drawable.hourglass);

            // Image attachments are fetched straight from the URL. They bypass the memory cache
            // but may use the disk cache, and show a placeholder until loaded.
            if (duyuruEkiContentType != null && duyuruEkiContentType.equalsIgnoreCase(AttachmentType.IMAGE.toString())) {
                Glide.with(this)
                        .load(duyuruEkiRelativePath)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.add_large)
                        .into(attachmentTypeImg);
            } else if (duyuruEkiContentType == null || duyuruEkiContentType.isEmpty() || duyuruEkiContentType.equalsIgnoreCase(AttachmentType.NONE.toString()) || duyuruEkiContentType.equalsIgnoreCase("null")) {
                // Reached for a null or empty content type, for NONE, or for the literal text
                // "null". The attachment name is replaced by the no-attachment message.
                attachmentTypeImg.setImageResource(R.drawable.hide_large);
                tw_docTitle.setText(R.string.messages_no_attachment);
            } else if(duyuruEkiContentType != null && duyuruEkiContentType.equalsIgnoreCase(AttachmentType.VIDEO.toString())) {
                attachmentTypeImg.setImageResource(R.drawable.video_player);
            } else if(duyuruEkiContentType != null && duyuruEkiContentType.equalsIgnoreCase(AttachmentType.DOCUMENT.toString())) {
                attachmentTypeImg.setImageResource(R.drawable.doc_large);
            }

            ((AppCompatTextView) findViewById(R.id.description)).setText(announcementDescription);

            Button d_button = ((Button)findViewById(R.id.buttonAnnouncementDetail));
            d_button.setText(R.string.close);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.announcement_detail, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Builds a Retrofit client for each call and enqueues the request, so the result arrives on a
     * callback. On success a sticky GetProfilSummary event is posted, so a subscriber that
     * registers after this point still receives it. Errors are only passed on to the base
     * callback.
     */
    public void setAnnouncementRead(String announcementId){
        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        Call<Boolean> call = retroInterface.setAnnouncementRead(CustomApplication.getAccessToken(),announcementId);
        call.enqueue(new EDUCallback<Boolean>(null){
            @Override
            public void onSuccess(Response response) {
                EventBus.getDefault().postSticky(new ProfileFragment.GetProfilSummary());
            }
            @Override
            protected void onAPIError(String code, String message) {
                super.onAPIError(code, message);
            }
            @Override
            protected void onSystemError(Throwable e) {
                super.onSystemError(e);
            }
        });
    }

    /**
     * Click handler for the attachment image. The dialog is offered only when the path is present
     * and not the text "null". Dialog items are matched by index: 0 opens the attachment and 1
     * downloads it.
     */
    public void onAnnouncementAttachmentImageClicked(View view) {
        if (duyuruEkiRelativePath != null && !duyuruEkiRelativePath.isEmpty() && !duyuruEkiRelativePath.equalsIgnoreCase("null")) {
            String[] items = {getString(R.string.select_open_file), getString(R.string.select_download_file)};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.select_one);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == 0) {
                        openAttachment();
                    } else if (i == 1) {
                        saveFileToDevice();
                    } else if (i == 2) {
                        shareFile();
                    }
                }
            });

            builder.show();
        }
    }

    /**
     * Shares the attachment URL as plain text through the system chooser, not the file contents.
     */
    private void shareFile() {
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle(R.string.select_share_file)
                .setText(duyuruEkiRelativePath)
                .startChooser();
    }

    /**
     * Downloads only when external storage is present and write permission is granted. If
     * permission is denied, nothing happens and no message is shown. The rationale callback
     * continues the request at once, so the system prompt appears without an explanation.
     */
    private void saveFileToDevice() {
        if (Utils.isSDCardPresent()) {
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                new DownloadFile().execute(duyuruEkiRelativePath);
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    })
                    .check();
        } else {
            Toast.makeText(getApplicationContext(), "SD Card not found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks a MIME type from substrings of duyuruEkiAdi, checked top to bottom. For example,
     * "report.pdf" gives application/pdf, and "a.mp3.pdf" also hits the pdf branch first because
     * contains is used. Names matching no branch fall back to a generic VIEW intent on the URL.
     */
    private void openAttachment() {
        if (duyuruEkiAdi.contains(".pdf")) {
            openInIntent("application/pdf");
        } else if (duyuruEkiAdi.contains(".wav") || duyuruEkiAdi.contains(".mp3")) {
            openInIntent("audio/x-wav");
        } else if (duyuruEkiAdi.contains(".gif")) {
            openInIntent("image/gif");
        } else if (duyuruEkiAdi.contains(".jpg") ||
                duyuruEkiAdi.contains(".jpeg") || duyuruEkiAdi.contains(".png")) {
            openInIntent("image/jpeg");
        } else if (duyuruEkiAdi.contains(".txt")) {
            openInIntent("text/plain");
        } else if (duyuruEkiAdi.contains(".3gp") || duyuruEkiAdi.contains(".mpg") ||
                duyuruEkiAdi.contains(".mpeg") || duyuruEkiAdi.contains(".mpe") ||
                duyuruEkiAdi.contains(".mp4") || duyuruEkiAdi.contains(".avi")) {
            openInIntent("video/*");
        } else {
            Intent mIntent = new Intent("android.intent.category.BROWSABLE", Uri.parse(duyuruEkiRelativePath));
            mIntent.setAction("android.intent.action.VIEW");
            startActivity(mIntent);
        }
    }

    /**
     * Opens the remote URL itself, not a local copy, in an app that handles the given type.
     * startActivity throws ActivityNotFoundException if no app does.
     */
    private void openInIntent(String type) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri fileURL = Uri.parse(duyuruEkiRelativePath);
        intent.setDataAndType(fileURL, type);
        startActivity(intent);
    }

    /**
     * Close button handler; ends the activity and returns to the list.
     */
    public void onOkButtonIncomingClicked(View view) {
        finish();
    }

    /**
     * Downloads the URL given as the first parameter into a folder on external storage. It reports
     * percent progress to a horizontal dialog, then shows the result message. folder and fileName
     * are written in doInBackground and read when building the success message.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private String folder;
        private boolean isDownloaded;
        private String fileName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AnnouncementDetailActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the user waits until the download ends or fails.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // Used as the denominator for the percent figure reported in the loop.
                int lenghtOfFile = connection.getContentLength();
                input = new BufferedInputStream(url.openStream(),
                        8192);

                // A timestamp in yyyy.MM.dd.HH.mm.ss form prefixes the file name, so saving the
                // same attachment twice creates two files instead of overwriting.
                Date now = new Date();
                SimpleDateFormat sdfr = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                String dateAsString = sdfr.format(now);

                // Keeps everything after the last '/'. For example, a URL ending in
                // /files/Report.PDF yields Report.PDF, which the next step lowercases to
                // report.pdf before mapping the listed accented letters to ASCII.
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());

                String fileNameTreated = fileName.toLowerCase().replace("Ç", "c").replace("Ğ", "g")
                        .replace("Ö", "o").replace("Ş", "s").replace("Ü", "u").replace("İ", "i").
                                replace("ı", "i").replace("I", "i").replace("İ", "i").replace("ç", "c")
                        .replace("ğ", "g").replace("ö", "o").replace("ş", "s").replace("ü", "u");
                fileName = dateAsString + "_" + fileNameTreated;

                // Files go into a fixed folder at the root of external storage. mkdirs creates it,
                // and any missing parents, on first use.
                folder = Environment.getExternalStorageDirectory() + File.separator + "Eduwiser/";

                File directory = new File(folder);

                if (!directory.exists()) {
                    directory.mkdirs();
                }

                output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];

                long total = 0;
                // total is a long, so total * 100 cannot overflow for large files. For example,
                // after 1024 of 2048 bytes it reports 1024*100/2048 = 50.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress("" + (int)((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                // Streams are closed here on success. The catch closes them quietly when any step
                // fails.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                FileUtil.closeQuietly(output, input);
                // Any failure, whether a bad URL, a network or a file error, ends in this generic
                // message shown in the result dialog.
                return "Something went wrong";
            }
            // The success message carries the full saved path, so the user can see where the file
            // went.
            return getString(R.string.downloaded_at) + "\n\n" + folder + fileName;
        }

        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread and turns the published percent text back into an int for the
            // dialog.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String message) {
            // The progress dialog is always dismissed first, then the success or failure message
            // is shown with a single OK button.
            progressDialog.dismiss();
            AlertDialog alertDialog = new AlertDialog.Builder(
                    AnnouncementDetailActivity.this).create();
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }
}
