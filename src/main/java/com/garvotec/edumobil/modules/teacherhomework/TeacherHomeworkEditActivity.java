/*
 * Shows one existing homework, passed in through the intent extras, and lets the teacher change
 * its type, due date and description, or delete it, through one Retrofit endpoint. onCreate fills
 * the views from the extras and keeps the attachment name, path and content type in fields that
 * the save and attachment handlers read later. Picking a date in onDateSet stores mDateTimeModel,
 * which editHomeWork then prefers over the label text. editHomeWork checks the spinner and due
 * date, builds a Homework from the extras and the current views, and sends it with the "edit"
 * action. deleteHomeWork, reached only through the confirmation dialog's positive button, sends
 * the extras' values with the "delete" action. On a true response both finish with RESULT_OK; on
 * false the screen stays open.
 */
package com.garvotec.edumobil.modules.teacherhomework;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.core.EDUBaseActivity;
import com.garvotec.edumobil.model.AttachmentType;
import com.garvotec.edumobil.model.DateTimeModel;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.HomeworkStatus;
import com.garvotec.edumobil.view.DatePickerFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class TeacherHomeworkEditActivity extends EDUBaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Holds this activity so the progress dialogs and their strings get an activity Context.
     */
    private AppCompatActivity mActivity;
    ProgressDialog m_AlertView = null;
    private Spinner mSpinnerTypes;
    /**
     * Stays null until the user picks a date; while null, editHomeWork sends the due date label
     * text as it came from the extras.
     */
    private DateTimeModel mDateTimeModel;
    private DatePickerFragment mDateTimeFragment;
    private RetroInterface retroInterface;
    /**
     * The three attachment fields are copied from the extras in onCreate and later read by
     * editHomeWork and onAttachmentImageHomeworkEditClicked.
     */
    public String mOdevEkiAdi;
    public String mOdevEkiRelativePath;
    public String mOdevEkiContentType;

    /**
     * Both buttons of the delete confirmation share this listener; only the positive button starts
     * deletion, and the negative one just lets the dialog close.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teacherhomework_edit);
        // One Retrofit service per activity instance, used by both the edit and the delete
        // request.
        retroInterface = RetroClient.getClient().create(RetroInterface.class);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mActivity = this;

        AppCompatImageView mBackImageView = (AppCompatImageView) findViewById(R.id.imageViewBack);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();

        // Local copy used only to fill the views; with no extras the spinner selection below comes
        // from a freshly constructed Homework.
        Homework homework = new Homework();

        if (extras != null) {
            homework.HomeworkCourse = extras.getString("HomeworkCourse");
            homework.ClassCourse = extras.getString("ClassCourse");
            // Bundle.getInt returns 0 for a missing key, and 0 is also the hint position in the
            // spinner built below.
            homework.HomeworkTypeCode = extras.getInt("HomeworkTypeCode");
            homework.homeworkType = extras.getInt("HomeworkType");
            homework.HomeworkDueDate = extras.getString("HomeworkDueDate");
            homework.HomeworkDescription = extras.getString("HomeworkDescription");
            mOdevEkiAdi = extras.getString("odevEkiAdi");
            mOdevEkiRelativePath = extras.getString("odevEkiRelativePath");
            mOdevEkiContentType = extras.getString("odevEkiContentType");

            TextView lblClass = (TextView) findViewById(R.id.labelTeacherHomeworkClass);
            lblClass.setText(homework.HomeworkCourse + " (" + homework.ClassCourse + ")");

            EditText txtHomeworkDescription = (EditText) findViewById(R.id.txtHomeworkDescription);

            TextView lblTxtStatus = (TextView) findViewById(R.id.labelTeacherHomeworkStatus);
            // The HomeworkStatus extra is used as an enum ordinal, and the label text is then
            // picked by that constant's getValue().
            lblTxtStatus.setText(GetHomeworkStatusString(HomeworkStatus.values()[extras.getInt("HomeworkStatus")]));

            txtHomeworkDescription.setText(homework.HomeworkDescription);

            final TextView lblDueDate = (TextView) findViewById(R.id.labelHomeworkDueDate);
            lblDueDate.setText(homework.HomeworkDueDate);

            lblDueDate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDatePickerDialog(v);
                }
            });

            TextView attachmentText = findViewById(R.id.attachmentTextHomework);
            attachmentText.setText(mOdevEkiAdi);
            RoundedImageView attachmentImage = (RoundedImageView) findViewById(R.id.attachmentImageHomeworkDetail);
            // The hourglass stays only when the content type matches none of the cases below.
            attachmentImage.setImageResource(R.drawable.hourglass);

            // Image attachments are loaded by Glide from the path; skipMemoryCache makes each load
            // go through the disk cache or the network, and add_large shows while it loads.
            if (this.mOdevEkiContentType.equalsIgnoreCase(AttachmentType.IMAGE.toString())) {
                Glide.with(getContext()).load(this.mOdevEkiRelativePath).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).placeholder(R.drawable.add_large).into(attachmentImage);
            } else {
                // An empty type, NONE, or the literal text "null" counts as no attachment: the
                // hide icon is shown and the name is replaced by the no-attachment message.
                if (this.mOdevEkiContentType.isEmpty() || this.mOdevEkiContentType.equalsIgnoreCase(AttachmentType.NONE.toString()) || this.mOdevEkiContentType.equalsIgnoreCase("null")) {
                    attachmentImage.setImageResource(R.drawable.hide_large);
                    attachmentText.setText(R.string.messages_no_attachment);
                } else {
                    // Video and document get fixed icons; any other type keeps the hourglass.
                    if (this.mOdevEkiContentType.equalsIgnoreCase(AttachmentType.VIDEO.toString()))
                        attachmentImage.setImageResource(R.drawable.video_player);
                    else if (this.mOdevEkiContentType.equalsIgnoreCase(AttachmentType.DOCUMENT.toString()))
                        attachmentImage.setImageResource(R.drawable.doc_large);
                }
            }

        }

        this.mSpinnerTypes = (Spinner) findViewById(R.id.spinnerTeacherHomeworkTypes);
        Button btnEditHomework = (Button) findViewById(R.id.btnEditHomework);

        btnEditHomework.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                editHomeWork();
            }
        });

        // Position 0 is the hint and positions 1 to 3 hold typeList[0] to typeList[2], so spinner
        // position n shows typeList[n-1], and the position itself is what gets sent as the type.
        String[] typeList = getResources().getStringArray(R.array.homework_types);

        List<String> spinnerArray = new ArrayList<String>();

        spinnerArray.add(getString(R.string.select_one)); //a hint
        spinnerArray.add(typeList[0]);
        spinnerArray.add(typeList[1]);
        spinnerArray.add(typeList[2]);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        this.mSpinnerTypes.setAdapter(adapter);

        // HomeworkTypeCode is used directly as the spinner position, so code 2 selects
        // typeList[1], and code 0 leaves the hint selected.
        this.mSpinnerTypes.setSelection(homework.HomeworkTypeCode);

    }

    /**
     * Validates the form, builds the Homework from the extras and the current views, and sends it
     * as an "edit" request.
     */
    public void editHomeWork() {

        m_AlertView = new ProgressDialog(mActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        CharSequence message = mActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);

        // Position 0 is the hint entry, so no real type is selected yet.
        final int seletectedItemID = this.mSpinnerTypes.getSelectedItemPosition();

        if (seletectedItemID == 0) {
            Toast.makeText(this, getResources().getString(R.string.select_homework_type), Toast.LENGTH_LONG).show();
            return;
        }

        final TextView lblHomeworkDueDate = (TextView) findViewById(R.id.labelHomeworkDueDate);
        CharSequence homeworkDueDateValue = lblHomeworkDueDate.getText();

        // An empty label means no due date came in the extras and none has been picked.
        if ("".equalsIgnoreCase(homeworkDueDateValue.toString())) {
            Toast.makeText(this, getResources().getString(R.string.select_homework_due_date), Toast.LENGTH_LONG).show();
            return;
        }

        // HomeworkID and ClassCourseID exist only in the extras, so without extras no request is
        // sent.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            EditText txtHomeworkDescription = (EditText) findViewById(R.id.txtHomeworkDescription);

            Homework homework = new Homework();
            homework.HomeworkId = extras.getString("HomeworkID");
            homework.ClassCourseID = extras.getString("ClassCourseID");
            homework.HomeworkDescription = txtHomeworkDescription.getText().toString();
            homework.HomeworkDueDate = lblHomeworkDueDate.getText().toString();

            // A picked date rebuilds the same day.month.year text that onDateSet put on the label.
            if (this.mDateTimeModel != null) {
                homework.HomeworkDueDate =
                        this.mDateTimeModel.day + "." + this.mDateTimeModel.month + "." + this.mDateTimeModel.year;
            }

            // Both type fields get the spinner position, for example 3 for typeList[2].
            homework.homeworkType = this.mSpinnerTypes.getSelectedItemPosition();
            homework.HomeworkTypeCode = this.mSpinnerTypes.getSelectedItemPosition();

            // The session token comes from the stored user profile in the app's preferences file
            // (mode 0 is private).
            UserProfile profileObject = BusinessManager.GetUserProfile(getApplicationContext()
                    .getSharedPreferences(Constants.PREFERENCE_FILENAME, 0));

            homework.odevEkiAdi = this.mOdevEkiAdi;
            homework.odevEkiContentType = this.mOdevEkiContentType;

            // The path is cut to start at "EDU_UPLOADS", so "a/b/EDU_UPLOADS/x.png" is sent as
            // "EDU_UPLOADS/x.png"; an empty path is sent as "".
            if (!this.mOdevEkiRelativePath.isEmpty()) {
                homework.odevEkiRelativePath = this.mOdevEkiRelativePath.substring(this.mOdevEkiRelativePath.indexOf("EDU_UPLOADS"));
            } else {
                homework.odevEkiRelativePath = "";
            }

            // Every callback path below dismisses this loading dialog.
            getMessageBox().showLoadingDialog(getResources().getString(R.string.alert_loading_message));

            // The same endpoint handles edit and delete; the action string selects which.
            Call<Boolean> request = retroInterface.TeacherHomeWorkEdit(profileObject.TokenID, "edit", homework);
            request.enqueue(new EDUCallback<Boolean>(this) {
                @Override
                public void onSuccess(Response<Boolean> response) {

                    boolean operationResult = response.body();

                    // On false the screen stays open with the user's changes so the save can be
                    // retried.
                    getMessageBox().showToast(getString(operationResult ? R.string.success : R.string.edit_failed));

                    getMessageBox().dismissDialog();
                    if (!operationResult) {
                        return;
                    }
                    // A sticky event is kept by EventBus and delivered even to a subscriber that
                    // registers after this post, so the homework list can refresh once it is shown
                    // again.
                    EventBus.getDefault().postSticky(new TeacherHomeworksFragment.UpdateListView());
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                protected void onAPIError(String code, String errorBody) {
                    super.onAPIError(code, errorBody);
                    getMessageBox().dismissDialog();
                }
            });
        }

    }

    /**
     * DatePicker months start at 0, hence the +1; monthOfYear 0 and dayOfMonth 5 give the label
     * "5.1.<year>", with no zero padding.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.mDateTimeModel = new DateTimeModel(year,
                monthOfYear + 1, dayOfMonth);

        final TextView lblDueDate = (TextView) findViewById(R.id.labelHomeworkDueDate);
        lblDueDate.setText(this.mDateTimeModel.day + "." + this.mDateTimeModel.month + "." + this.mDateTimeModel.year);
    }

    /**
     * Passes this activity, which implements OnDateSetListener, to the fragment.
     */
    private void showDatePickerDialog(View v) {
        this.mDateTimeFragment = DatePickerFragment.newInstance(this);
        this.mDateTimeFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Builds the request only from the extras, so unsaved edits on screen are ignored, and sends
     * it as a "delete" request.
     */
    public void deleteHomeWork() {

        m_AlertView = new ProgressDialog(mActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        CharSequence message = mActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            Homework homework = new Homework();
            homework.HomeworkId = extras.getString("HomeworkID");
            homework.ClassCourseID = extras.getString("ClassCourseID");
            homework.HomeworkDescription = extras.getString("HomeworkDescription");
            homework.HomeworkDueDate = extras.getString("HomeworkDueDate");

            UserProfile profileObject = BusinessManager.GetUserProfile(getApplicationContext()
                    .getSharedPreferences(Constants.PREFERENCE_FILENAME, 0));

            getMessageBox().showLoadingDialog(getResources().getString(R.string.alert_loading_message));

            Call<Boolean> request = retroInterface.TeacherHomeWorkEdit(profileObject.TokenID, "delete", homework);
            request.enqueue(new EDUCallback<Boolean>(this) {
                @Override
                public void onSuccess(Response<Boolean> response) {
                    boolean operationResult = response.body();

                    getMessageBox().showToast(getString(operationResult ? R.string.success : R.string.delete_failed));

                    getMessageBox().dismissDialog();

                    // A successful delete returns "result" = 1 with RESULT_OK; on false the
                    // activity stays open.
                    Intent returnIntent = new Intent();
                    if (operationResult == true) {
                        returnIntent.putExtra("result", 1);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                }

                @Override
                protected void onAPIError(String code, String errorBody) {
                    super.onAPIError(code, errorBody);
                    getMessageBox().dismissDialog();
                }
            });
        }

    }

    /**
     * Asks for confirmation; builder.show() builds and shows its own dialog, and
     * dialogClickListener decides whether deleteHomeWork runs.
     */
    public void onDeleteHomeworkClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(getResources().getDrawable(R.drawable.attention))
                .setTitle(R.string.attention_please)
                .setMessage(R.string.are_you_sure)
                .setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener)
                .create();

        builder.show();
    }

    /**
     * Indexes the homework_status string array by the status's getValue(), not by its ordinal.
     */
    private String GetHomeworkStatusString(HomeworkStatus status) {
        Resources res = getResources();
        String[] homework_status = res.getStringArray(R.array.homework_status);
        return homework_status[status.getValue()];
    }

    /**
     * Picks a MIME type by substring in the attachment name, and the first match wins, so
     * "a.pdf.txt" opens as PDF; ".mp3" is sent as audio/x-wav and ".png" as image/jpeg.
     */
    public void onAttachmentImageHomeworkEditClicked(View view) {

        if (this.mOdevEkiAdi.contains(".pdf")) {
            openInIntent("application/pdf");
        } else if (this.mOdevEkiAdi.contains(".wav") || this.mOdevEkiAdi.contains(".mp3")) {
            openInIntent("audio/x-wav");
        } else if (this.mOdevEkiAdi.contains(".gif")) {
            openInIntent("image/gif");
        } else if (this.mOdevEkiAdi.contains(".jpg") || this.mOdevEkiAdi.contains(".jpeg") || this.mOdevEkiAdi.contains(".png")) {
            openInIntent("image/jpeg");
        } else if (this.mOdevEkiAdi.contains(".txt")) {
            openInIntent("text/plain");
        } else if (this.mOdevEkiAdi.contains(".3gp") || this.mOdevEkiAdi.contains(".mpg") || this.mOdevEkiAdi.contains(".mpeg") || this.mOdevEkiAdi.contains(".mpe") || this.mOdevEkiAdi.contains(".mp4") || this.mOdevEkiAdi.contains(".avi")) {
            openInIntent("video/*");
        } else {
            // The first constructor argument fills the action slot, which setAction then replaces,
            // so this becomes a plain view intent with no MIME type.
            Intent intentFileOpen = new Intent(Intent.CATEGORY_BROWSABLE, Uri.parse(this.mOdevEkiRelativePath));
            intentFileOpen.setAction(Intent.ACTION_VIEW);
            startActivity(intentFileOpen);
        }
    }

    /**
     * Opens the attachment path with an explicit MIME type so the system can choose a matching
     * viewer.
     */
    private void openInIntent(String type) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(this.mOdevEkiRelativePath), type);
        startActivity(intent);
    }

    /**
     * Closes the screen without saving.
     */
    public void onOkButtonClickedEditHomework(View view) {
        finish();
    }
}
