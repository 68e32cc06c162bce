/*
 * Lists the teacher's assigned tasks and opens the detail screen for the one tapped. The fragment
 * only inflates the list and attaches the click handler. onActivityCreated then starts
 * AssignedTaskRetrievalTask with the profile token, and that task finds the list by the same id in
 * the activity and sets its adapter. A tap copies the task's fields into intent extras under the
 * keys that AssignedTaskDetailActivity reads.
 */
package com.garvotec.edumobil.modules.task;

import static android.content.Context.MODE_PRIVATE;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.AssignedTask;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

public class AssignedTaskFragment extends Fragment {

    private ListView m_ListView;

    public AssignedTaskFragment(){

    }

    /**
     * Rows are cast to AssignedTask, so the adapter must hold that type; a cast failure, a null
     * status or any other exception ends in a short toast rather than opening the detail screen.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            try{

                AssignedTask assignedTask = (AssignedTask)parent.getItemAtPosition(position);

                if(assignedTask != null)
                {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("TaskAssigner", assignedTask.TaskAssigner);
                    mBundle.putString("TaskAssignmentDate", assignedTask.TaskAssignmentDate);
                    mBundle.putString("TaskDescription", assignedTask.TaskDescription);
                    mBundle.putString("TaskDueDate",assignedTask.TaskDueDate);
                    mBundle.putString("TaskTitle",assignedTask.TaskTitle);
                    // Stored as an int from getValue(); the detail screen subtracts one to pick
                    // the enum constant.
                    mBundle.putInt("TaskStatus",assignedTask.TaskStatus.getValue());

                    Intent intent = new Intent(getActivity().getApplicationContext() ,AssignedTaskDetailActivity.class);

                    intent.putExtras(mBundle);
                    startActivity(intent);


                }

            }catch(Exception ex)
            {
                Toast.makeText(getActivity().getApplicationContext(),"ASSIGNED TASK ALINAMADI", Toast.LENGTH_SHORT).show();
            }

        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_assigned_task, container, false);

        m_ListView = (ListView)rootView.findViewById(R.id.listViewAssignedTasks);

        if (m_ListView != null) {
            //set the listeners here to listView
            m_ListView.setOnItemClickListener(onItemClickListener);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the list view is already attached when the task later
        // searches the activity for it.
        FragmentActivity activity = getActivity();

        AssignedTaskRetrievalTask assignedTaskRetrievalTask = new AssignedTaskRetrievalTask(activity);
        SharedPreferences prefs = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
        UserProfile userProfile = BusinessManager.GetUserProfile(prefs);
        // The token is the only execute argument; the task reads it as arg0[0].
        assignedTaskRetrievalTask.execute(new String[]{userProfile.TokenID});
    }
}
