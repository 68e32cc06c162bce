/*
 * Builds one editable row per student for entering question counts. Each row shows the student's
 * name, order and number, plus two EditTexts preloaded with the solved and target counts.
 * TextWatchers write each edit straight back into the matching StudentQuestionModel in the array
 * given to the constructor, so getStudentQuestinos returns the edited values. An emptied field is
 * stored as 0.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.StudentQuestionModel;

public class TeacherQuestionStudentEntryAdapter extends ArrayAdapter<StudentQuestionModel> {

	private final Context mContext;
	/**
	 * Shared with the superclass and changed in place by the text watchers; getStudentQuestinos
	 * returns this array.
	 */
	private final StudentQuestionModel[] mStudentQuestions;

	public StudentQuestionModel[] getStudentQuestinos(){
		return this.mStudentQuestions;
	}

	public TeacherQuestionStudentEntryAdapter(Context context, int resource, StudentQuestionModel[] objects)
	{
		super(context, resource, objects);
		this.mContext = context;
		this.mStudentQuestions = objects;
	}
	
	@Override
    public View getView(final int position, View view, final ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed-in view is ignored, so each call inflates a new row and attaches new watchers
        // to it.
        View rowView = inflater.inflate(R.layout.row_teacherquestion_studentquestions,parent, false);

		// With no array, the row is returned with its views left unfilled.
		if (mStudentQuestions != null) {
			TextView txtStudentFullName = (TextView) rowView.findViewById(R.id.txtStudentFullName);
			TextView txtStudentOrder = (TextView) rowView.findViewById(R.id.txtStudentOrder);
			TextView txtStudentNumber = (TextView) rowView.findViewById(R.id.txtStudentNumber);

			final EditText editTextQuestionsSolved = (EditText) rowView.findViewById(R.id.editTextQuestionsSolved);
			final EditText editTextQuestionsGoal = (EditText) rowView.findViewById(R.id.editTextQuestionsGoal);

			txtStudentFullName.setText(mStudentQuestions[position].OgrenciAdSoyad);
			// The order is followed by " - " so it reads as a prefix to the student number, such
			// as "3 - ".
			txtStudentOrder.setText(mStudentQuestions[position].OgrenciSira + " - ");
			txtStudentNumber.setText(mStudentQuestions[position].OgrenciNo);

			// Appending "" turns the int into text; passing an int alone to setText would be read
			// as a string resource id.
			editTextQuestionsSolved.setText(mStudentQuestions[position].CozulenSoruSayisi + "");
			editTextQuestionsGoal.setText(mStudentQuestions[position].HedeflenenSoruSayisi + "");

			// The watchers are added after the initial setText calls, so loading the starting
			// values does not fire them.
			editTextQuestionsSolved.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}
				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}
				@Override
				public void afterTextChanged(Editable editable) {
					// Empty text stores 0; otherwise the field text is parsed as an int, so "12"
					// stores 12.
					if (editable.length() != 0) {
						int temp = Integer.parseInt(editTextQuestionsSolved.getText().toString());
						mStudentQuestions[position].CozulenSoruSayisi = temp;
					} else {
						mStudentQuestions[position].CozulenSoruSayisi = 0;
					}
				}
			});
			editTextQuestionsGoal.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}
				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}
				@Override
				public void afterTextChanged(Editable editable) {
					// This uses the same rule as the solved field, but writes to the target count.
					if (editable.length() != 0) {
						int temp = Integer.parseInt(editTextQuestionsGoal.getText().toString());
						mStudentQuestions[position].HedeflenenSoruSayisi = temp;
					} else {
						mStudentQuestions[position].HedeflenenSoruSayisi = 0;
					}
				}
			});
		}

        return rowView;
    }
}
