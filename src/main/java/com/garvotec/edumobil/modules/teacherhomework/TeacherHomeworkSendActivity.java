/*
 * Lets a teacher compose homework and send it to one or more class-courses. On creation it resets
 * the shared attachment fields, builds the type spinner, and fetches the teacher's class-course
 * list using the token in the stored profile. `onItemsSelected` keeps the selected class and
 * student id lists in step with the two `MultiSpinner`s. Picking one class loads its students,
 * while picking several disables the student spinner. Each attachment picker uploads the chosen
 * file at once through `AttachmentUploadTask`. `sendHomework` validates the inputs and then starts
 * one `TeacherHomeworkSendTask` per checked class-course, each carrying the static attachment
 * fields.
 */
package com.garvotec.edumobil.modules.teacherhomework;

import android.app.DatePickerDialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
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
import com.garvotec.edumobil.core.EDUBaseActivity;
import com.garvotec.edumobil.model.ClassCourseModel;
import com.garvotec.edumobil.model.DateTimeModel;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.studentdetail.StudentsRetrievalTask;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.utils.AttachmentUploadTask;
import com.garvotec.edumobil.utils.FileUtil;
import com.garvotec.edumobil.utils.MultiSpinner;
import com.garvotec.edumobil.view.DatePickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeacherHomeworkSendActivity extends EDUBaseActivity implements DatePickerDialog.OnDateSetListener,
MultiSpinner.MultiSpinnerListener {

    /**
     * Request codes that tell the two `FilePickerActivity` results apart in `onActivityResult`;
     * `ImagePicker` results are recognised separately through `shouldHandle`.
     */
    private static int REQUEST_CODE_IMAGE_VIDEO_PICKER = 4;
    private static int REQUEST_CODE_DOC_PICKER = 3;

    private AppCompatSpinner mSpinnerTypes;
    private MultiSpinner mSpinnerStudent;
    private MultiSpinner mSpinnerClass;

    private DatePickerFragment mDateTimeFragment;
    private DateTimeModel mDateTimeModel;

    /**
     * Holds the `subeVerilenDersID` values of the checked classes, rebuilt on each class
     * selection; `sendHomework` matches `classCourseModelList` entries against it.
     */
    List<String> selectedClassList = new ArrayList<>();
    /**
     * Holds the checked student ids. It is cleared whenever the class selection changes and
     * whenever more than one class is checked, so homework then goes out with an empty list.
     */
    List<String> selectedStudentList = new ArrayList<>();
    /**
     * Replaced by the retrieval result in `onCreate`; if the retrieval yields null it stays empty,
     * and no homework can be sent.
     */
    List<ClassCourseModel> classCourseModelList = new ArrayList<>();

    private RoundedImageView mAttachmentImage;
    private AppCompatTextView mAttachmentText;

    /**
     * Set by whichever picker returned last; `onCancelHomeworkButtonClicked` reads them to decide
     * between an upload-task call and a plain `finish`.
     */
    private String fileLocalPath;
    private String fileLocalName;

    /**
     * These are static, so they are shared by every instance and visible outside the class; each
     * `Homework` built in `sendHomework` copies their current values.
     */
    public static String odevEkiAdi;
    public static String odevEkiRelativePath;
    public static String odevEkiContentType;

    /**
     * Holds the most recently created instance and is passed as the context to every
     * `AttachmentUploadTask` started here.
     */
    static AppCompatActivity topActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared on each creation so that a new screen does not reuse attachment values held over
        // from an earlier one.
        odevEkiAdi = "";
        odevEkiRelativePath = "";
        odevEkiContentType = "";

        setContentView(R.layout.activity_teacherhomework_send);
        topActivity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mSpinnerTypes = (AppCompatSpinner) findViewById(R.id.spinnerTeacherHomeworkTypes);
        // Spinner ids reported back through onItemsSelected
        mSpinnerStudent = (MultiSpinner) findViewById(R.id.spinnerTeacherHomeworkStudent);
        // Each `MultiSpinner` reports selections back to this activity with its `spinnerId`. The
        // values 1938 and 1881 must stay equal to the ones compared in `onItemsSelected`.
        mSpinnerStudent.appCompatActivity = this;
        mSpinnerStudent.spinnerId = 1938;
        mSpinnerClass = (MultiSpinner) findViewById(R.id.spinnerTeacherHomeworkClass);
        mSpinnerClass.appCompatActivity = this;
        mSpinnerClass.spinnerId = 1881;
        Button btnSendHomework = (Button) findViewById(R.id.btnSendHomework);
        TextView labelHomeworkDueDate = (TextView) findViewById(R.id.labelHomeworkDueDate);
        labelHomeworkDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);
            }
        });
        btnSendHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHomework();
            }
        });

        // Homework Spinner
        String[] homework_types = getResources().getStringArray(R.array.homework_types);
        // Position 0 is the "select one" prompt, so positions 1 to 3 show `homework_types[0]` to
        // `[2]`. `sendHomework` rejects position 0 and sends the position itself as the type code,
        // and the array must hold at least three entries.
        List<String> homeworkTypeList = new ArrayList<String>();
        homeworkTypeList.add(getString(R.string.select_one));
        homeworkTypeList.add(homework_types[0]);
        homeworkTypeList.add(homework_types[1]);
        homeworkTypeList.add(homework_types[2]);
        ArrayAdapter<String> adapterHomeworkTypes = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, homeworkTypeList);
        adapterHomeworkTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerTypes.setAdapter(adapterHomeworkTypes);

        // Attachment Image
        mAttachmentImage = (RoundedImageView) findViewById(R.id.attachmentImageHomeworkSending);

        mAttachmentText = (AppCompatTextView) findViewById(R.id.attachmentTextHomework);

        // The anonymous subclass keeps the retrieved list for later matching before handing the
        // result to the base task's own `onPostExecute`.
        TeacherClassCourseRetrievalTask teacherClassCourseRetrievalTask = new TeacherClassCourseRetrievalTask(this, R.id.spinnerTeacherHomeworkClass) {
            @Override
            protected void onPostExecute(ArrayList<ClassCourseModel> result) {
                if (result != null) {
                    classCourseModelList = result;
                }
                super.onPostExecute(result);
            }
        };
        // Retrieve from preferences
        SharedPreferences sharedPreferences = this.getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
        UserProfile userProfile = BusinessManager.GetUserProfile(sharedPreferences);
        // The stored profile's token is the first execute argument the task receives.
        teacherClassCourseRetrievalTask.execute(userProfile.TokenID);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // `DatePicker` months start at 0, hence the +1; a picked month index of 2 is stored as 3
        // and shown in day.month.year form without zero padding.
        mDateTimeModel = new DateTimeModel(year, month+1, dayOfMonth);
        TextView labelHomeworkDueDate = (TextView) findViewById(R.id.labelHomeworkDueDate);
        String sDateText = getResources().getString(R.string.homework_due_date);
        labelHomeworkDueDate.setText(mDateTimeModel.day + "." + mDateTimeModel.month + "." + mDateTimeModel.year);
    }

    /**
     * Checks run in a fixed order (type, due date, description), and the first check that fails
     * shows a toast and stops the send.
     */
    private void sendHomework() {

        EditText txtHomeworkDescription = (EditText) findViewById(R.id.txtHomeworkDescription);

        // Read all data from the screen
        String sHomeworkDescription = txtHomeworkDescription.getText().toString();

        if (mSpinnerTypes.getSelectedItemPosition() == 0) {
            Toast.makeText(this, getResources().getString(R.string.select_homework_type), Toast.LENGTH_LONG).show();
            return;
        }

        if (mDateTimeModel == null) {
            Toast.makeText(this, getResources().getString(R.string.select_homework_due_date), Toast.LENGTH_LONG).show();
            return;
        }

        // Only an exactly empty description is rejected; text made only of spaces passes.
        if (sHomeworkDescription == null || (sHomeworkDescription != null && ("").equals(sHomeworkDescription))) {
            Toast.makeText(this, getResources().getString(R.string.please_fill_description), Toast.LENGTH_LONG).show();
            return;
        }

        // `mDateTimeModel` is set only from the picker that `showDatePickerDialog` stores in
        // `mDateTimeFragment`, so this condition holds whenever the checks above have passed.
        if (mDateTimeFragment != null && mDateTimeModel != null
                && sHomeworkDescription != null && !("").equals(sHomeworkDescription))
        {
            // When several classes are checked the student list is emptied, so each homework
            // targets whole classes rather than individual students.
            if (selectedClassList.size() > 1) {
                selectedStudentList.clear();
            }

            // Starts one send per matching class-course. If no class is checked, or the list never
            // loaded, nothing is sent and no message appears.
            for (ClassCourseModel classCourseModel : classCourseModelList) {
                if (selectedClassList.contains(classCourseModel.subeVerilenDersID)) {
                    sendHomework(txtHomeworkDescription, sHomeworkDescription, classCourseModel);
                }
            }
        }
    }

    /**
     * Builds a `Homework` for a single class-course and starts its send task with the stored
     * token. The description arrives as a parameter, so clearing the field after the first send
     * does not blank the models built later in the same loop.
     */
    private void sendHomework(final EditText txtHomeworkDescription, String sHomeworkDescription, ClassCourseModel classCourseModel) {
        if (classCourseModel != null) {
            // Create the homework model
            Homework homeworkModel = new Homework();
            homeworkModel.HomeworkDescription = sHomeworkDescription;
            // Both type fields get the spinner position, which `sendHomework` has already limited
            // to 1 to 3.
            homeworkModel.HomeworkTypeCode = mSpinnerTypes.getSelectedItemPosition();
            homeworkModel.homeworkType = mSpinnerTypes.getSelectedItemPosition();
            // Uses the same day.month.year format as the due-date label.
            homeworkModel.HomeworkDueDate = mDateTimeModel.day + "." + mDateTimeModel.month + "." + mDateTimeModel.year;
            homeworkModel.ClassCourseID = classCourseModel.subeVerilenDersID;
            // Verileri değişkene aktar.
            homeworkModel.ogrenciler = selectedStudentList;

            homeworkModel.odevEkiAdi = odevEkiAdi;
            homeworkModel.odevEkiContentType = odevEkiContentType;
            homeworkModel.odevEkiRelativePath = odevEkiRelativePath;

            // Retrieve from preferences
            SharedPreferences sharedPreferences = this.getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
            UserProfile userProfile = BusinessManager.GetUserProfile(sharedPreferences);

            // Create a homework send task
            TeacherHomeworkSendTask teacherHomeworkSendTask = new TeacherHomeworkSendTask(this, homeworkModel);
            teacherHomeworkSendTask.execute(userProfile.TokenID);
            // The field is cleared right after each task starts, before the server answers, so the
            // text is gone even if that send later fails.
            txtHomeworkDescription.setText("");
        }
    }

    private void showDatePickerDialog(View v) {
        mDateTimeFragment = DatePickerFragment.newInstance(TeacherHomeworkSendActivity.this);
        mDateTimeFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * When an attachment has been picked, this starts `AttachmentUploadTask` with `true` and does
     * not call `finish` here. With no attachment, or if an exception is thrown, the activity
     * simply finishes.
     */
    public void onCancelHomeworkButtonClicked(View view) {
        try {
            if (fileLocalName != null && fileLocalName.isEmpty() == false) {
                AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(
                        topActivity, fileLocalPath, fileLocalName, true, 2);
                attachmentUploadTask.execute();
            } else {
                // Close
                finish();
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            // Close
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This branch handles only the two `FilePickerActivity` request codes. A result with any
        // other code that is neither OK nor cancelled falls through to the `ImagePicker` check
        // below.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMAGE_VIDEO_PICKER) {
                ArrayList<MediaFile> files = data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
                if (files.size() > 0) {
                    fileLocalPath  = files.get(0).getPath();

                    if (files.get(0).getMimeType() != null) {

                        // The name is the file's name plus its MIME subtype, so "photo" with
                        // "image/jpeg" becomes "photo.jpeg"; without a MIME type, the path's
                        // extension is used instead.
                        fileLocalName = files.get(0).getName() + "."
                                + files.get(0).getMimeType().substring(files.get(0).getMimeType().lastIndexOf("/") + 1);
                    } else {
                        fileLocalName = files.get(0).getName() + "."
                                + fileLocalPath.substring(fileLocalPath.lastIndexOf(".") + 1);
                    }

                    // Drops everything before the last "/storage", so
                    // "/x/storage/emulated/0/a.jpg" becomes "/storage/emulated/0/a.jpg"; paths
                    // without "/storage" stay as they are.
                    if (fileLocalPath.contains("/storage")) {
                        fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                    }

                    // Images are previewed as a decoded bitmap and videos as an icon. Other file
                    // types leave the preview and label unchanged but are still uploaded below.
                    if (FileUtil.isImageFile(fileLocalPath)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(fileLocalPath);
                        mAttachmentImage.setImageBitmap(bitmap);
                        mAttachmentText.setText(fileLocalName);
                    } else if (FileUtil.isVideoFile(fileLocalPath)) {
                        mAttachmentImage.setImageResource(R.drawable.video_player);
                        mAttachmentText.setText(fileLocalName);
                    }

                    // The upload starts as soon as a file is picked; this picker passes 2 as the
                    // last argument, while the `ImagePicker` and `ChooserDialog` paths pass 0.
                    AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(
                            topActivity, fileLocalPath, fileLocalName, false, 2);
                    attachmentUploadTask.execute();
                }
            } else if (requestCode == REQUEST_CODE_DOC_PICKER) {
                ArrayList<MediaFile> files = data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
                if (files.size() > 0) {
                    fileLocalPath = files.get(0).getPath();

                    if (files.get(0).getMimeType() != null) {
                        fileLocalName = files.get(0).getName() + "."
                                + files.get(0).getMimeType().substring(files.get(0).getMimeType().lastIndexOf("/") + 1);
                    } else {
                        fileLocalName = files.get(0).getName() + "."
                                + fileLocalPath.substring(fileLocalPath.lastIndexOf(".") + 1);
                    }

                    if (fileLocalPath.contains("/storage")) {
                        fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                    }
                    // Documents always show the generic document icon, whatever their type.
                    mAttachmentImage.setImageResource(R.drawable.doc_large);
                    mAttachmentText.setText(fileLocalName);

                    AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(
                            topActivity, fileLocalPath, fileLocalName, false, 2);
                    attachmentUploadTask.execute();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, getResources().getString(R.string.no_selected), Toast.LENGTH_SHORT).show();
        }

        // This check runs regardless of the `resultCode` branch above, and the name is the last
        // path segment, so ".../DCIM/a.jpg" gives "a.jpg".
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            List<Image> images = ImagePicker.getImages(data);
            if (images.size() > 0) {
                fileLocalPath = images.get(0).getPath();


                fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/") + 1);

                if (fileLocalPath.contains("/storage")) {
                    fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                }
                if (FileUtil.isImageFile(fileLocalPath)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(fileLocalPath);
                    mAttachmentImage.setImageBitmap(bitmap);
                    mAttachmentText.setText(fileLocalName);
                } else if (FileUtil.isVideoFile(fileLocalPath)) {
                    mAttachmentImage.setImageResource(R.drawable.video_player);
                    mAttachmentText.setText(fileLocalName);
                }

                AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(
                        topActivity, fileLocalPath, fileLocalName, false, 0);
                attachmentUploadTask.execute();
            }
        }
        // Called last so that the base class also receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Offers two sources: item 0 opens `ImagePicker` for photos and videos in folder mode, and
     * item 1 opens a `ChooserDialog` starting at the external storage root.
     */
    public void onAttachmentImageHomeworkSendingClicked(View view) {
        final String[] choices = { getString(R.string.select_photo_video), getString(R.string.select_document)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_one);
        builder.setItems(choices, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    ImagePicker.create(TeacherHomeworkSendActivity.this)
                            .includeVideo(true)
                            .folderMode(true)
                            .start(); // start image picker activity
                } else if (i == 1) {
                    // Collects the paths chosen in the dialog; the dismiss listener reads it once
                    // the dialog closes.
                    final List<String> selectedPaths = new ArrayList<>();
                    new ChooserDialog(TeacherHomeworkSendActivity.this)
                            .withStartFile(Environment.getExternalStorageDirectory().getAbsolutePath())
                            // to handle the result(s)
                            .withChosenListener(new ChooserDialog.Result() {
                                @Override
                                public void onChoosePath(String path, File pathFile) {
                                    // Tapping a file toggles it in or out of `selectedPaths`;
                                    // tapping a directory only logs the current selection.
                                    if (pathFile.isDirectory()) {
                                        Log.e("FILEs", "list : " + selectedPaths );
                                    } else {
                                        if (selectedPaths.contains(path)) {
                                            selectedPaths.remove(path);
                                        } else {
                                            selectedPaths.add(path);
                                        }
                                    }
                                }
                            })
                            // to handle the back key pressed or clicked outside the dialog:
                            .withOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Runs however the dialog closes, including back or an outside
                                    // tap. Only the first path, in the order tapped, becomes the
                                    // attachment, and any others are ignored.
                                    if(selectedPaths.size()>0) {
                                        fileLocalPath = selectedPaths.get(0).toString();

                                        fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/") + 1);

                                        if (fileLocalPath.contains("/storage")) {
                                            fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                                        }
                                        mAttachmentImage.setImageResource(R.drawable.doc_large);
                                        mAttachmentText.setText(fileLocalName);

                                        AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(
                                                topActivity, fileLocalPath, fileLocalName, false, 0);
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
     * Opens `FilePickerActivity` for a single non-empty image or video, with camera capture
     * allowed; the result comes back under `REQUEST_CODE_IMAGE_VIDEO_PICKER`.
     */
    private void selectImageVideoFileFromGallery() {
        Intent intent = new Intent(TeacherHomeworkSendActivity.this, FilePickerActivity.class);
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
     * Opens `FilePickerActivity` for a single non-empty file with one of the listed document or
     * archive suffixes; the result comes back under `REQUEST_CODE_DOC_PICKER`.
     */
    private void selectDocFileFromDevice() {
        Intent intent = new Intent(TeacherHomeworkSendActivity.this, FilePickerActivity.class);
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
    public void onItemsSelected(boolean[] selected, int spinnerId) {
        // `classCounter` goes up on both branches and so always equals `i`, which maps checked
        // position `i` to `itemsIdList.get(i)`. For example, selected `{false, true, true}` adds
        // the ids at 1 and 2, so `itemsIdList` must be at least as long as `selected`.
        if (spinnerId == 1881) {
            selectedClassList.clear();
            int classCounter = 0;
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    this.selectedClassList.add(mSpinnerClass.itemsIdList.get(classCounter));
                    classCounter++;
                } else {
                    classCounter++;
                }
            }
            mSpinnerClass.setDefaultText(this.selectedClassList.size() + " " + getString(R.string.selected_class));

            // Sınıf sayısı birden fazla ise tüm öğrencileri getir.
            if (this.selectedClassList.size() > 1) {
                int studentCount = 0;
                selectedStudentList.clear();
                for (ClassCourseModel classCourseModel : this.classCourseModelList) {
                    if (selectedClassList.contains(classCourseModel.subeVerilenDersID)) {
                        studentCount += classCourseModel.studentCount;
                    }
                }
                mSpinnerStudent.setDefaultText(this.selectedClassList.size() + " "
                        + getString(R.string.classs)
                        + ", " + studentCount + " " + getString(R.string.selected_student));
                mSpinnerStudent.setEnabled(false);
            } else {
                // With zero or one class, the student spinner is enabled again and the checked
                // class's `sinifID` is used; the loop keeps the last match. Students are fetched
                // only when a class is checked, so unchecking all classes leaves the earlier
                // student items in place.
                selectedStudentList.clear();
                mSpinnerStudent.setEnabled(true);
                StudentsRetrievalTask studentsRetrievalTask = new StudentsRetrievalTask(this, R.id.spinnerTeacherHomeworkStudent);
                // Retrieve from preferences
                SharedPreferences sharedPreferences = this.getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
                UserProfile userProfile = BusinessManager.GetUserProfile(sharedPreferences);
                String sClassID = "";
                for (ClassCourseModel classCourseModel : this.classCourseModelList) {
                    if (selectedClassList.contains(classCourseModel.subeVerilenDersID)) {
                        sClassID = classCourseModel.sinifID;
                    }
                }
                if (selectedClassList != null && !selectedClassList.isEmpty()) {
                    studentsRetrievalTask.execute(userProfile.TokenID, sClassID);
                }
            }
        } else if (spinnerId == 1938) {
            // Uses the same position-to-id mapping as the class branch, here reading
            // `mSpinnerStudent.itemsIdList`.
            selectedStudentList.clear();
            int studentCounter = 0;
            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    selectedStudentList.add(this.mSpinnerStudent.itemsIdList.get(studentCounter));
                    studentCounter++;
                } else {
                    studentCounter++;
                }
            }
            mSpinnerStudent.setDefaultText(selectedStudentList.size() + " " + getString(R.string.selected_student));
        }
    }
}
