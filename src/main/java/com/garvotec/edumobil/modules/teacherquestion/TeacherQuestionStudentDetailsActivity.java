/*
 * Shows the students and their question counts for one class course and sends the entered values
 * back. It reads the "ClassCourseID" and "TeacherTypeID" extras set by TeacherQuestionFragment and
 * starts TeacherQuestionStudentDetailsRetrievalTask, which finds this activity's list view and
 * label by id and installs a TeacherQuestionStudentEntryAdapter. The complete button reads the
 * entries back from that adapter and hands them to TeacherQuestionSendTask with the same token,
 * class course id and type used for loading.
 */
package com.garvotec.edumobil.modules.teacherquestion;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.TeacherQuestionStudentEntryAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.StudentQuestionModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;
import java.util.Arrays;

public class TeacherQuestionStudentDetailsActivity extends AppCompatActivity {

    //region - Members

    private String mClassCourseID;
    /**
     * Stays 0 if the extra is absent.
     */
    private int mTeacherTypeID;
    private ListView mListView;
    /**
     * Held as FragmentActivity because both tasks take that type; AppCompatActivity extends it.
     */
    private FragmentActivity mActivity;
    private TextView mWeekLabel;

    //endregion

    //region - Override AppCompatActivity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacherquestion_studentdetails);

        // Üst Status ve Bildirim çubuğunu gizlemek için kullanıyoruz.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Event for button back
        AppCompatImageView imageBack = this.findViewById(R.id.imageViewBack);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must be set before updateStudentQuestions runs, since that method and the tasks use it.
        mActivity = this;
        mWeekLabel = findViewById(R.id.txtWeekLabel);
        Button btnCompleteQuestions = findViewById(R.id.btnCompleteQuestions);
        mListView = findViewById(R.id.listViewStudentsQuestions);
        Bundle extras = getIntent().getExtras();
        // Without extras the class course id stays null, and string concatenation puts the text
        // "null" into the request URL.
        if (extras != null) {
            mTeacherTypeID = extras.getInt("TeacherTypeID");
            mClassCourseID = extras.getString("ClassCourseID");
        }
        btnCompleteQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completeQuestionEntry();
            }
        });
        // Get student question details
        updateStudentQuestions();
    }

    /**
     * Called once from onCreate, so the list is loaded only when the screen opens.
     */
    private void updateStudentQuestions() {
        SharedPreferences prefs = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
        UserProfile userProfile = BusinessManager.GetUserProfile(prefs);
        TeacherQuestionStudentDetailsRetrievalTask mStudentQuestionsRetrievalTask
                = new TeacherQuestionStudentDetailsRetrievalTask(mActivity);
        // Argument order must match the task's params: token, class course id, type as text.
        mStudentQuestionsRetrievalTask.execute(userProfile.TokenID, mClassCourseID, mTeacherTypeID + "");
    }

    //endregion

    //region - Private Methods

    private void completeQuestionEntry() {
        // The adapter is present only after the retrieval task bound at least one student; until
        // then the button does nothing.
        TeacherQuestionStudentEntryAdapter adapter = (TeacherQuestionStudentEntryAdapter) mListView.getAdapter();
        if (adapter != null) {
            StudentQuestionModel[] studentQuestinos = adapter.getStudentQuestinos();
            if (studentQuestinos != null) {
                // Copied into an ArrayList because setStudentList takes that type and
                // Arrays.asList returns a fixed-size list view.
                ArrayList<StudentQuestionModel> studentList = new ArrayList<StudentQuestionModel>(Arrays.asList(studentQuestinos));
                TeacherQuestionSendTask mQuestionSendTask = new TeacherQuestionSendTask(mActivity);
                SharedPreferences prefs = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
                UserProfile userProfile = BusinessManager.GetUserProfile(prefs);
                mQuestionSendTask.setStudentList(studentList);
                // A new task is sent on every press, so pressing twice posts the list twice.
                mQuestionSendTask.execute(userProfile.TokenID, mClassCourseID, mTeacherTypeID + "");
            }
        }
    }

    //endregion
}
