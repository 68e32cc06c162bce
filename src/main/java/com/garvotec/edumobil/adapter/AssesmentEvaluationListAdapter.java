/*
 * Shows each test result as a row with the exam name, the exam date exactly as stored, and a
 * detail line built from the total net value. Values go straight into the views with no parsing or
 * date formatting. Each call inflates a new row from row_assesmentevaluation_list.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.TestModel;

public class AssesmentEvaluationListAdapter extends ArrayAdapter<TestModel> {

	private final Context mContext;
	private final TestModel[] mTests;

	public AssesmentEvaluationListAdapter(Context context, int resource,
			TestModel[] objects) {
		super(context, resource, objects);
		mContext = context;
		mTests = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.row_assesmentevaluation_list,
				parent, false);

		TextView assementEvaluationExamName = (TextView) rowView
				.findViewById(R.id.AssementEvaluationExamName);
		TextView assementEvaluationExamDate = (TextView) rowView
				.findViewById(R.id.AssementEvaluationExamDate);
		TextView assementEvaluationDetail = (TextView) rowView
				.findViewById(R.id.AssementEvaluationDetail);
		
		assementEvaluationExamName
				.setText(mTests[position].SinavAdi);
		assementEvaluationExamDate
		.setText(mTests[position].SinavYapilmaTarihi);
		// The label is joined with the field's string form. For example, a ToplamNet value that
		// prints as 12.5 gives the text "Toplam Net: 12.5".
		assementEvaluationDetail
		.setText("Toplam Net: " +mTests[position].ToplamNet);


		return rowView;
	}

}
