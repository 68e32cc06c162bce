/*
 * Uploads a local file to an S3 bucket, or deletes the object uploaded last, and then publishes
 * the attachment's name, content type and S3 key into static fields of five composing activities.
 * onPreExecute builds a blocking progress dialog but shows it only for uploads. doInBackground
 * builds the key and starts the transfer, reacting to its state through a listener; in delete mode
 * it instead deletes the object and finishes the activity. onPostExecute shows a failure toast
 * only if doInBackground caught an exception. The S3 key is held in a static field, so a delete
 * task acts on the key left by the most recent upload in the process.
 */
package com.garvotec.edumobil.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.garvotec.edumobil.AmazonSns.AWSManager;
import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.AttachmentType;
import com.garvotec.edumobil.modules.homework.HomeworkReplyActivity;
import com.garvotec.edumobil.modules.message.MessagesSendActivity;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherAnnouncementSendActivity;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherOutgoingAnnouncementEditActivity;
import com.garvotec.edumobil.modules.teacherhomework.TeacherHomeworkSendActivity;
import com.garvotec.edumobil.types.Constants;

import java.io.File;
import java.util.UUID;

public class AttachmentUploadTask extends AsyncTask<Void, Void, Void> {

    /**
     * Static, so it is shared by every instance: an upload stores the new key here, and a later
     * delete task reuses it, because delete mode never assigns it.
     */
    private static String relativeAwsFilePath = "";
    private String mFileLocalPath = "";
    private String mFileName = "";
    /**
     * Created in onPreExecute in both modes but shown only for uploads; it is dismissed when the
     * transfer completes or fails, after a delete, or in onPostExecute on failure.
     */
    private ProgressDialog m_AlertView = null;
    private boolean mWillBeDeleted = false;
    private int mType = 0;
    /**
     * Set only when doInBackground catches an exception; transfer errors reported later through
     * onError leave it false.
     */
    private boolean mFailed = false;
    private AppCompatActivity mActivity = null;


