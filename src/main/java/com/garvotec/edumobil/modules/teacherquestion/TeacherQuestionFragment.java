/*
 * Lets a teacher pick a teacher type and then a class course, and opens the student question
 * details screen for that pair. The type spinner holds a fixed three-entry list whose first entry
 * is a placeholder; choosing entry 1 or 2 starts a TeacherClassByTypeRetrievalTask that fills the
 * class spinner with ClassCourseModel items, sending the selected position as the type. The button
 * then checks both selections and either shows a validation dialog or starts
 * TeacherQuestionStudentDetailsActivity. The position index itself is the type id sent to the
 * server and to the next screen, so the order of typeList matters.
 */
package com.garvotec.edumobil.modules.teacherquestion;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassCourseModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;
import java.util.List;

public class TeacherQuestionFragment extends Fragment {

    //region - Members

    private Spinner mTeacherType = null;
    /**
     * Filled by the retrieval task, which finds the same spinner by id in the activity rather than
     * through this field.
     */
    private Spinner mTeacherQuestionClasses = null;
    private FragmentActivity mActivity = null;
    private TextView mQuestionWeek = null;
    /**
     * Spinner also reports its initial selection, position 0, once laid out; the position check
     * below keeps that from starting a request.
     */
    private AdapterView.OnItemSelectedListener onTeacherTypeSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                if (mTeacherType != null) {
                    // Position doubles as the type id: 1 for the my_branchs entry, 2 for the
                    // my_adviser_students entry.
                    int teacherTypeID = mTeacherType.getSelectedItemPosition();
                    if (teacherTypeID > 0) {
                        // A new task is built each time because an AsyncTask instance can execute
                        // only once; picking another type later replaces the class spinner's
                        // adapter when that request finishes.
                        TeacherClassByTypeRetrievalTask mTeacherClassRetrievalTask = new TeacherClassByTypeRetrievalTask(mActivity, R.id.spinnerTeacherQuestionClasses);
                        // The token comes from the stored user profile; mode 0 is private mode.
                        SharedPreferences prefs = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
                        UserProfile userProfile = BusinessManager.GetUserProfile(prefs);
                        // The position is turned into a string because the task takes String
                        // arguments.
                        mTeacherClassRetrievalTask.execute(userProfile.TokenID, teacherTypeID + "");
                    }
                }
            } catch (Exception e) {
                // Failures such as a missing stored profile are logged and shown as a short toast
                // instead of crashing the selection callback.
                e.printStackTrace();
                Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    //endregion

    //region - Override Fragment

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_teacher_question, container, false);
        // Cached for the listener and dialog, which run while this fragment is attached.
        mActivity = getActivity();
        mTeacherType = view.findViewById(R.id.spinnerTeacherType);
        mTeacherQuestionClasses = view.findViewById(R.id.spinnerTeacherQuestionClasses);
        Button btnGetQuestionList = view.findViewById(R.id.btnGetStudentQuestions);
        btnGetQuestionList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStudentQuestionsActivity();
            }
        });

        // Entry order fixes the type ids: index 0 is the placeholder, 1 and 2 are the real
        // choices.
        List<String> typeList = new ArrayList<>();
        typeList.add(getString(R.string.select_one));
        typeList.add(getString(R.string.my_branchs));
        typeList.add(getString(R.string.my_adviser_students));
        ArrayAdapter teacherTypeAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, typeList);
        teacherTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTeacherType.setAdapter(teacherTypeAdapter);
        // The listener is attached after the adapter, and the default selection is the
        // placeholder, so no request is sent until the user picks a type.
        mTeacherType.setOnItemSelectedListener(onTeacherTypeSelected);
        return view;
    }

    //endregion

    //region - Private Methods

    private void openStudentQuestionsActivity() {
        int teacherTypeID = mTeacherType.getSelectedItemPosition();
        // Null when the class spinner has no adapter yet or the loaded list was empty.
        ClassCourseModel classCourseModel = (ClassCourseModel) mTeacherQuestionClasses.getSelectedItem();
        // Either the placeholder type or no loaded class course shows the validation dialog
        // instead of opening the next screen.
        if (teacherTypeID <= 0 || classCourseModel == null) {
            AlertDialog.Builder validationDialog = new AlertDialog.Builder(mActivity);
            validationDialog.setTitle(R.string.question_title);
            validationDialog.setMessage(R.string.question_message);
            validationDialog.setCancelable(true);
            validationDialog.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            validationDialog.create().show();
        } else {
            // The extra keys must match those read by TeacherQuestionStudentDetailsActivity,
            // "ClassCourseID" and "TeacherTypeID".
            Intent intent = new Intent(getActivity().getApplicationContext(), TeacherQuestionStudentDetailsActivity.class);
            Bundle extras = new Bundle();
            extras.putString("ClassCourseID", classCourseModel.subeVerilenDersID);
            extras.putInt("TeacherTypeID", teacherTypeID);
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    //endregion

}
