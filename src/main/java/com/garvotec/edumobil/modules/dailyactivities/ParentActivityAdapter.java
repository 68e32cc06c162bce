/*
 * Lists a parent's daily activities, one row per activity. Each row shows the activity name, an
 * optional note, and read-only check boxes for the activity's possible values, with the recorded
 * value ticked. Each getView call inflates a new row and builds its check boxes from scratch.
 */
package com.garvotec.edumobil.modules.dailyactivities;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ParentDailyActivityDetail;

import java.util.ArrayList;

public class ParentActivityAdapter extends BaseAdapter {

    private Context context;
    private TextView name, description;
    private LinearLayout chkLayout;
    /**
     * Response body from getParentDailyActivities; it is indexed directly, so it must not be null.
     */
    private ArrayList<ParentDailyActivityDetail> arrayList;
    /**
     * Constructor
     *
     */
    public ParentActivityAdapter(Context context, ArrayList<ParentDailyActivityDetail> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    /**
     * @return the number of items in the Adapter
     */
    @Override
    public int getCount() {
        return arrayList.size();
    }

    /**
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return the given position
     */
    @Override
    public Object getItem(int position) {
        // Returns the position, not the activity.
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        //inflate a new row view
        View rowView = inflater.inflate(R.layout.row_parent_daily_activity, parent, false);

        name = rowView.findViewById(R.id.txtActivityName);
        chkLayout = (LinearLayout) rowView.findViewById(R.id.chkLayout);
        description = rowView.findViewById(R.id.txtActivityDescription);

        name.setText(arrayList.get(position).getEtkinlikAdi());

        // Only a null note hides the description; an empty string still leaves a visible, empty
        // line.
        if(arrayList.get(position).getAciklama()!=null){
            description.setText(arrayList.get(position).getAciklama());
            description.setVisibility(View.VISIBLE);
        }
        else{
            description.setVisibility(View.GONE);
        }

        //one read-only check box per activity option, the chosen one checked
        for (int i=0; i<(arrayList.get(position).getEtkinlikDegiskenleri()).size(); i++)
        {
            // The themed wrapper gives each box the app's check box style.
            CheckBox box=new CheckBox(new ContextThemeWrapper(context, R.style.MyCheckBox));
            box.setText(arrayList.get(position).getEtkinlikDegiskenleri().get(i));
            // A box is ticked when its option text exactly equals the recorded value. With no
            // match, or a null value, every box stays unchecked.
            if((arrayList.get(position).getEtkinlikDegiskenleri().get(i)).equals(arrayList.get(position).getDegiskenDegeri())){
                box.setChecked(true);
            }
            else{
                box.setChecked(false);
            }
            // Not clickable, so the parent can see the value but cannot change it.
            box.setClickable(false);
            // Boxes go into a freshly inflated layout, so they never pile up across rows.
            chkLayout.addView(box);
        }

        return rowView;
    }
}
