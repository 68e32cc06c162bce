/*
 * Downloads one homework attachment from an S3 bucket into an "EduMobil" folder on external
 * storage, then opens it with an app that can view its type. The constructor fixes the bucket, key
 * and file name. onPreExecute shows a loading dialog. doInBackground builds the S3 client, creates
 * the folder if needed, resolves the target path through attachmentFile, downloads the object and
 * records success in mDownloaded. onPostExecute reads that flag. On success it resolves the same
 * path again, derives a MIME type from the file name and launches a view intent with a
 * FileProvider URI.
 */
package com.garvotec.edumobil.modules.homework;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.garvotec.edumobil.AmazonSns.AWSManager;
import com.garvotec.edumobil.R;

import java.io.File;
import java.io.IOException;

public class HomeworkAttachmentRetrievalTask extends AsyncTask<Void, Void, Void> {

    private String mBucketName = "";
    private String mBucketKey = "";
    private String mFileName = "";
    private String mFileContentType = "";
    /**
     * This flag is set only on the background thread after the download returns and is read in
     * onPostExecute. AsyncTask guarantees that order.
     */
    private boolean mDownloaded = false;

    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    /**
     * AppCompatActivity extends FragmentActivity, so the activity can be stored in the
     * FragmentActivity field.
     */
    public HomeworkAttachmentRetrievalTask(AppCompatActivity parentActivity, String bucketName,
                                           String bucketKey, String fileName, String contentType) {
        mFragmentActivity = parentActivity;
        mBucketName = bucketName;
        mBucketKey = bucketKey;
        mFileName = fileName;
        mFileContentType = contentType;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        m_AlertView.setMessage(mFragmentActivity.getString(R.string.alert_loading_message));
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The client uses fixed credentials from AWSManager and the US_WEST_2 region for every
        // bucket.
        BasicAWSCredentials credentials = new BasicAWSCredentials(AWSManager._ACCESS_KEY_ID, AWSManager._SECRET_KEY);
        AmazonS3Client s3Client = new AmazonS3Client(credentials);
        s3Client.setRegion(Region.getRegion(Regions.US_WEST_2));

        File baseDir = new File(Environment.getExternalStorageDirectory(), "EduMobil");
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        File target;
        try {
            // If the file name resolves outside the folder, the task skips the download, leaving
            // mDownloaded false so the user sees download_failed.
            target = attachmentFile();
        } catch (IOException e) {
            return null;
        }

        try {
            // getObject writes the object's content directly to the target file. A client
            // exception leaves the flag false.
            s3Client.getObject(
                    new GetObjectRequest(mBucketName, mBucketKey),
                    target
            );
            mDownloaded = true;
        } catch (AmazonClientException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }

            if (!mDownloaded) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(mFragmentActivity.getApplicationContext(), "Ödev eki açılıyor..", Toast.LENGTH_SHORT).show();

            // The path is resolved a second time. It passed the same check in the background, so
            // it normally succeeds here.
            File file = attachmentFile();
            MimeTypeMap fileTypeMap = MimeTypeMap.getSingleton();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // fileExt keeps the leading dot, which substring(1) removes. For example, "Odev.PDF"
            // gives ".pdf" and then "pdf". A name with no dot makes fileExt return null, and the
            // resulting exception is reported by the outer catch.
            String fileExt = fileExt(mFileName).substring(1);
            String fileType = fileTypeMap.getMimeTypeFromExtension(fileExt);
            // The authority is the package name plus ".provider" and has to match a FileProvider
            // declared with that authority. A mismatch throws and is reported by the outer catch.
            intent.setDataAndType(FileProvider.getUriForFile(mFragmentActivity, mFragmentActivity.getPackageName() + ".provider", file), fileType);
            // NEW_TASK is set along with the read grant so the viewing app can open the content
            // URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                mFragmentActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mFragmentActivity, "Telefonunuzda bu dosyayı açacak bir uygulama bulunamadı", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the target file inside the EduMobil folder and compares canonical paths to reject
     * names that leave the folder. For example, "../x.pdf" canonicalizes outside the folder and
     * throws. Because a separator is appended to the folder path, a name that resolves to the
     * folder itself is also rejected.
     */
    private File attachmentFile() throws IOException {
        File baseDir = new File(Environment.getExternalStorageDirectory(), "EduMobil");
        File file = new File(baseDir, mFileName);
        if (!file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + mFileName);
        }
        return file;
    }

    /**
     * Extracts a lowercase extension that includes its dot. It drops any query string, takes the
     * text from the last dot, and cuts it at a "%" or "/". For example, "a/b.Docx?x=1" gives
     * ".docx", and "dir.v2/file" gives ".v2". It returns null when no dot remains.
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }

        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf("."));
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }

            return ext.toLowerCase();
        }
    }
}
