/*
 * Lets the user pick a class-course entry in a spinner and lists weekly question tracking rows for
 * it. onActivityCreated starts StudentClassCourseRetrievalTask, which fills the spinner. Each
 * selection starts a StudentQuestionTrackingRetrievalTask with the entry's subeVerilenDersID and
 * the token read from the shared preference file. The list's empty view shows a message until rows
 * arrive.
 */
package com.garvotec.edumobil.modules.studentquestion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassCourseModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

public class StudentQestionTrackingFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    public StudentQestionTrackingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_student_question_tracking, container, false);

        AppCompatSpinner spinner = view.findViewById(R.id.spinnerStudentCourseQuestionTracking);
        // The listener is set before the spinner has items. Selections come only after the
        // retrieval task sets its adapter.
        spinner.setOnItemSelectedListener(this);

        AppCompatTextView emptyText = view.findViewById(R.id.studentsQuestionTrackingEmptyText);
        emptyText.setText(getString(R.string.student_question_tracking_empty_message));

        ListView listView = view.findViewById(R.id.listViewStudentsQuestionTracking);
        // The empty view shows while the list has no adapter or the adapter has no rows, which
        // covers the time before the first selection.
        listView.setEmptyView(emptyText);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SharedPreferences prefs = getActivity().getSharedPreferences(Constants.PREFERENCE_FILENAME,
                Context.MODE_PRIVATE);
        UserProfile userProfile = BusinessManager.GetUserProfile(prefs);

        StudentClassCourseRetrievalTask retrievalTask = new StudentClassCourseRetrievalTask(getActivity());
        retrievalTask.execute(userProfile.TokenID);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // The item is cast straight to ClassCourseModel. The spinner's adapter holds only such
        // items, set by StudentClassCourseRetrievalTask.
        ClassCourseModel model = (ClassCourseModel) adapterView.getItemAtPosition(i);

        // The entry's id goes in through the constructor, while the token goes in as the single
        // execute argument.
        StudentQuestionTrackingRetrievalTask retrievalTask = new StudentQuestionTrackingRetrievalTask(getActivity(), model.subeVerilenDersID);
        retrievalTask.execute(BusinessManager.GetUserProfile(getActivity().getSharedPreferences(Constants.PREFERENCE_FILENAME,
                Context.MODE_PRIVATE)).TokenID);

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
