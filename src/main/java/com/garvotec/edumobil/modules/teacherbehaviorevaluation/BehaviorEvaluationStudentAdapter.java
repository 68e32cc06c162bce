/*
 * Backs a list of teacher evaluations with one row per TeacherEvaluationModel, each showing the
 * student's name, the date and the description. Tapping a row's arrow copies that evaluation into
 * intent extras under the keys BehaviorEvaluationActivity reads, then starts that activity for a
 * result with request code 111 from the hosting MainActivity.
 */
package com.garvotec.edumobil.modules.teacherbehaviorevaluation;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.TeacherEvaluationModel;
import com.garvotec.edumobil.retrofit.RetroInterface;

import java.util.ArrayList;

public class BehaviorEvaluationStudentAdapter extends BaseAdapter {

    private ArrayList<TeacherEvaluationModel> arrayList;
    private Context context;
    private ImageView imgArrow;
    private TextView description;
    private TextView datetime;
    private TextView name;

    private AppCompatSpinner spinnerVariables;
    private EditText txtDescription;

    RetroInterface retroInterface;

    TeacherBehaviorEvaluationFragment fragment;
    /**
     * The list is kept by reference, so the adapter shows whatever the caller's list holds.
     */
    public BehaviorEvaluationStudentAdapter(TeacherBehaviorEvaluationFragment fragment, Context context, ArrayList<TeacherEvaluationModel> arrayList) {
        this.context = context;
        this.fragment = fragment;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the model at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call without reusing the view argument; the row fields below
        // are overwritten each time and so hold only the most recently built row.
        View v = LayoutInflater.from(context).inflate(R.layout.row_behavior_evaluation, viewGroup, false);

        imgArrow = (ImageView) v.findViewById(R.id.imgArrow);
        name = (TextView)v.findViewById(R.id.txtStudentName);
        datetime = (TextView)v.findViewById(R.id.txtDateTime);
        description = (TextView)v.findViewById(R.id.txtDescription);

        name.setText(arrayList.get(i).getOgrenciAdSoyad());
        datetime.setText(arrayList.get(i).getTarih());
        description.setText(arrayList.get(i).getAciklama());

        // The model travels in the arrow's tag so the click reads the tapped row's evaluation, not
        // whatever the shared fields last held.
        imgArrow.setTag(arrayList.get(i));
        imgArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherEvaluationModel tagObj = (TeacherEvaluationModel)v.getTag();
                // context must be a MainActivity, since the start call below casts it; the extra
                // keys match the ones BehaviorEvaluationActivity reads in onCreate.
                Intent i = new Intent(context, BehaviorEvaluationActivity.class);
                i.putExtra("id", tagObj.getDegerlendirmeID());
                i.putExtra("studentId", tagObj.getOgrenciID());
                i.putExtra("sinifId", tagObj.getSinifID());
                i.putExtra("description", tagObj.getAciklama());
                i.putExtra("parentCanView", tagObj.getVeliGorsunMu());
                i.putExtra("date", tagObj.getTarih());
                ((MainActivity)context).startActivityForResult( i, 111);
            }
        });

        return v;
    }
}
