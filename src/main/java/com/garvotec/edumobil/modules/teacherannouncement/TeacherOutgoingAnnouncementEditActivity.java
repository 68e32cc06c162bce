/*
 * Lets a teacher edit an existing announcement. onCreate fills the title, description and
 * attachment preview from the intent extras. The edit button checks both text fields, then builds
 * an Announcement and passes it to AnnouncementEditTask with the token read from shared
 * preferences. The attachment can be replaced through a dialog that offers an image/video picker
 * or a file chooser, and each pick is previewed and uploaded at once by AttachmentUploadTask. The
 * static attachment fields hold the values the edit request sends, and fileLocalName/fileLocalPath
 * remember the last local pick so that cancel knows whether an upload was started.
 */
package com.garvotec.edumobil.modules.teacherannouncement;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.garvotec.edumobil.model.AttachmentType;
import com.garvotec.edumobil.model.ClassCourseModel;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.utils.AttachmentUploadTask;
import com.garvotec.edumobil.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every AttachmentUploadTask in this activity gets the static topActivity as its activity argument
 * rather than a local reference.
 */
public class TeacherOutgoingAnnouncementEditActivity  extends AppCompatActivity{

    private String mAnnouncementID;
    private AppCompatActivity mActivity;
    private RoundedImageView mAttachmentImage;
    private AppCompatTextView mAttachmentText;
    /**
     * These hold the last file picked in this screen, with the path cut to start at "/storage"
     * when that segment occurs. onCancelAnnounceButtonClicked tests the name to choose between
     * running the upload task and finishing.
     */
    private String fileLocalName, fileLocalPath;

    /**
     * This is assigned in onCreate and then passed to each AttachmentUploadTask.
     */
    static AppCompatActivity topActivity;

    public  static List<StudentInformation> allClassesStudentInformationList;
    List<ClassCourseModel> classCourseModelList = new ArrayList<ClassCourseModel>();

    /**
     * These are the attachment name, relative path and content type that editAnnouncement copies
     * into the request. Being public static, they outlive any one activity instance and can be
     * written from outside the class.
     */
    public static String duyuruEkiAdi="", duyuruEkiRelativePath="", duyuruEkiContentType="";

    private static int REQUEST_CODE_IMAGE_VIDEO_PICKER = 4;
    private static int REQUEST_CODE_DOC_PICKER = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The statics are cleared first because they would otherwise keep the values of an earlier
        // instance when the extras are missing.
        duyuruEkiContentType = "";
        duyuruEkiAdi="";
        duyuruEkiRelativePath="";