    /**
     * type picks the S3 folder segment (0 to 3). When willBeDeleted is true, fileLocalPath and
     * fileName play no part in the delete, which targets the stored key.
     */
    public AttachmentUploadTask(AppCompatActivity activity, String fileLocalPath, String fileName, boolean willBeDeleted, int type) {
        mActivity = activity;
        mFileLocalPath = fileLocalPath;
        mFileName = fileName;
        mWillBeDeleted = willBeDeleted;
        mType = type;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String msg = mActivity.getString(R.string.alert_uploading_message);
        m_AlertView.setMessage(msg);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        // Deletes run with no visible dialog.
        if (!mWillBeDeleted) {
            m_AlertView.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The domain segment of the key comes from the user profile stored in the app's
            // private preferences.
            String domain = BusinessManager.GetUserProfile(mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).Domain;
            String path = "MesajEki";
            // Values outside 0 to 3 match no case and keep the MesajEki default.
            switch (mType) {
                case 0:
                    path = "MesajEki";
                    break;
                case 1:
                    path = "DuyuruEki";
                    break;
                case 2:
                    path = "Odev";
                    break;
                case 3:
                    path = "OdevYanit";
                    break;
            }
            // A random UUID directory keeps uploads with the same file name apart; e.g. domain
            // "abc", type 2 and "hw.pdf" give EDU_UPLOADS/abc/Dosyalar/Odev/<uuid>/hw.pdf.
            if (!mWillBeDeleted) relativeAwsFilePath = "EDU_UPLOADS/" + domain + "/Dosyalar/" + path + "/" + UUID.randomUUID().toString() + "/" + mFileName;
            System.out.println("relativePath = " + relativeAwsFilePath);

            // S3 client used for both upload and delete
            AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials(AWSManager._ACCESS_KEY_ID, AWSManager._SECRET_KEY));
            s3.setRegion(Region.getRegion(Regions.US_WEST_2));

            if (!mWillBeDeleted) {// upload new attachment
                // The transfer utility wraps the same client, so uploads use the credentials and
                // region set above.
                TransferUtility transferUtility =
                        TransferUtility.builder()
                                .context(CustomApplication.getContext())
                                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                                .s3Client(s3)
                                .build();

                // Keeps only the part from the last "/storage" onward, e.g.
                // /a/b/storage/emulated/0/x.jpg becomes /storage/emulated/0/x.jpg; paths without
                // it are used unchanged, and getContentType later sees the trimmed path.
                if (mFileLocalPath.contains("/storage")) {
                    int start = mFileLocalPath.lastIndexOf("/storage");
                    mFileLocalPath = mFileLocalPath.substring(start);
                }
                File fileOfAwsObject = new File(mFileLocalPath);
                // upload returns at once with an observer. The file goes to the bucket under the
                // computed key with public-read access, and the outcome arrives through the
                // listener below.
                TransferObserver observer = transferUtility.upload(Constants.AWS_S3_BUCKET_NAME, relativeAwsFilePath, fileOfAwsObject, CannedAccessControlList.PublicRead);
                observer.setTransferListener(new TransferListener() {

                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // Only COMPLETED is acted on here; any other state leaves the dialog and
                        // the stored info unchanged.
                        if (TransferState.COMPLETED == state) {
                            System.out.println("file uploaded to AWS S3");
                            setMessageAttachmentInfo();
                            if (m_AlertView != null) {
                                m_AlertView.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        String msg = mActivity.getString(R.string.alert_uploading_message);
                        // Truncated percentage of bytes sent: 512 of 2048 gives 25. With 0 of 0
                        // the float division is NaN, which casts to 0.
                        int progress = (int) (((float) bytesCurrent / (float) bytesTotal) * 100);
                        m_AlertView.setMessage(msg + " (" + progress + "%)");
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        System.out.println("file could not upload to AWS S3");
                        if (m_AlertView != null) {
                            m_AlertView.dismiss();
                        }
                        // Stored info is cleared on error only when the host is a
                        // MessagesSendActivity, matched by simple class name ignoring case.
                        if (mActivity.getClass().getSimpleName().equalsIgnoreCase("MessagesSendActivity")) {
                            setEmptyMessageAttachmentInfo();
                        }
                    }
                });

                // Handles a transfer that already reached COMPLETED before the listener was
                // attached, so the attachment info is still recorded.
                if (TransferState.COMPLETED == observer.getState()) {
                    System.out.println("file uploaded to AWS S3");
                    setMessageAttachmentInfo();
                    if (m_AlertView != null) {
                        m_AlertView.dismiss();
                    }
                }
            } else { // delete attachment from AWS
                // Deletes the object at the key left by the last upload; nothing from this
                // instance enters the key.
                s3.deleteObject(new DeleteObjectRequest(Constants.AWS_S3_BUCKET_NAME, relativeAwsFilePath));
                System.out.println("file deleted from AWS S3");
                if (mActivity.getClass().getSimpleName().equalsIgnoreCase("MessagesSendActivity")) {
                    setEmptyMessageAttachmentInfo();
                }
               if (m_AlertView != null) {
                    m_AlertView.dismiss();
                }
                // The hosting activity is closed once the delete call returns.
                mActivity.finish();
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            System.out.println("ex = " + ex);
            mFailed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs after doInBackground returns. Only a caught exception leads to the toast, whose
        // text depends on whether this was a delete or an upload.
        if (mFailed) {
            m_AlertView.dismiss();
            Toast.makeText(mActivity.getApplicationContext(), mWillBeDeleted ? R.string.delete_failed : R.string.upload_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the name, content type and S3 key on all five activity classes at once, whichever
     * activity started the task.
     */
    private void setEmptyMessageAttachmentInfo() {
        TeacherHomeworkSendActivity.odevEkiAdi = "";
        TeacherOutgoingAnnouncementEditActivity.duyuruEkiAdi = "";
        TeacherAnnouncementSendActivity.duyuruEkiAdi = "";
        HomeworkReplyActivity.replyEkiAdi = "";
        MessagesSendActivity.mesajEkiAdi = "";

        TeacherHomeworkSendActivity.odevEkiContentType = "";
        TeacherOutgoingAnnouncementEditActivity.duyuruEkiContentType = "";
        TeacherAnnouncementSendActivity.duyuruEkiContentType = "";
        HomeworkReplyActivity.replyEkiContentType = "";
        MessagesSendActivity.mesajEkiContentType = "";

        TeacherHomeworkSendActivity.odevEkiRelativePath = "";
        TeacherOutgoingAnnouncementEditActivity.duyuruEkiRelativePath = "";
        TeacherAnnouncementSendActivity.duyuruEkiRelativePath = "";
        HomeworkReplyActivity.replyEkiRelativePath = "";
        MessagesSendActivity.mesajEkiRelativePath = "";
    }

    /**
     * Writes the same values into every activity's static fields, so whichever activity is
     * composing can read them without the task knowing which one it is.
     */
    private void setMessageAttachmentInfo() {
        TeacherHomeworkSendActivity.odevEkiAdi = mFileName;
        TeacherOutgoingAnnouncementEditActivity.duyuruEkiAdi = mFileName;
        TeacherAnnouncementSendActivity.duyuruEkiAdi = mFileName;
        HomeworkReplyActivity.replyEkiAdi = mFileName;
        MessagesSendActivity.mesajEkiAdi = mFileName;

        // Only the file name's extension on the local path decides the type.
        String mContentType = getContentType(mFileLocalPath);
        TeacherHomeworkSendActivity.odevEkiContentType = mContentType;
        TeacherOutgoingAnnouncementEditActivity.duyuruEkiContentType = mContentType;
        TeacherAnnouncementSendActivity.duyuruEkiContentType = mContentType;
        HomeworkReplyActivity.replyEkiContentType = mContentType;
        MessagesSendActivity.mesajEkiContentType = mContentType;

        TeacherHomeworkSendActivity.odevEkiRelativePath = relativeAwsFilePath;
        TeacherOutgoingAnnouncementEditActivity.duyuruEkiRelativePath = relativeAwsFilePath;
        TeacherAnnouncementSendActivity.duyuruEkiRelativePath = relativeAwsFilePath;
        HomeworkReplyActivity.replyEkiRelativePath = relativeAwsFilePath;
        MessagesSendActivity.mesajEkiRelativePath = relativeAwsFilePath;
    }

    /**
     * Classifies by the MIME type guessed from the file name. Image is tested before video, and
     * any other or unknown type becomes DOCUMENT.
     */
    String getContentType(String filePath) {
        if (FileUtil.isImageFile(filePath)) {
            return AttachmentType.IMAGE.name();
        } else if (FileUtil.isVideoFile(filePath)) {
            return AttachmentType.VIDEO.name();
        } else {
            return AttachmentType.DOCUMENT.name();
        }
    }
}
