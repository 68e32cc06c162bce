/*
 * Binds a list of HomeworkReplyResultModel entries to list rows built from the
 * row_homework_student_reply layout. Each row shows the reply's description and date. Item ids are
 * simply positions. Each row's view button carries its model as a tag, so a click handler can
 * recover the row's model from the clicked view.
 */
package com.garvotec.edumobil.modules.homework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.HomeworkReplyResultModel;

import java.util.ArrayList;

public class HomeworkReplyAdapter extends BaseAdapter {

    private ArrayList<HomeworkReplyResultModel> arrayList;
    private Context context;
    private TextView txtDescription;
    private ImageView btnView;
    private TextView txtDate;

    public HomeworkReplyAdapter(Context context, ArrayList<HomeworkReplyResultModel> arrayList){
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public HomeworkReplyResultModel getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view argument is ignored, so the
        // three view fields always point at the most recently built row. Spaces in the date become
        // line breaks, so a date and time separated by one space show on two lines.
        View v  = LayoutInflater.from(context).inflate(R.layout.row_homework_student_reply, viewGroup,false);
        txtDate = (TextView) v.findViewById(R.id.txtDate);
        btnView = (ImageView) v.findViewById(R.id.btnView);
        txtDescription = (TextView) v.findViewById(R.id.txtDescription);
        txtDescription.setText(arrayList.get(position).getDescription());
        txtDate.setText(arrayList.get(position).getDate().replace(" ","\n"));
        btnView.setTag(arrayList.get(position));
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeworkReplyResultModel model = (HomeworkReplyResultModel) view.getTag();
            }
        });

        return v;
    }
}
