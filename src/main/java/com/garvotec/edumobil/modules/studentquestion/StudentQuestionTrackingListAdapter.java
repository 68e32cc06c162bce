/*
 * An ArrayAdapter that draws each StudentQuestionModel as a row with three text fields, Hafta,
 * HedeflenenSoruSayisi and CozulenSoruSayisi, each converted to text.
 */
package com.garvotec.edumobil.modules.studentquestion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.StudentQuestionModel;

public class StudentQuestionTrackingListAdapter extends ArrayAdapter<StudentQuestionModel> {
    private final Context mContext;
    /**
     * The same array given to the superclass is kept here, and getView indexes it directly by
     * position.
     */
    public final StudentQuestionModel[] mStudentQuestions;

    public StudentQuestionTrackingListAdapter(Context context, int resourceId, StudentQuestionModel[] objects) {
        super(context, resourceId, objects);
        this.mContext = context;
        this.mStudentQuestions = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row and does not reuse convertView.
        View rowView = inflater.inflate(R.layout.row_student_question_tracking_list, parent, false);

        AppCompatTextView textViewWeek =  rowView.findViewById(R.id.studentQuestionTackingWeek);
        AppCompatTextView textViewTarget = rowView.findViewById(R.id.studentQuestionTackingTarget);
        AppCompatTextView textViewSolved = rowView.findViewById(R.id.studentQuestionTackingSolved);

        // String.valueOf turns each value into display text. For example, a target count of 12
        // shows as 12.
        textViewWeek.setText(String.valueOf(mStudentQuestions[position].Hafta));
        textViewTarget.setText(String.valueOf(mStudentQuestions[position].HedeflenenSoruSayisi));
        textViewSolved.setText(String.valueOf(mStudentQuestions[position].CozulenSoruSayisi));

        return rowView;
    }
}