        topActivity = this;
        setContentView(R.layout.activity_teacher_ongoing_announcement_edit);
        // Fullscreen is set after setContentView, so the layout is shown without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity = this;
        Button btnEditAnnouncement = (Button)findViewById(R.id.btnEditAnnouncement);
        btnEditAnnouncement.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                editAnnouncement();
            }
        });

        mAttachmentImage = (RoundedImageView)findViewById(R.id.attachmentImageAnnouncementEditing);
        mAttachmentText = (AppCompatTextView)findViewById(R.id.attachmentTextAnnouncement);

        // get the selected duyuru detail
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String  AnnouncementId = bundle.getString("AnnouncementId");
            mAnnouncementID = AnnouncementId;
            String  AnnouncementDate = bundle.getString("AnnouncementDate");
            String  AnnouncementDescription = bundle.getString("AnnouncementDescription");
            String  AnnouncementSource = bundle.getString("AnnouncementSource");
            String  AnnouncementTitle = bundle.getString("AnnouncementTitle");
            String  AnnouncementAttachment = bundle.getString("AnnouncementAttachment");
            // Bundle.getString returns null for an absent key, so these three fields can become
            // null. That is why the content-type branches below test for null.
            duyuruEkiAdi = bundle.getString("DuyuruEkiAdi");
            duyuruEkiContentType = bundle.getString("DuyuruEkiContentType");
            duyuruEkiRelativePath = bundle.getString("DuyuruEkiRelativePath");

            // announcement title
            TextView txtAnnouncementTitle = (TextView) findViewById(R.id.txtAnnouncementTitle);
            txtAnnouncementTitle.setText(AnnouncementTitle);

            // ekler
            TextView txtAnnouncementAttachment = (TextView) findViewById(R.id.attachmentTextAnnouncement);
            txtAnnouncementAttachment.setText(duyuruEkiAdi);
            ImageView attachmentImage = (ImageView) findViewById(R.id.attachmentImageAnnouncementEditing);
            // The hourglass is an interim image that the branches below replace. If the content
            // type matches none of the four cases, the hourglass stays.
            attachmentImage.setImageResource(R.drawable.hourglass);

            if(duyuruEkiContentType != null && duyuruEkiContentType.equalsIgnoreCase(AttachmentType.IMAGE.toString())){

                // For images, Glide loads the stored path into the view and shows add_large until
                // the load finishes. It skips the memory cache but still uses its disk cache.
                Glide.with(this).load(duyuruEkiRelativePath)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.add_large)
                        .into(attachmentImage);
            }else if(duyuruEkiContentType == null || duyuruEkiContentType.isEmpty() || duyuruEkiContentType.equalsIgnoreCase(AttachmentType.NONE.toString()) || duyuruEkiContentType.equalsIgnoreCase("null")){
                // set a default  image
                attachmentImage.setImageResource(R.drawable.hide_large);
                // A null, empty, NONE or literal "null" content type all count as no attachment.
                // In that case the caption shows the no-attachment message instead of the name.
                txtAnnouncementAttachment.setText(R.string.messages_no_attachment);

            }else if(duyuruEkiContentType != null && duyuruEkiContentType.equalsIgnoreCase(AttachmentType.VIDEO.toString())){
                // set attactment video  image
                attachmentImage.setImageResource(R.drawable.video_player);

            }else if(duyuruEkiContentType != null && duyuruEkiContentType.equalsIgnoreCase(AttachmentType.DOCUMENT.toString())){
                // set attactment doc image
                attachmentImage.setImageResource(R.drawable.doc_large);
            }
            // descriptions
            AppCompatEditText txtAnnouncementDescription = (AppCompatEditText)
                    findViewById(R.id.txtAnnouncementDescription);
            // Only the title, description and attachment are shown; the date and source extras are
            // read but not displayed.
            txtAnnouncementDescription.setText(AnnouncementDescription);

        }


    }
    /**
     * Validate forms and call edit Announcement if no error exists
     */
    private void editAnnouncement() {

        // retrieve texts from UI
        EditText inputTitle = (EditText) mActivity.findViewById(R.id.txtAnnouncementTitle);
        EditText inputDescription = (EditText) mActivity.findViewById(R.id.txtAnnouncementDescription);

        String title = inputTitle.getText().toString();
        String description = inputDescription.getText().toString();

        // The title is checked before the description, so at most one toast appears per click.
        // Text made only of spaces is not empty and passes both checks.
        if (title == null || ( title != null && "".equals(title)))
            Toast.makeText(this, getResources().getString(R.string.please_fill_title), Toast.LENGTH_LONG).show();
        else if (description == null || (description != null && "".equals(description)) )
            Toast.makeText(this, getResources().getString(R.string.please_fill_description), Toast.LENGTH_LONG).show();
        else{
            // This is reached only when both fields are non-empty.
            editAnnouncement(title, description);
        }
    }
    /**
     * Call announcement edit
     */
    private  void editAnnouncement(String title, String description){
        UserProfile userProfile;

        //retrieve token id from preferences
        SharedPreferences sharedPref = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
        // The profile is rebuilt from the preference file, and its TokenID becomes the single
        // string parameter of the edit task.
        userProfile = BusinessManager.GetUserProfile(sharedPref);

        // create an announcement object
        Announcement Announcement = new Announcement();
        // The ID comes from the extras, and the attachment values are whatever the static fields
        // hold at click time.
        Announcement.AnnouncementId = this.mAnnouncementID;
        Announcement.AnnouncementTitle = title;
        Announcement.AnnouncementDescription = description;
        Announcement.DuyuruEkiContentType = this.duyuruEkiContentType;
        Announcement.DuyuruEkiAdi = this.duyuruEkiAdi;
        String relativePath = this.duyuruEkiRelativePath;
        if (!relativePath.isEmpty()) {
            // The path is cut to start at the "EDU_UPLOADS" marker, so "files/EDU_UPLOADS/a/b.jpg"
            // becomes "EDU_UPLOADS/a/b.jpg". A non-empty path without the marker makes indexOf
            // return -1, and substring then throws.
            Announcement.DuyuruEkiRelativePath =  relativePath.substring(relativePath.indexOf("EDU_UPLOADS"));
        } else {
            Announcement.DuyuruEkiRelativePath = "";
        }

        // execute
        new AnnouncementEditTask(mActivity, Announcement).execute(new String[]{userProfile.TokenID});
    }
    /**
     * If a file was picked in this screen, this runs AttachmentUploadTask with its boolean set to
     * true and does not call finish itself. With no pick, or when any exception occurs, the
     * activity simply finishes.
     */
    public void onCancelAnnounceButtonClicked(View v) {

        try{
            if (this.fileLocalName != null && !this.fileLocalName.isEmpty()) {

                AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, this.fileLocalPath, this.fileLocalName, true, 1);
                attachmentUploadTask.execute();
            } else {
                finish();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            finish();
        }

    }

    /**
     * The first dialog item opens ImagePicker with videos and folder view, and its result arrives
     * in onActivityResult through ImagePicker.shouldHandle. The second item opens a file chooser
     * rooted at external storage.
     */
    public void onAttachmentImageEditingAnnouncementClicked(View v) {

        String[] pickItems = {getString(R.string.select_photo_video), getString(R.string.select_document)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select);
        builder.setItems(pickItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // select a photo, video from gallery or take from camera
                if (which == 0) {
                    ImagePicker.create(TeacherOutgoingAnnouncementEditActivity.this)
                            .includeVideo(true)
                            .folderMode(true)
                            .start();
                }
                // select a doc from device
                else if (which == 1) {
                    // Choosing a file adds it to this list, and choosing it again removes it.
                    // Choosing a directory only logs the list. When the dialog closes, only the
                    // first entry is used.
                    ArrayList<String> paths = new ArrayList<>();
                    new ChooserDialog(TeacherOutgoingAnnouncementEditActivity.this)
                            .withStartFile(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .withChosenListener(new ChooserDialog.Result() {
                                @Override
                                public void onChoosePath(String path, File pathFile) {
                                    if (pathFile.isDirectory()) {
                                        Log.e("FILEs", "list : " + paths);
                                    } else {
                                        if (paths.contains(path)) {
                                            paths.remove(path);
                                        } else {
                                            paths.add(path);
                                        }
                                    }
                                }
                            })
                            .withOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialogInterface) {
                            if (paths.size() > 0) {

                                fileLocalPath = paths.get(0).toString();
                                // The name is the text after the last '/'. The path is then
                                // trimmed to start at the last "/storage", so
                                // "/root/storage/emulated/0/doc.pdf" becomes
                                // "/storage/emulated/0/doc.pdf".
                                fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/") + 1);

                                if(fileLocalPath.contains("/storage")){
                                    fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                                }

                                mAttachmentImage.setImageResource(R.drawable.doc_large);
                                mAttachmentText.setText(fileLocalName);

                                // The chooser and ImagePicker paths pass 0 as the last upload
                                // argument, while the FilePickerActivity results pass 1.
                                AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 0);
                                attachmentUploadTask.execute();
                            }
                        }
                    })
                            .withStringResources(getResources().getString(R.string.title_choose_file), getResources().getString(R.string.okay), getResources().getString(R.string.cancel))
                            .build()
                            .show();
                }
            }
        });
        builder.show();
    }
    /**
     *  Show gallery so that user can receive a photo or video
     */
    private void selectImageVideoFileFromGallery(){
        // This allows one image or video, with camera capture, and skips zero-size files. The
        // result returns under REQUEST_CODE_IMAGE_VIDEO_PICKER.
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
     *  Show gallery so that user can select a doc
     */
    private void selectDocFileFromDevice(){
        // This allows one file limited to the listed document and archive suffixes. The result
        // returns under REQUEST_CODE_DOC_PICKER.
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

        // Only a successful result from the two FilePickerActivity request codes is handled here.
        // Any cancelled result, including one from ImagePicker, shows the cancel toast.
        if (resultCode == RESULT_OK) {

            // handle photo or video selected
            if (requestCode == REQUEST_CODE_IMAGE_VIDEO_PICKER) {

                // local photo path
                ArrayList<MediaFile> mediaFileList = data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
                if (mediaFileList.size() > 0) {

                    fileLocalPath = mediaFileList.get(0).getPath();

                    if (mediaFileList.get(0).getMimeType() != null) {
                        // The extension comes from the MIME subtype, so name "IMG_1" with
                        // "image/jpeg" gives "IMG_1.jpeg". Without a MIME type, the text after the
                        // last '.' of the path is used instead.
                        fileLocalName = mediaFileList.get(0).getName() + "."
                                + mediaFileList.get(0).getMimeType().substring(mediaFileList.get(0).getMimeType().lastIndexOf("/") + 1);

                    } else
                        fileLocalName = mediaFileList.get(0).getName() + "." + fileLocalPath.substring(fileLocalPath.lastIndexOf(".") + 1);

                    if (fileLocalPath.contains("/storage")) {
                        fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                    }

                    // An image is decoded at full size for the preview, and a video gets an icon.
                    // For any other type the old preview stays, but the upload still runs.
                    if(FileUtil.isImageFile(fileLocalPath)){
                        Bitmap myBitmap = BitmapFactory.decodeFile(fileLocalPath);
                        mAttachmentImage.setImageBitmap(myBitmap);
                        mAttachmentText.setText(fileLocalName);

                    }else if(FileUtil.isVideoFile(fileLocalPath)){

                        mAttachmentImage.setImageResource(R.drawable.video_player);
                        mAttachmentText.setText(fileLocalName);
                    }
                    AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 1);
                    attachmentUploadTask.execute();

                }
            }

            // handle doc  selected
            else if (requestCode == REQUEST_CODE_DOC_PICKER) {

                // local file path
                ArrayList<MediaFile> mediaFileList = data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
                if (mediaFileList.size() > 0) {

                    fileLocalPath = mediaFileList.get(0).getPath();

                    if (mediaFileList.get(0).getMimeType() != null) {
                        fileLocalName = mediaFileList.get(0).getName() + "."
                                + mediaFileList.get(0).getMimeType().substring(mediaFileList.get(0).getMimeType().lastIndexOf("/") + 1);

                    } else
                        fileLocalName = mediaFileList.get(0).getName() + "." + fileLocalPath.substring(fileLocalPath.lastIndexOf(".") + 1);


                    if(fileLocalPath.contains("/storage")){
                        fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                    }

                    // Every document gets the same icon, whatever its type.
                    mAttachmentImage.setImageResource(R.drawable.doc_large);
                    mAttachmentText.setText(fileLocalName);

                    AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 1);
                    attachmentUploadTask.execute();
                }
            }

        }
        else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, getResources().getString(R.string.message_destination_canceled), Toast.LENGTH_SHORT).show();
        }

        // This check runs on its own, after the resultCode branches, so an ImagePicker result is
        // judged here and not by the request codes above.
        if(ImagePicker.shouldHandle(requestCode, resultCode, data)) {

            List<Image> images =  ImagePicker.getImages(data);

            if(images.size() > 0){

                fileLocalPath  =  images.get(0).getPath();
                // The name is taken from the path after the last '/', and unlike the
                // FilePickerActivity branches no extension is added.
                fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/") + 1);

                // photo
                if (fileLocalPath.contains("/storage")) {
                    fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                }

                if(FileUtil.isImageFile(fileLocalPath)){
                    Bitmap myBitmap = BitmapFactory.decodeFile(fileLocalPath);
                    mAttachmentImage.setImageBitmap(myBitmap);
                    mAttachmentText.setText(fileLocalName);

                }else if(FileUtil.isVideoFile(fileLocalPath)){
                    mAttachmentImage.setImageResource(R.drawable.video_player);
                    mAttachmentText.setText(fileLocalName);
                }
                AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 0);
                attachmentUploadTask.execute();
            }
        }

        // The superclass is called last, after every branch above, so it receives every result,
        // whether handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
