/*
 * Lets a teacher write a titled announcement, pick class-course entries and optionally students,
 * attach one file, and send it. onCreate loads the class list into classCourseModelList through a
 * background task and wires the two MultiSpinners. Their selections arrive in onItemsSelected and
 * fill selectedClassList and selectedStudentList. An attachment picked through the chooser dialog,
 * the image picker or the file picker sets fileLocalPath and fileLocalName, updates the preview
 * and starts an AttachmentUploadTask. Sending builds one Announcement per selected class-course
 * from the form text, the student list and the static duyuruEki fields, and starts one
 * AnnouncementSendTask for each.
 */
package com.garvotec.edumobil.modules.teacherannouncement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.model.ClassCourseModel;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.studentdetail.StudentsRetrievalTask;
import com.garvotec.edumobil.modules.teacherhomework.TeacherClassCourseRetrievalTask;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.utils.AttachmentUploadTask;
import com.garvotec.edumobil.utils.FileUtil;
import com.garvotec.edumobil.utils.MultiSpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the MultiSpinnerListener for both spinners and tells them apart by the spinnerId set
 * on each in onCreate.
 */
public class TeacherAnnouncementSendActivity extends AppCompatActivity implements
        MultiSpinner.MultiSpinnerListener {
    private MultiSpinner mSpinnerClass, mSpinnerStudent;
    /**
     * Holds the subeVerilenDersID values of the checked class items, taken by position from
     * mSpinnerClass.itemsIdList, and is matched against classCourseModelList entries when counting
     * students and when sending.
     */
    List<String> selectedClassList = new ArrayList<>();
    /**
     * Holds ids taken by position from mSpinnerStudent.itemsIdList; the same list object is set as
     * Ogrenciler on every announcement built in one send.
     */
    List<String> selectedStudentList = new ArrayList<>();
    /**
     * Starts empty and is replaced only when the retrieval task returns a non-null result, so
     * until then sending and student counting loop over nothing.
     */
    List<ClassCourseModel> classCourseModelList = new ArrayList<ClassCourseModel>();


    /**
     * Request codes given to startActivityForResult and compared in onActivityResult;
     * ImagePicker.shouldHandle is checked separately afterwards, so a clash with its code would
     * let both branches handle one result.
     */
    private static int REQUEST_CODE_DOC_PICKER = 3;
    private static int REQUEST_CODE_IMAGE_VIDEO_PICKER = 4;
    /**
     * Static reference set in onCreate and given as the context to every AttachmentUploadTask
     * started here.
     */
    static AppCompatActivity topActivity;
    /**
     * Set by whichever picker returned last; a non-empty fileLocalName is what makes cancel start
     * an upload task instead of finishing at once.
     */
    private String fileLocalPath, fileLocalName;
    private RoundedImageView mAttachmentImage;
    private AppCompatTextView mAttachmentText;

    public static List<StudentInformation> allClassesStudentInformationList;
    public static String duyuruEkiAdi = "";
    public static String duyuruEkiContentType = "";
    public static String duyuruEkiRelativePath = "";

    private AppCompatActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are static and outlive the activity, so they are reset on each creation to
        // keep an earlier screen's attachment values out of this screen's announcements.
        duyuruEkiContentType = "";
        duyuruEkiAdi = "";
        duyuruEkiRelativePath = "";
        // Must be set before any picker can return, because every upload task here takes
        // topActivity rather than this.
        topActivity = this;
        setContentView(R.layout.activity_teacherannouncement_send);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity = this;

        // Spinner ids are matched in onItemsSelected
        mSpinnerStudent = findViewById(R.id.spinnerTeacherAnnouncementStudent);
        mSpinnerStudent.appCompatActivity = this;
        mSpinnerStudent.spinnerId = 1938;

        mSpinnerClass = findViewById(R.id.spinnerTeacherAnnouncementClass);
        mSpinnerClass.appCompatActivity = this;
        mSpinnerClass.spinnerId = 1881;

        Button btnSendAnnouncement = (Button) findViewById(R.id.btnSendAnnouncement);
        btnSendAnnouncement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAnnouncement();
            }
        });

        // the classes come in after onCreate; a failed load keeps the empty list
        TeacherClassCourseRetrievalTask task = new TeacherClassCourseRetrievalTask(mActivity, R.id.spinnerTeacherAnnouncementClass) {
            @Override
            protected void onPostExecute(ArrayList<ClassCourseModel> result) {
                if (result != null)
                    classCourseModelList = result;
                super.onPostExecute(result);
            }
        };
        // The stored profile's TokenID is the only argument passed to the class retrieval task.
        SharedPreferences sharedPref = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile userProfile = BusinessManager.GetUserProfile(sharedPref);
        task.execute(new String[]{userProfile.TokenID});

        mAttachmentImage = findViewById(R.id.attachmentImageAnnouncementSending);
        mAttachmentText = findViewById(R.id.attachmentTextAnnouncement);
    }

    /**
     * Checks the title first and then the description, showing a toast for the first one that is
     * empty; if both are filled it sends one announcement per loaded class-course whose id is
     * selected. With classes A and B checked among five loaded entries, two send tasks start. With
     * no class checked nothing is sent and no message is shown.
     */
    private void sendAnnouncement(){
        EditText etTitle = (EditText)mActivity.findViewById(R.id.txtAnnouncementTitle);
        EditText etDescription = (EditText)mActivity.findViewById(R.id.txtAnnouncementDescription);
        String announcementTitle = etTitle.getText().toString();
        String announcementDescription = etDescription.getText().toString();
        if(announcementTitle == null || (announcementTitle != null &&"".equals(announcementTitle))){
            Toast.makeText(this, getResources().getString(R.string.please_fill_title), Toast.LENGTH_LONG).show();
        } else if(announcementDescription == null || (announcementDescription != null &&"".equals(announcementDescription))){
            Toast.makeText(this, getResources().getString(R.string.please_fill_description), Toast.LENGTH_LONG).show();
        } else if(announcementTitle == null || "".equals(announcementTitle)
                || announcementDescription == null || "".equals(announcementDescription)){
        } else {
            // More than one class means the announcement is not aimed at single students;
            // onItemsSelected also clears the list and disables the student spinner in that case.
            if (selectedClassList.size() > 1) {
                selectedStudentList.clear();
            }
            // Loops over the loaded list, not over selectedClassList, so a selected id with no
            // loaded entry sends nothing and each matching entry sends once.
            for (ClassCourseModel classCourseModel : classCourseModelList) {
                if (selectedClassList.contains(classCourseModel.subeVerilenDersID)) {
                    sendAnnouncement(etTitle, etDescription, announcementTitle, announcementDescription, classCourseModel);
                }
            }
        }
    }

    /**
     * Builds the request for one class-course; a null classCourseModel sends nothing.
     */
    private void sendAnnouncement(EditText etTitle,EditText etDescription, String announcementTitle, String announcementDescription, ClassCourseModel classCourseModel){
        Announcement announcement;
        if(classCourseModel != null ) {
            announcement = new Announcement();
            announcement.AnnouncementTitle = announcementTitle;
            announcement.AnnouncementDescription = announcementDescription;
            announcement.ClassCourseID = classCourseModel.subeVerilenDersID;
            // The list is shared by reference, so all announcements from one send carry the same
            // student ids.
            announcement.Ogrenciler = selectedStudentList;
            announcement.DuyuruEkiContentType = duyuruEkiContentType;
            announcement.DuyuruEkiAdi = duyuruEkiAdi;
            announcement.DuyuruEkiRelativePath = duyuruEkiRelativePath;

            SharedPreferences sharedPref = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
            UserProfile userProfile = BusinessManager.GetUserProfile(sharedPref);

            // Each call starts its own task, so several classes produce independent requests with
            // no set order.
            AnnouncementSendTask task = new AnnouncementSendTask(mActivity, announcement);
            task.execute(new String[]{userProfile.TokenID});
        }
    }

    /**
     * If a file was chosen it starts an AttachmentUploadTask with true and 1 instead of finishing;
     * otherwise, or if starting the task throws, the activity finishes here.
     */
    public void onCancelAnnounceButtonClicked(View view) {
        try {
            if(fileLocalName != null && !fileLocalName.isEmpty()) {
                AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, true, 1);
                attachmentUploadTask.execute();
            } else {
                finish();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            finish();
        }
    }

    public void onAttachmentImageSendingAnnouncementClicked(View view){
        // Item 0 opens the image picker with video included, whose result comes back through
        // ImagePicker.shouldHandle in onActivityResult; item 1 opens a file chooser rooted at
        // external storage.
        final String[] items = {getString(R.string.select_photo_video), getString(R.string.select_document)};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select);
        builder.setItems(items, new DialogInterface.OnClickListener()  {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    ImagePicker.create(TeacherAnnouncementSendActivity.this).includeVideo(true).folderMode(true).start();
                } else if(which == 1){
                    // Choosing the same file twice removes it again, and choosing a directory only
                    // logs the current list, so paths holds the files left toggled on.
                    ArrayList<String> paths = new ArrayList<>();
                    new ChooserDialog(TeacherAnnouncementSendActivity.this)
                            .withStartFile(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .withChosenListener(new ChooserDialog.Result() {
                                @Override
                                public void onChoosePath(String pathString, File pathFile) {
                                    if (pathFile.isDirectory()) {
                                        Log.e("FILEs", "list : " + paths);
                                    }
                                    else {
                                        if (paths.contains(pathString))
                                            paths.remove(pathString);
                                        else
                                            paths.add(pathString);
                                    }
                                }
                            })
                            .withOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // Only the first collected path is used. For
                                    // "/mnt/storage/emulated/0/a.pdf" the name becomes "a.pdf" and
                                    // the path is cut from the last "/storage" to
                                    // "/storage/emulated/0/a.pdf"; a path without "/storage" stays
                                    // as it is.
                                    if (paths.size() > 0) {
                                        fileLocalPath = paths.get(0).toString();
                                        fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/")+1);
                                        if(fileLocalPath.contains("/storage")){
                                            fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                                        }
                                        mAttachmentImage.setImageResource(R.drawable.doc_large);
                                        mAttachmentText.setText(fileLocalName);
                                        // This chooser and the image picker pass 0 as the last
                                        // argument, while both FilePickerActivity branches pass 1.
                                        AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 0);
                                        attachmentUploadTask.execute();

                                    }
                                }
                            })
                            .withStringResources(TeacherAnnouncementSendActivity.this.getResources().getString(R.string.title_choose_file), TeacherAnnouncementSendActivity.this.getResources().getString(R.string.okay), TeacherAnnouncementSendActivity.this.getResources().getString(R.string.cancel))
                            .build()
                            .show();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens FilePickerActivity for a single non-empty image or video, with camera capture allowed;
     * the result comes back under REQUEST_CODE_IMAGE_VIDEO_PICKER.
     */
    private void selectImageVideoFileFromGallery() {
        Intent intent = new Intent(this, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                .setCheckPermission(true)
                .setShowImages(true)
                .setShowVideos(true)
                .enableImageCapture(true)
                .setMaxSelection(1)
                .setSkipZeroSizeFiles(true)
                .build());
        startActivityForResult(intent, REQUEST_CODE_IMAGE_VIDEO_PICKER);
    }

    /**
     * Same picker, limited to a single non-empty file with one of the listed document and archive
     * suffixes; the result comes back under REQUEST_CODE_DOC_PICKER.
     */
    private void selectDocFileFromDevice() {
        Intent intent = new Intent(this, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                .setCheckPermission(true)
                .setShowFiles(true)
                .setSuffixes("txt", "pdf", "rtf", "csv", "zip", "tar", "gz", "rar", "7z", "doc", "docx", "ppt", "pptx", "pps", "xls", "xlsx")
                .setMaxSelection(1)
                .setSkipZeroSizeFiles(true)
                .build());
        startActivityForResult(intent, REQUEST_CODE_DOC_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // File picker results are handled only on RESULT_OK; a cancelled result from any request,
        // including the image picker, shows the cancel toast.
        if (resultCode == RESULT_OK) {
            // Check which request we're responding to
            if (requestCode == REQUEST_CODE_IMAGE_VIDEO_PICKER) {
                ArrayList<MediaFile> mediaFiles = data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
                // Only the first returned file is used, matching the single selection set in the
                // picker configuration.
                if(mediaFiles.size() > 0) {
                    fileLocalPath = mediaFiles.get(0).getPath();
                    if(mediaFiles.get(0).getMimeType() != null) {
                        // The extension is the MIME subtype after the last slash, so "image/jpeg"
                        // with name "IMG_1" gives "IMG_1.jpeg"; without a MIME type it is whatever
                        // follows the last dot in the path.
                        String fileExt = mediaFiles.get(0).getMimeType().substring(mediaFiles.get(0).getMimeType().lastIndexOf("/")+1);
                        fileLocalName = mediaFiles.get(0).getName() + "." + fileExt;
                    } else {
                        String fileExt = fileLocalPath.substring(fileLocalPath.lastIndexOf(".")+1);
                        fileLocalName = mediaFiles.get(0).getName() + "." + fileExt;
                    }

                    // Cut from the last "/storage" the same way as in the chooser, so all three
                    // pickers give the upload task paths of the same form.
                    if (fileLocalPath.contains("/storage")) {
                        fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                    }
                    // Images are decoded at full size into the preview and videos get an icon; a
                    // file that is neither keeps the old preview but is still uploaded.
                    if(FileUtil.isImageFile(fileLocalPath)){
                        Bitmap bmp = BitmapFactory.decodeFile(fileLocalPath);
                        mAttachmentImage.setImageBitmap(bmp);
                        mAttachmentText.setText(fileLocalName);
                    } else if(FileUtil.isVideoFile(fileLocalPath)){
                        mAttachmentImage.setImageResource(R.drawable.video_player);
                        mAttachmentText.setText(fileLocalName);
                    }
                    AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 1);
                    attachmentUploadTask.execute();
                }
            } else if (requestCode == REQUEST_CODE_DOC_PICKER) {
                ArrayList<MediaFile> mediaFiles = data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
                if(mediaFiles.size() > 0) {
                    fileLocalPath = mediaFiles.get(0).getPath();
                    if(mediaFiles.get(0).getMimeType() != null) {
                        String fileExt = mediaFiles.get(0).getMimeType().substring(mediaFiles.get(0).getMimeType().lastIndexOf("/")+1);
                        fileLocalName = mediaFiles.get(0).getName() + "." + fileExt;
                    } else {
                        String fileExt = fileLocalPath.substring(fileLocalPath.lastIndexOf(".")+1);
                        fileLocalName = mediaFiles.get(0).getName() + "." + fileExt;
                    }

                    if(fileLocalPath.contains("/storage")){
                        fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                    }
                    // Documents always get the document icon, whatever their type.
                    mAttachmentImage.setImageResource(R.drawable.doc_large);
                    mAttachmentText.setText(fileLocalName);
                    AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 1);
                    attachmentUploadTask.execute();
                }

            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, getResources().getString(R.string.message_destination_canceled), Toast.LENGTH_SHORT).show();
        }
        // Runs after the result-code block whatever that block did, so image picker results are
        // handled here even though their code matches neither file picker constant.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            List<Image> imageList = ImagePicker.getImages(data);
            if(imageList.size() > 0) {
                fileLocalPath = imageList.get(0).getPath();
                // The name is the text after the last slash of the full path, taken before the
                // path is cut at "/storage".
                fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/")+1);

                if (fileLocalPath.contains("/storage")) {
                    fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                }
                if(FileUtil.isImageFile(fileLocalPath)){
                    Bitmap bmp = BitmapFactory.decodeFile(fileLocalPath);
                    mAttachmentImage.setImageBitmap(bmp);
                    mAttachmentText.setText(fileLocalName);
                } else if(FileUtil.isVideoFile(fileLocalPath)){
                    mAttachmentImage.setImageResource(R.drawable.video_player);
                    mAttachmentText.setText(fileLocalName);
                }
                // Each new pick starts its own upload, so picking again replaces fileLocalPath and
                // fileLocalName while the earlier upload task still runs.
                AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 0);
                attachmentUploadTask.execute();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onItemsSelected(boolean[] selected, int spinnerId) {
        int i;
        switch (spinnerId) {
            case 1881:
                // Rebuilt from scratch on every callback, so the list always matches the latest
                // checked state and never keeps duplicates from earlier calls.
                selectedClassList.clear();
                i = 0;
                for (boolean isSelected : selected) {
                    if ( isSelected ) {
                        selectedClassList.add(mSpinnerClass.itemsIdList.get(i));
                    }
                    i += 1;
                }
                mSpinnerClass.setDefaultText(selectedClassList.size() + " " + getString(R.string.selected_class));
                // With more than one class, the student spinner shows a summed count and is
                // disabled. For two classes with studentCount 20 and 25, it reads "2 " plus the
                // classs text, then ", 45 " plus the selected_student text.
                if(selectedClassList.size() > 1){
                    selectedStudentList.clear();
                    int allSelectedClassesStudentCount = 0;
                    for (ClassCourseModel classCourseModel : classCourseModelList)
                    {
                        if(selectedClassList.contains(classCourseModel.subeVerilenDersID)){
                            allSelectedClassesStudentCount = allSelectedClassesStudentCount + classCourseModel.studentCount;
                        }
                    }
                    mSpinnerStudent.setDefaultText(selectedClassList.size() + " " + getString(R.string.classs) + ", " + allSelectedClassesStudentCount + " " + getString(R.string.selected_student));
                    mSpinnerStudent.setEnabled(false);
                } else {
                    selectedStudentList.clear();
                    mSpinnerStudent.setEnabled(true);
                    StudentsRetrievalTask task = new StudentsRetrievalTask(this, R.id.spinnerTeacherAnnouncementStudent);
                    SharedPreferences sharedPref = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
                    UserProfile userProfile = BusinessManager.GetUserProfile(sharedPref);
                    String sinifId = "";
                    for (ClassCourseModel classCourseModel : classCourseModelList)
                    {
                        if(selectedClassList.contains(classCourseModel.subeVerilenDersID)){
                            sinifId = classCourseModel.sinifID;
                        }
                    }
                    // With no class selected the spinner is enabled but left with its previous
                    // items, because no retrieval starts.
                    if(selectedClassList != null && !selectedClassList.isEmpty())
                        task.execute(new String[] {userProfile.TokenID, sinifId});
                }
                break;
            case 1938:
                // Rebuilt from the checked positions on each callback; the spinner text then shows
                // the count, for example "3 " followed by the selected_student text.
                selectedStudentList.clear();
                i = 0;
                for (boolean isSelected : selected) {
                    if ( isSelected ) {
                        selectedStudentList.add(mSpinnerStudent.itemsIdList.get(i));
                    }
                    i += 1;
                }
                mSpinnerStudent.setDefaultText(selectedStudentList.size() + " " + getString(R.string.selected_student));
                break;
        }
    }
}
