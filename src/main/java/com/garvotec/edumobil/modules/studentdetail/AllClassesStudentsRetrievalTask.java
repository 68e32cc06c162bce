/*
 * Collects the students of every real class in the given list while a modal progress dialog shows,
 * and leaves the combined list in
 * MessagesDestinationSelectionParentsActivity.allClassesStudentInformationList. Classes are
 * fetched one after another with StudentsRetrievalTask.GetStudents, using the token passed to
 * execute. Readers of that static field must wait for onPostExecute, since it is written only
 * there.
 */
package com.garvotec.edumobil.modules.studentdetail;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.modules.message.MessagesDestinationSelectionParentsActivity;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Tüm sınıfların öğrencilerini getirir (veliye mesajda "Tüm Sınıflar" seçimi).
 */
public class AllClassesStudentsRetrievalTask extends AsyncTask<String, Void, ArrayList<StudentInformation>> {

    private final String m_ApiUrl = Constants.API_URL + "/studentlist?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    private List<ClassModel> mClassList;

    public AllClassesStudentsRetrievalTask(FragmentActivity activity, List<ClassModel> classList) {
        mFragmentActivity = activity;
        mClassList = classList;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<StudentInformation> doInBackground(String... strings) {
        // Starts empty and is never null, so a complete failure produces an empty list rather than
        // null.
        ArrayList<StudentInformation> list = new ArrayList<>();
        for (ClassModel classModel : mClassList) {
            // 1881 is the "all classes" entry of the class spinner, not a class
            if ("1881".equals(classModel.sinifID)) {
                continue;
            }
            // One request per class, so two classes cost two sequential calls. A class whose fetch
            // returns null is skipped, and the result may then be partial without any notice.
            ArrayList<StudentInformation> students = StudentsRetrievalTask.GetStudents(m_ApiUrl + strings[0] + "&sinifid=" + classModel.sinifID);
            if (students != null) {
                list.addAll(students);
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<StudentInformation> list) {
        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();

            // Any previous value is replaced, not merged.
            MessagesDestinationSelectionParentsActivity.allClassesStudentInformationList = list;
        } catch (Exception ex) {
            // Only an exception from dismissing the dialog lands here, and in that case the static
            // list is not updated.
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
