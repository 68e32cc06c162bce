/*
 * Shows evaluations as rows with the source, the date as stored, and a type label. The label comes
 * from the string array evaluation_types, at an index given by the EvaluationType value chosen
 * from the evaluation's PushMessageType. The array's order therefore has to match the numbers that
 * getValue returns.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Evaluation;
import com.garvotec.edumobil.types.EvaluationType;
import com.garvotec.edumobil.types.PushMessageType;

public class EvaluationListAdapter extends ArrayAdapter<Evaluation> {

	private final Context mContext;
	private final Evaluation[] mEvaluations;

	public EvaluationListAdapter(Context context, int resource,
			Evaluation[] objects) {
		super(context, resource, objects);
		mContext = context;
		mEvaluations = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.row_evaluation_list, parent,
				false);

		// The string array is loaded again from resources on every row bind.
		String[] strings = mContext.getResources().getStringArray(
				R.array.evaluation_types);

		TextView evaluationType = (TextView) rowView
				.findViewById(R.id.EvaluationType);
		TextView evaluationSource = (TextView) rowView
				.findViewById(R.id.EvaluationSource);
		TextView evaluationDate = (TextView) rowView
				.findViewById(R.id.evaluationDate);

		evaluationSource.setText(mEvaluations[position].EvaluationSource);
		evaluationDate.setText(mEvaluations[position].EvaluationDate);

		// Attitude evaluations map to EVALUATION_BEHAVIOUR, class evaluations to EVALUATION_CLASS,
		// and course evaluations to EVALUATION_COURSE. For example, PUSH_CLASS_EVALUATION shows
		// strings[EVALUATION_CLASS.getValue()]. Any other type leaves the type view with its
		// layout text. A getValue result past the end of the array throws
		// ArrayIndexOutOfBoundsException.
		PushMessageType pushMessageType = mEvaluations[position].EvaluationType;
		if (pushMessageType == PushMessageType.PUSH_STUDENT_ATTITUDE_EVALUATION) {
			evaluationType
					.setText(strings[EvaluationType.EVALUATION_BEHAVIOUR
							.getValue()]);
		} else if (pushMessageType == PushMessageType.PUSH_CLASS_EVALUATION) {
			evaluationType.setText(strings[EvaluationType.EVALUATION_CLASS
					.getValue()]);
		} else if (pushMessageType == PushMessageType.PUSH_STUDENT_COURSE_EVALUATION) {
			evaluationType.setText(strings[EvaluationType.EVALUATION_COURSE
					.getValue()]);
		}

		return rowView;
	}
}
