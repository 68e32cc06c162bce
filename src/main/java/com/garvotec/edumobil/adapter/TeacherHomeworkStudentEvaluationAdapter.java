/*
 * Builds one row per student for grading a homework. Each row shows the student's name and number,
 * a six-entry status spinner preselected from the model's HomeworkEvaluationStatus, and a button
 * that opens HomeworkReplyActivity for that student. Choosing a spinner entry writes the matching
 * HomeworkStatus and its code back into the model held in the shared array, so a caller reading
 * getEvaluations sees every edit. Rows are inflated fresh on each getView call and are not reused.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.HomeworkStudentEvaluationModel;
import com.garvotec.edumobil.modules.homework.HomeworkReplyActivity;
import com.garvotec.edumobil.types.HomeworkStatus;

import java.util.ArrayList;

public class TeacherHomeworkStudentEvaluationAdapter extends ArrayAdapter<HomeworkStudentEvaluationModel> {

	private final FragmentActivity mActivity;
	/**
	 * Replaced on every setSpinnerItems call, so it holds only the adapter of the most recently
	 * built row.
	 */
	CustomizeSpinnerAdapter spinnerAdapter;

	/**
	 * This is the same array handed to the superclass. getView changes its elements in place, and
	 * getEvaluations returns it.
	 */
	private final HomeworkStudentEvaluationModel[] mStudentHomeworkEvaluationModels;
	/**
	 * Homework id sent as the "HomeworkId" extra when any row's reply button is pressed.
	 */
	private String OdevId;


	public HomeworkStudentEvaluationModel[] getEvaluations(){
		return this.mStudentHomeworkEvaluationModels;
	}

	public TeacherHomeworkStudentEvaluationAdapter(FragmentActivity activity, int resource, HomeworkStudentEvaluationModel[] objects, String OdevId)
	{
		super(activity, resource, objects);

		this.mActivity = activity;
		this.mStudentHomeworkEvaluationModels = objects;
		this.OdevId = OdevId;
	}

	@Override
    public View getView(final int position, View view, final ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed-in view is ignored, so each call inflates a new row and attaches new
        // listeners to it.
        View rowView = inflater.inflate(R.layout.row_teacherhomework_homeworkevaluation,parent, false);

        Button btnShowReply = (Button) rowView.findViewById(R.id.btnShowReply);
		btnShowReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent homeworkReplyIntent = new Intent(getContext(), HomeworkReplyActivity.class);
				homeworkReplyIntent.putExtra("HomeworkId", OdevId);
				// position is captured for each row, so each button opens the reply screen for its
				// own row's student.
				homeworkReplyIntent.putExtra("StudentId", mStudentHomeworkEvaluationModels[position].StudentID);
				getContext().startActivity(homeworkReplyIntent);
			}
		});

        final Spinner spinner = (Spinner) rowView.findViewById(R.id.spinnerHomeworkEvaluationType);
		TextView txtStudentFullName = (TextView) rowView.findViewById(R.id.txtStudentFullName);
		TextView txtStudentNo = (TextView) rowView.findViewById(R.id.txtStudentNo);

		setSpinnerItems(spinner);

		txtStudentFullName.setText(mStudentHomeworkEvaluationModels[position].StudentName);
		txtStudentNo.setText(mStudentHomeworkEvaluationModels[position].StudentNo);

		int homeworkEvaluation = mStudentHomeworkEvaluationModels[position].HomeworkEvaluationStatus.getValue();
		// The status value is used directly as a spinner index, so HomeworkStatus values must run
		// from 0 to 5 in the same order as the homework_status entries. For example, a value of 2
		// preselects the third entry.
		spinner.setSelection(homeworkEvaluation);
		rowView.setTag(homeworkEvaluation);
		// The model is stored on the spinner so the selection listener can get it back through
		// getTag.
		spinner.setTag(mStudentHomeworkEvaluationModels[position]);

        int orderNo = mStudentHomeworkEvaluationModels[position].OrderNo;
		rowView.setBackgroundResource(R.color.white);
        if(orderNo % 2 == 0)
		{
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View selectedView, int selectedIndex, long id) {
				if (spinner != null) {
					HomeworkStudentEvaluationModel model = (HomeworkStudentEvaluationModel) spinner.getTag();
					// The chosen index maps back through HomeworkStatus.values()[index], so the
					// enum's declaration order must match the spinner entries.
					model.HomeworkEvaluationStatus = HomeworkStatus.values()[selectedIndex];
					model.HomeworkEvaluationStatusCode = HomeworkStatus.values()[selectedIndex].getValue();

					// The tag was set from this same array element, so both writes land on the
					// model at this row's position.
					mStudentHomeworkEvaluationModels[position].HomeworkEvaluationStatus = HomeworkStatus.values()[selectedIndex];
					mStudentHomeworkEvaluationModels[position].HomeworkEvaluationStatusCode = HomeworkStatus.values()[selectedIndex].getValue();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
        return rowView;
    }

	/**
	 * Fills the spinner with the first six entries of homework_status. The array must hold at
	 * least six items, or indexing throws ArrayIndexOutOfBoundsException.
	 */
	private void setSpinnerItems(Spinner evaluationSpinner) {
		String[] collection = mActivity.getResources().getStringArray(R.array.homework_status);
		ArrayList<String> values = new ArrayList<>();

		values.add(collection[0]);
		values.add(collection[1]);
		values.add(collection[2]);
		values.add(collection[3]);
		values.add(collection[4]);
		values.add(collection[5]);

		spinnerAdapter = new CustomizeSpinnerAdapter(mActivity, values);
		evaluationSpinner.setAdapter(spinnerAdapter);
	}
}
