/*
 * Shows a spinner of classes and a list of students, and reacts to choices in both. Once the
 * activity exists, a TeacherClassRetrievalTask fills the spinner, found by its view id. Choosing a
 * class starts a StudentsRetrievalTask that fills the list, and tapping a student starts a
 * StudentDetailRetrievalTask. Each step reads the user profile from the shared preference file and
 * passes its TokenID as the first task argument. Both listeners use mActivity, which is assigned
 * only in onActivityCreated.
 */
package com.garvotec.edumobil.modules.studentdetail;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.teacherattendance.TeacherClassRetrievalTask;
import com.garvotec.edumobil.types.Constants;

public class StudentInformationFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    private Spinner mSpinner;
    private FragmentActivity mActivity;
    private ListView mListView;

    /**
     * Handles a tap on a row. The row item is cast to StudentInformation, and its OgrenciID is
     * sent with the token to StudentDetailRetrievalTask. An exception anywhere in this path, such
     * as a failed cast, is caught and shown as a short toast instead of propagating.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                StudentInformation studentInformationModel = (StudentInformation) parent.getItemAtPosition(position);
                // A row with no item is ignored, so no task starts for it.
                if (studentInformationModel == null) return;

                SharedPreferences prefs = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME,
                        Context.MODE_PRIVATE);
                UserProfile userProfile = BusinessManager.GetUserProfile(prefs);

                StudentDetailRetrievalTask retrievalTask = new StudentDetailRetrievalTask(mActivity);
                retrievalTask.execute(userProfile.TokenID, studentInformationModel.OgrenciID);

            } catch (Exception ex) {

                Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();

            }

        }
    };

    public StudentInformationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_student_intormation, container, false);

        mSpinner = view.findViewById(R.id.spinnerStudentInformationClasses);
        mListView = view.findViewById(R.id.listViewStudents);

        TextView v = view.findViewById(R.id.DetailIdle1);
        // This view takes the app-wide colour from BusinessManager, so it matches the current
        // theme colour.
        v.setBackgroundColor(BusinessManager.getCurrentAppColor());

        mSpinner.setOnItemSelectedListener(this);
        mListView.setOnItemClickListener(onItemClickListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity is cached here for the listeners, which run later on the UI thread.
        mActivity = getActivity();
        SharedPreferences prefs = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME,
                Context.MODE_PRIVATE);

        UserProfile userProfile = BusinessManager.GetUserProfile(prefs);

        // The task gets only the spinner's view id and looks the spinner up itself. Filling it can
        // then fire onItemSelected through the listener set in onCreateView.
        TeacherClassRetrievalTask classTask = new TeacherClassRetrievalTask(mActivity, R.id.spinnerStudentInformationClasses);
        classTask.execute(userProfile.TokenID);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        try {
            // Reads the spinner's current item rather than using the position argument. It is null
            // when the spinner has no items, and then nothing is loaded.
            ClassModel selectedClass = (ClassModel) mSpinner.getSelectedItem();

            if (selectedClass != null) {
                SharedPreferences prefs = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME,
                        Context.MODE_PRIVATE);
                UserProfile userProfile = BusinessManager.GetUserProfile(prefs);

                // The one-argument constructor leaves the spinner view id at 0, so the task's job
                // here is to fill the student list.
                StudentsRetrievalTask retrievalTask = new StudentsRetrievalTask(mActivity);
                retrievalTask.execute(userProfile.TokenID, selectedClass.sinifID);
            }

        } catch (Exception e) {

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
