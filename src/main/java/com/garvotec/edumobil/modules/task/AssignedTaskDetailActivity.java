/*
 * Displays one assigned task in a full-screen activity, using values passed in the launching
 * intent's extras under the keys TaskAssigner, TaskAssignmentDate, TaskDescription, TaskDueDate,
 * TaskTitle and TaskStatus. Header views take the app's current color from BusinessManager. The
 * numeric status is mapped back to a TaskStatus constant and then to a localized label from a
 * string array.
 */
package com.garvotec.edumobil.modules.task;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.TaskStatus;

public class AssignedTaskDetailActivity extends AppCompatActivity {

    /**
     * Uses getValue() of the status as the index into the task_status array, so the array needs an
     * entry at every value a TaskStatus can return; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private String GetTaskStatusString(TaskStatus taskStatus)
    {
        String[] statues = getResources().getStringArray(R.array.task_status);
        return statues[taskStatus.getValue()];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assigned_task_detail);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
        String appConfigStr = prefs.getString(Constants.PARAM_APPCONFIG, "");

        TextView detailTaskTitle = (TextView)findViewById(R.id.DetailTaskTitle);
        TextView detailIdle1 = (TextView)findViewById(R.id.DetailIdle1);

        detailTaskTitle.setBackgroundColor(BusinessManager.getCurrentAppColor());
        detailIdle1.setBackgroundColor(BusinessManager.getCurrentAppColor());



        Bundle extras = getIntent().getExtras();
        // Without extras only the colored header is shown, and all detail fields keep their layout
        // defaults.
        if(extras != null)
        {
            String taskAssigner = extras.getString("TaskAssigner");
            String taskAssignmentDate = extras.getString("TaskAssignmentDate");
            String taskDescription = extras.getString("TaskDescription");
            String taskDueDate = extras.getString("TaskDueDate");
            String taskTitle = extras.getString("TaskTitle");
            // The int is 1-based: 1 maps to values()[0], and a missing key gives 0 and index -1,
            // which throws. Senders put TaskStatus.getValue(), so a status comes back as the same
            // constant only when getValue() equals its ordinal plus one.
            TaskStatus taskStatus = TaskStatus.values()[extras.getInt("TaskStatus")-1];


            TextView detailTaskAssigner = (TextView)findViewById(R.id.DetailTaskAssigner);
            TextView detailTaskAssignmentDate = (TextView)findViewById(R.id.DetailTaskAssignmentDate);
            TextView detailTaskDescription = (TextView)findViewById(R.id.DetailTaskDescription);
            TextView detailTaskDueDate = (TextView)findViewById(R.id.DetailTaskDueDate);
            TextView detailTaskTitleText = (TextView)findViewById(R.id.DetailTaskTitle);
            TextView detailTaskStatus = (TextView)findViewById(R.id.DetailTaskStatus);

            String duedateLabel = getString(R.string.due_date);

            detailTaskAssigner.setText(taskAssigner);
            detailTaskDueDate.setText(taskDueDate);
            detailTaskDescription.setText(taskDescription);
            detailTaskAssignmentDate.setText(taskAssignmentDate);
            detailTaskTitleText.setText(taskTitle);
            detailTaskStatus.setText(GetTaskStatusString(taskStatus));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.assigned_task_detail, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
}
