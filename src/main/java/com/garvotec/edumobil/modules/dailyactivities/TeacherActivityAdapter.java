/*
 * Binds a list of TeacherDailyActivity items to ListView rows, each showing the activity name and
 * an edit icon. Tapping the icon opens TeacherDailyActivityDetail with the class id given to the
 * constructor and the row's activity id, which travels as the tag of the name label.
 */
package com.garvotec.edumobil.modules.dailyactivities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.TeacherDailyActivity;

import java.util.ArrayList;

public class TeacherActivityAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TeacherDailyActivity> arrayList;
    /**
     * imgEdit and name are reassigned on every getView call, so they only point at the row bound
     * last.
     */
    private ImageView imgEdit;
    String sinifId;


    public TeacherActivityAdapter(Context context, ArrayList<TeacherDailyActivity> arrayList, String classId) {
        this.context = context;
        this.arrayList = arrayList;
        this.sinifId = classId;

    }

    private TextView name;


    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the list element; getItemId likewise
        // returns the position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The passed-in view is replaced by a freshly inflated row on every call.
        view = layoutInflater.inflate(R.layout.teacher_activity_row, viewGroup, false);
        name = view.findViewById(R.id.txtActivity);
        imgEdit = view.findViewById(R.id.imgEdit);
        name.setText(arrayList.get(i).getEtkinlikAdi());
        name.setTag(arrayList.get(i).getEtkinlikID());

        // keep this row's label so the click opens the activity of this row
        final TextView rowName = name;

        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeacherDailyActivityDetail.class);
                intent.putExtra("ClassId", sinifId);
                // The tag must be non-null here, because toString() is called on it;
                // TeacherDailyActivityDetail reads both extras by these exact keys.
                intent.putExtra("ActivityId", rowName.getTag().toString());
                context.startActivity(intent);
            }
        });
        return view;

    }
}
