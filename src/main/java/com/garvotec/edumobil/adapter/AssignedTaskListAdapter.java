/*
 * Renders assigned tasks as rows showing who assigned the task, its title, and an icon picked from
 * its TaskStatus. Six statuses are matched one after another in an if-else chain, and each selects
 * its own drawable. The text fields are copied unchanged from the task at the given position.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.AssignedTask;
import com.garvotec.edumobil.types.TaskStatus;

public class AssignedTaskListAdapter extends ArrayAdapter<AssignedTask> {

	private final Context mContext;
	private final AssignedTask[] mAssignedTasks;

	public AssignedTaskListAdapter(Context context, int resource,
			AssignedTask[] objects) {
		super(context, resource, objects);
		mContext = context;
		mAssignedTasks = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.row_assigned_task_list,
				parent, false);

		TextView taskAssigner = (TextView) rowView
				.findViewById(R.id.TaskAssigner);
		TextView taskTitle = (TextView) rowView.findViewById(R.id.TaskTitle);
		ImageView taskStatusImage = (ImageView) rowView
				.findViewById(R.id.TaskStatusImage);

		taskAssigner.setText(mAssignedTasks[position].TaskAssigner);
		taskTitle.setText(mAssignedTasks[position].TaskTitle);

		// The status is compared by reference with ==, so only these exact TaskStatus values
		// match. A null status, or any status outside the six branches below, leaves the image
		// view with whatever the layout defines. A new status needs its own branch here to get an
		// icon.
		TaskStatus taskStatus = mAssignedTasks[position].TaskStatus;
		if (taskStatus == TaskStatus.TASK_ACTIVE) {
			taskStatusImage.setImageResource(R.drawable.task_active);
		} else if (taskStatus == TaskStatus.TASK_COMPLETED) {
			taskStatusImage.setImageResource(R.drawable.task_completed);
		} else if (taskStatus == TaskStatus.TASK_NEW) {
			taskStatusImage.setImageResource(R.drawable.task_new);
		} else if (taskStatus == TaskStatus.TASK_PASSIVE) {
			taskStatusImage.setImageResource(R.drawable.task_passive);
		} else if (taskStatus == TaskStatus.TASK_SUCCESSFUL_FINISHED) {
			taskStatusImage
					.setImageResource(R.drawable.task_successful_finisihed);
		} else if (taskStatus == TaskStatus.TASK_UNSUCCESSFUL_FINISHED) {
			taskStatusImage
					.setImageResource(R.drawable.task_unsuccessful_finisihed);
		}

		return rowView;
	}

}
