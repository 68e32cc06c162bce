/*
 * Shows a student search screen: an edit text whose changes start a remote search once the text is
 * longer than two characters, and a list whose row taps start a detail lookup for the chosen
 * student. Both paths read the user profile from the shared preference file to get its token. They
 * hand the work to background tasks built on the hosting activity, which onCreateView stores in a
 * static field before any listener can fire.
 */
package com.garvotec.edumobil.modules.studentsearch;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.message.StudentSearchRetrievalTask;
import com.garvotec.edumobil.modules.studentdetail.StudentDetailRetrievalTask;
import com.garvotec.edumobil.types.Constants;

public class StudentSearchFragment extends Fragment {

    /**
     * Static, so one value is shared by every instance of the fragment; each onCreateView replaces
     * both fields with the latest list view and activity.
     */
    private static ListView m_ListView = null;
    private static FragmentActivity fragmentActivity = null;


    /**
     * Rows are cast to StudentInformation, so the list adapter must hold that type; a wrong type,
     * a missing profile or any other exception during setup is caught and reported with a long
     * toast instead of crashing.
     */
    private AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) -> {
        try{
            StudentInformation studentInformation = (StudentInformation)parent.getItemAtPosition(position);
            if(studentInformation != null)
            {
                StudentDetailRetrievalTask studentDetailRetrievalTask = new StudentDetailRetrievalTask(fragmentActivity);
                SharedPreferences prefs = fragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
                UserProfile userProfile = BusinessManager.GetUserProfile(prefs);
                // The task receives the token first and the student id second.
                studentDetailRetrievalTask.execute(new String[]{userProfile.TokenID, studentInformation.OgrenciID});
            }
        }catch(Exception ex)
        {
            Toast.makeText(fragmentActivity, "Student info could not get", Toast.LENGTH_LONG).show();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment to contribute items to the host's options menu.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentActivity = getActivity();

        View rootView = inflater.inflate(R.layout.activity_student_search, container, false);

        AppCompatEditText editText = (AppCompatEditText)rootView.findViewById(R.id.studentSearchEditText);
        m_ListView = (ListView)rootView.findViewById(R.id.listViewStudentSearch);
        AppCompatTextView emptyTextView = (AppCompatTextView)rootView.findViewById(R.id.studentSearchEmptyText);
        emptyTextView.setText(getString(R.string.student_search_empty_message));
        // The empty view is shown in place of the list while its adapter has no rows.
        m_ListView.setEmptyView(emptyTextView);

        if (m_ListView != null) {
            //set the listeners here to listView
            m_ListView.setOnItemClickListener(onItemClickListener);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches start only at three or more characters and fire again on every further
                // change, so typing "abcd" starts one task at "abc" and another at "abcd", while
                // deleting back to two characters starts none.
                if(s.toString().length() > 2)
                {
                    SharedPreferences prefs = fragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
                    UserProfile userProfile = BusinessManager.GetUserProfile(prefs);
                    // Each search is a new task carrying the activity, the token and the current
                    // text; earlier tasks are not cancelled here.
                    StudentSearchRetrievalTask studentSearchRetrievalTask = new StudentSearchRetrievalTask(fragmentActivity, userProfile.TokenID, s.toString());
                    studentSearchRetrievalTask.execute();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        return rootView;
    }
}
