/*
 * Shows the students' evaluations for one homework and sends the teacher's changes back. onCreate
 * reads HomeworkID from the extras and starts TeacherHomeworkEvaluationRetrievalTask, which later
 * puts a TeacherHomeworkStudentEvaluationAdapter on listViewStudentsEvaluation. The complete
 * button reads the evaluations back from that adapter, wraps them with the homework id in a
 * HomeworkEvaluationModel, and passes it to TeacherHomeworkEvaluationSendTask. Both tasks get the
 * session token from the stored user profile.
 */
package com.garvotec.edumobil.modules.teacherhomework;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.TeacherHomeworkStudentEvaluationAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.HomeworkEvaluationModel;
import com.garvotec.edumobil.model.HomeworkStudentEvaluationModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;
import java.util.Arrays;

public class TeacherHomeworkEvaluationActivity extends AppCompatActivity {

    private AppCompatActivity mActivity;
    private ListView mListView;

    /**
     * Stays null when the activity starts without extras; both tasks receive it as given.
     */
    private String mHomeworkID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView (R.layout.activity_teacherhomework_evaluation);

        mActivity = this;

        final Button btnCompleteHomework = ( Button ) findViewById( R.id.btnCompleteEvaluation );
        mListView = ( ListView ) findViewById( R.id.listViewStudentsEvaluation );

        AppCompatImageView mBackImageView = (AppCompatImageView) findViewById(R.id.imageViewBack);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnCompleteHomework.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                completeEvaluation();
            }
        });

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            this.mHomeworkID = extras.getString("HomeworkID");
        }

        // The task runs asynchronously, so the list stays empty until its onPostExecute sets the
        // adapter.
        this.updateEvaluationList();

    }

    private void updateEvaluationList() {
        TeacherHomeworkEvaluationRetrievalTask task = new TeacherHomeworkEvaluationRetrievalTask( mActivity );

        UserProfile profileObject = BusinessManager.GetUserProfile( this.mActivity.getSharedPreferences( Constants.PREFERENCE_FILENAME, 0 ) );

        // The parameter order matters: the task reads the token as params[0] and the homework id
        // as params[1].
        task.execute( profileObject.TokenID, this.mHomeworkID );
    }

    private void completeEvaluation() {
        // No adapter exists until a non-empty list has loaded, and in that case nothing is sent.
        TeacherHomeworkStudentEvaluationAdapter homeworkAdapter = (TeacherHomeworkStudentEvaluationAdapter) this.mListView.getAdapter();

        if( homeworkAdapter != null ) {
            HomeworkStudentEvaluationModel[] studentModelEvaluationList = homeworkAdapter.getEvaluations();

            if( studentModelEvaluationList != null ) {
                // The array is copied into an ArrayList for the model's ClassHomeworkList field.
                ArrayList<HomeworkStudentEvaluationModel> dataSourceList = new ArrayList<HomeworkStudentEvaluationModel>(
                        Arrays.asList( studentModelEvaluationList) );

                HomeworkEvaluationModel evaluationModel = new HomeworkEvaluationModel();
                evaluationModel.HomeworkId = this.mHomeworkID;
                evaluationModel.ClassHomeworkList = dataSourceList;

                TeacherHomeworkEvaluationSendTask task = new TeacherHomeworkEvaluationSendTask( mActivity );

                UserProfile profileObject = BusinessManager.GetUserProfile( this.mActivity.getSharedPreferences( Constants.PREFERENCE_FILENAME, 0 ) );
                // The model must be set before execute, because execute only passes the token.
                task.setEvaluationModel( evaluationModel );

                task.execute( profileObject.TokenID );
            }
        }
    }

    /**
     * Closes the screen without sending the evaluations.
     */
    public void onCancelEvaluationButtonClicked(View view) {
        finish();
    }
}
