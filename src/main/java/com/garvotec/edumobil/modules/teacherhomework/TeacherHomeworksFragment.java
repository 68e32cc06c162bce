/*
 * Shows the teacher's homework list with a status filter spinner and a button that opens the form
 * for new homework. The data comes from TeacherHomeworksRetrievalTask. That task writes the static
 * mHomeworks and sets an unfiltered adapter itself, and each spinner selection then rebuilds the
 * adapter from mHomeworks. The list reloads on onActivityCreated, on any activity result, and on
 * an UpdateListView sticky event while the fragment is registered between onStart and onStop.
 * Tapping a row copies that homework's fields into a bundle and opens the detail activity.
 */
package com.garvotec.edumobil.modules.teacherhomework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.TeacherHomeworkListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.HomeworkStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherHomeworksFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * An empty marker event. Because it is posted sticky, a fragment that registers later still
     * receives it once, in onUpdateListViewEvent.
     */
    public static class UpdateListView {
    };

    /**
     * Static, so it is shared by every instance and replaced on each onCreateView. updateListView
     * uses it as the context for the task and for the preferences.
     */
    private static FragmentActivity m_Activity;

    private ListView m_ListView;

    /**
     * Filled by TeacherHomeworksRetrievalTask.onPostExecute and null until the first successful
     * load. While it is null, onItemSelected changes nothing.
     */
    public static ArrayList<Homework> mHomeworks;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_teacher_homework, group, false);
        m_Activity = this.getActivity();

        FloatingActionButton actionButton = (FloatingActionButton) rootView.findViewById(R.id.teacherHomeworkFlButton);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNewHomework();
            }
        });

        Spinner spinnerFilter = (Spinner) rootView.findViewById(R.id.spinnerTeacherHomeworks);
        spinnerFilter.setOnItemSelectedListener(this);

        // The status array needs at least two entries. Spinner position 1 shows typeData[0] and
        // position 2 shows typeData[1], and onItemSelected maps them to not evaluated and
        // evaluated, so the array order must match that mapping.
        String [] typeData = getResources().getStringArray(R.array.teacher_homework_status);

        List<String> filterList = new ArrayList<String>();
        filterList.add(getResources().getString(R.string.filter_all));
        filterList.add(typeData[0]);
        filterList.add(typeData[1]);

        ArrayAdapter<String> adapterTypes = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, filterList);
        adapterTypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFilter.setAdapter(adapterTypes);

        m_ListView = (ListView) rootView.findViewById(R.id.listViewTeacherHomeworks);

        if(m_ListView != null) {
            m_ListView.setOnItemClickListener(onItemClickListener);
        }

        return rootView;
    }

    private void openNewHomework()
    {
        // Request code 0. onActivityResult ignores codes, so any return from this activity reloads
        // the list.
        Intent lIntent = new Intent(getActivity().getApplicationContext(), TeacherHomeworkSendActivity.class);
        startActivityForResult(lIntent, 0);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run at this point, so m_Activity is set before the first
        // updateListView call.
        updateListView();
    }

    public void updateListView() {
        // A new task is created on every call, because an AsyncTask instance can only be executed
        // once.
        TeacherHomeworksRetrievalTask lTaskInstance = new TeacherHomeworksRetrievalTask(m_Activity);
        SharedPreferences pref = m_Activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

        // The token from the stored user profile is the only argument. The task appends it to its
        // URL.
        String [] args = new String[]{BusinessManager.GetUserProfile(pref).TokenID};
        lTaskInstance.execute(args);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            FragmentActivity activity = this.getActivity();
            if (m_ListView != null && mHomeworks != null) {
                Homework[] homeworks;
                // The list is cleared first, so a position other than 0 to 2 leaves it empty.
                m_ListView.setAdapter(null);

                if (i == 0) {
                    homeworks = mHomeworks.toArray(new Homework[mHomeworks.size()]);
                    TeacherHomeworkListAdapter adapter = new TeacherHomeworkListAdapter(activity, R.layout.row_teacherhomework_list, homeworks);
                    m_ListView.setAdapter(adapter);
                } else if (i == 1) {
                    ArrayList<Homework> lList = new ArrayList<>();
                    int size = mHomeworks.size();
                    for (int idx = 0; idx < size; idx++) {
                        if (mHomeworks.get(idx).HomeworkStatus == HomeworkStatus.HOMEWORK_NOT_EVALUATED)
                            lList.add(mHomeworks.get(idx));
                    }
                    homeworks = lList.toArray(new Homework[lList.size()]);

                    TeacherHomeworkListAdapter adapter = new TeacherHomeworkListAdapter(activity, R.layout.row_teacherhomework_list, homeworks);
                    m_ListView.setAdapter(adapter);
                } else if (i == 2) {
                    ArrayList<Homework> lList = new ArrayList<>();
                    int size = mHomeworks.size();
                    for (int idx = 0; idx < size; idx++) {
                        if (mHomeworks.get(idx).HomeworkStatus == HomeworkStatus.HOMEWORK_EVALUATED)
                            lList.add(mHomeworks.get(idx));
                    }
                    homeworks = lList.toArray(new Homework[lList.size()]);

                    TeacherHomeworkListAdapter adapter = new TeacherHomeworkListAdapter(activity, R.layout.row_teacherhomework_list, homeworks);
                    m_ListView.setAdapter(adapter);
                }
            }
        }
        catch(Exception ex){
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            try
            {
                // The cast relies on the adapter holding Homework items, as every adapter built in
                // this document does.
                Homework lHomework = (Homework) parent.getItemAtPosition(position);
                if (lHomework != null) {
                    Bundle lBundle = new Bundle();
                    // These keys are what the detail activity receives. ClassCourse and
                    // HomeworkClassCourse carry the same value, as do HomeworkAttachment and
                    // odevEkiAdi.
                    lBundle.putString("HomeworkID", lHomework.HomeworkId);
                    lBundle.putString("ClassCourseID", lHomework.ClassCourseID);
                    lBundle.putString("ClassCourse", lHomework.ClassCourse);
                    lBundle.putString("HomeworkClassCourse", lHomework.ClassCourse);
                    lBundle.putString("HomeworkAssignmentDate", lHomework.HomeworkAssignmentDate);
                    lBundle.putString("HomeworkAttachment", lHomework.odevEkiAdi);
                    lBundle.putString("HomeworkCourse", lHomework.HomeworkCourse);
                    lBundle.putString("HomeworkTitle", lHomework.HomeworkTitle);
                    lBundle.putString("HomeworkDescription", lHomework.HomeworkDescription);
                    lBundle.putString("HomeworkDueDate", lHomework.HomeworkDueDate);
                    // The status travels as its int value, and a null status throws here, which
                    // leads to the toast below.
                    lBundle.putInt("HomeworkStatus", lHomework.HomeworkStatus.getValue());
                    lBundle.putString("HomeworkDueDate", lHomework.HomeworkDueDate);
                    lBundle.putString("odevEkiAdi", lHomework.odevEkiAdi);
                    lBundle.putString("odevEkiRelativePath", lHomework.odevEkiRelativePath);
                    lBundle.putString("odevEkiContentType", lHomework.odevEkiContentType);
                    lBundle.putInt("HomeworkTypeCode", lHomework.HomeworkTypeCode);

                    Intent i = new Intent(TeacherHomeworksFragment.this.getActivity().getApplicationContext(), TeacherHomeworkDetailActivity.class);
                    i.putExtras(lBundle);

                    // Request code 1. Any result from the detail activity triggers a reload
                    // through onActivityResult.
                    startActivityForResult(i, 1);
                }
            }
            catch(Exception ex){
                Toast.makeText(TeacherHomeworksFragment.this.getActivity().getApplicationContext(), "ODEVLER ALINAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Reloads whatever the request code or result code, including a cancelled result.
        updateListView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering here delivers any pending sticky UpdateListView at once, on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateListViewEvent(UpdateListView lEvent) {
        updateListView();
        // Removing the sticky event stops it from being delivered again at the next onStart, which
        // would cause a second reload.
        EventBus.getDefault().removeStickyEvent(UpdateListView.class);
    }
}
