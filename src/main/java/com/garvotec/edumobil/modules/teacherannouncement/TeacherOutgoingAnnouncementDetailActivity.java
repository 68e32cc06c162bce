/*
 * Shows one announcement the teacher sent, with edit, delete and attachment actions. onCreate
 * reads the announcement from intent extras into fields and fills the type, date, title,
 * description and attachment views, picking the attachment icon from its content type. Edit
 * forwards the same extras to TeacherOutgoingAnnouncementEditActivity and closes this screen.
 * Delete asks for confirmation, starts AnnouncementDeleteTask with the stored access token and
 * asks TabFragmentTeacherAnnouncement2 to refresh. Tapping the attachment offers open or download:
 * openAttachment maps the file name to a MIME type for an ACTION_VIEW intent, and DownloadFile
 * streams the file to external storage once Dexter grants write permission.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.model.AttachmentType;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.AnnouncementType;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.utils.Utils;
import com.garvotec.edumobil.view.TabFragmentTeacherAnnouncement2;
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

public class TeacherOutgoingAnnouncementDetailActivity extends AppCompatActivity {
    /**
     * Id, title and description are kept because the delete handler builds its Announcement from
     * them.
     */
    private String mAnnouncementID;
    private String mAnnouncementTitle;
    private String mAnnouncementDescription;
    /**
     * Attachment name, content type and URL from the extras, read by the click handlers after
     * onCreate.
     */
    private String duyuruEkiAdi;
    private String duyuruEkiContentType;
    private String duyuruEkiRelativePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teacher_outgoing_announcement_detail);
        // Hide the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        Bundle bundle = this.getIntent().getExtras();
        // Without extras the layout keeps its defaults and every field stays null.
        if (null != bundle)
        {
            mAnnouncementID = bundle.getString("AnnouncementId");
            String announcementDate = bundle.getString("AnnouncementDate");
            mAnnouncementDescription = bundle.getString("AnnouncementDescription");
            mAnnouncementTitle = bundle.getString("AnnouncementTitle");

            duyuruEkiAdi = bundle.getString("DuyuruEkiAdi");
            duyuruEkiContentType = bundle.getString("DuyuruEkiContentType");
            duyuruEkiRelativePath = bundle.getString("DuyuruEkiRelativePath");

            TextView textView = (TextView) this.findViewById(R.id.announcementType);
            // The integer under AnnouncementType is compared with each constant's getValue, and
            // the matching constant's toString is shown. A missing key reads as 0, and when
            // nothing matches the view keeps its layout text.
            for (AnnouncementType typeValue : AnnouncementType.values())
            {
                if(bundle.getInt("AnnouncementType") == typeValue.getValue())
                    textView.setText(typeValue.toString());
            }

            textView = (TextView) this.findViewById(R.id.announcementDate);
            textView.setText(announcementDate);

            textView = (TextView) this.findViewById(R.id.announcement);
            textView.setText(mAnnouncementTitle);

            TextView attachmentTextView = (TextView) this.findViewById(R.id.attachmentText);
            attachmentTextView.setText(duyuruEkiAdi);

            ImageView imageView = (ImageView) this.findViewById(R.id.attachmentImage);
            // Hourglass is the default and stays when the content type is set but matches none of
            // the cases below.
            imageView.setImageResource(R.drawable.hourglass);

            // Cases are tried in order, ignoring case. An image is loaded from the URL by Glide
            // without memory caching. A null, empty, NONE or literal null type hides the
            // attachment and swaps its name for the no-attachment text. Video and document get
            // fixed icons.
            if (null != duyuruEkiContentType && duyuruEkiContentType.equalsIgnoreCase(AttachmentType.IMAGE.toString()))
            {
                Glide.with(this).load(duyuruEkiRelativePath).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).placeholder(R.drawable.add_large).into(imageView);
            }
            else if (null == duyuruEkiContentType || duyuruEkiContentType.isEmpty() || duyuruEkiContentType.equalsIgnoreCase(AttachmentType.NONE.toString()) || duyuruEkiContentType.equalsIgnoreCase(("null")))
            {
                imageView.setImageResource(R.drawable.hide_large);
                attachmentTextView.setText(R.string.messages_no_attachment);
            }
            else if (duyuruEkiContentType.equalsIgnoreCase(AttachmentType.VIDEO.toString()))
            {
                imageView.setImageResource(R.drawable.video_player);
            }
            else if (duyuruEkiContentType.equalsIgnoreCase(AttachmentType.DOCUMENT.toString()))
            {
                imageView.setImageResource(R.drawable.doc_large);
            }

            textView = (TextView) this.findViewById(R.id.description);
            textView.setText(mAnnouncementDescription);
        }
    }

    public void onOkButtonClicked(View view)
    {
        finish();
    }

    public void onEditAnnouncementClicked(View view)
    {
        // The extras are passed on whole, so the edit screen receives the same keys read here.
        // Finishing removes this screen from the back stack, so going back from the editor does
        // not return to the unedited detail.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Intent intent = new Intent(getApplicationContext(), TeacherOutgoingAnnouncementEditActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        }
    }

    public void onDeleteAnnouncementClicked(View view)
    {
        // Both buttons share dialogClickListener, which tells them apart by the which code.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(getResources().getDrawable(R.drawable.attention));
        builder.setTitle(R.string.attention_please)
                .setMessage(R.string.are_you_sure)
                .setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener).create();
        builder.show();
    }

    /**
     * Handles the yes and no buttons of the delete confirmation; only BUTTON_POSITIVE does
     * anything.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Only id, title and description are set on the Announcement handed to the
                    // delete task.
                    Announcement announcement = new Announcement();
                    announcement.AnnouncementId = mAnnouncementID;
                    announcement.AnnouncementTitle = mAnnouncementTitle;
                    announcement.AnnouncementDescription = mAnnouncementDescription;

                    SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
                    // The token for the request comes from the stored profile and is the task's
                    // single execute argument.
                    UserProfile userProfile = BusinessManager.GetUserProfile(prefs);

                    // the task finishes this screen once the delete succeeds
                    new AnnouncementDeleteTask(TeacherOutgoingAnnouncementDetailActivity.this, announcement)
                            .execute(new String[]{userProfile.TokenID});
                    // AsyncTasks run one after the other: the list is read again after the delete
                    TabFragmentTeacherAnnouncement2.updateListView();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        }
    };

    public void onAnnouncementAttachmentImageClicked(View view)
    {
        // The choice is offered only for a non-empty path that is not the literal text null;
        // otherwise the tap does nothing.
        if(null != duyuruEkiRelativePath && !duyuruEkiRelativePath.isEmpty() && !duyuruEkiRelativePath.equalsIgnoreCase(("null")))
        {
            final String[] items = {getString(R.string.select_open_file), getString(R.string.select_download_file)};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.select_one);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // item is the index into items: 0 opens the file, 1 saves it.
                    if (item == 0) {
                        openAttachment();
                    } else if (item == 1) {
                        saveFileToDevice();
                    }
                }
            });
            builder.show();
        }
    }

    private void saveFileToDevice() {
        // External storage must be present; otherwise a toast appears and no permission is
        // requested.
        if(Utils.isSDCardPresent()) {
            Dexter.withActivity(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // The download runs only when write permission is granted; a refusal ends
                    // without a message.
                    if (report.areAllPermissionsGranted()) {
                        new DownloadFile().execute(duyuruEkiRelativePath);
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Goes on to the system permission dialog without showing a rationale.
                    token.continuePermissionRequest();
                }
            }).check();
        }else{
            Toast.makeText(getApplicationContext(), "SD Card not found", Toast.LENGTH_LONG).show();
        }
    }

    private void openAttachment() {

        // The substring tests run in this order and the first match wins, so report.pdf.txt opens
        // as PDF and photo.png is sent as image/jpeg. A name matching none of them, such as
        // page.html, opens as a plain view of the URL.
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
        } else {
            Intent objIntent = new Intent(Intent.CATEGORY_BROWSABLE, Uri.parse(duyuruEkiRelativePath));
            objIntent.setAction(Intent.ACTION_VIEW);
            startActivity(objIntent);
        }
    }

    /**
     * Pairs the attachment URL with an explicit MIME type in an ACTION_VIEW intent; startActivity
     * throws ActivityNotFoundException when no installed app accepts it.
     */
    private void openInIntent(String type) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(duyuruEkiRelativePath), type);
        startActivity(intent);
    }

    /**
     * One instance per download; fileName and folder are set in doInBackground and together form
     * the path reported on success.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The horizontal style shows the percentage sent by onProgressUpdate; the dialog is
            // not cancelable and stays until onPostExecute.
            progressDialog = new ProgressDialog(TeacherOutgoingAnnouncementDetailActivity.this);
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
                URL url = new URL(f_url[0]);
                // This connection is used only to read the content length; the bytes come through
                // a separate stream opened by url.openStream.
                URLConnection connection = url.openConnection();
                connection.connect();

                // getting file length
                int lenghtOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
                String currentTime = sdf.format(new Date());

                //Extract file name from URL
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());
                //Prepend timestamp to file name
                fileName = currentTime + "_" + fileName;

                //External directory path to save file
                folder = Environment.getExternalStorageDirectory() + File.separator + "Eduwiser/";

                //Create eduwiser folder if it does not exist
                File directory = new File(folder);
                // If the folder still cannot be made, opening the output stream throws and the
                // catch returns the failure text.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // Output stream to write file
                output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // Percentage of the content length read so far: for a 2048-byte file, after
                    // two 1024-byte reads total is 2048 and 2048*100/2048 gives 100. total is a
                    // long, so the multiplication does not overflow for large files.
                    total += count;
                    // publishing the progress....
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
                // Any failure closes whichever streams were opened and returns the fixed failure
                // text instead of the path.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                FileUtil.closeQuietly(output, input);
                return "Something went wrong";
            }

            // Reached only after both streams closed without error: downloaded_at, a blank line,
            // then the full saved path.
            return getString(R.string.downloaded_at) + "\n\n" + folder + fileName;
        }

        /**
         * Called on the UI thread for each chunk; the string from publishProgress is parsed back
         * to an int for the bar.
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * The dialog text is either the saved path or the failure text from doInBackground.
         */
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            progressDialog.dismiss();

            // Display File path after downloading
            AlertDialog alertDialog = new AlertDialog.Builder(TeacherOutgoingAnnouncementDetailActivity.this).create();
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
