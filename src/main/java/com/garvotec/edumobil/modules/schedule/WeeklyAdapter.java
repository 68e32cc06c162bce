package com.garvotec.edumobil.modules.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.WeekDayScheduleModel;

import java.util.ArrayList;

/**
 * Shows each WeekDayScheduleModel as one weekly_list_item row. TopValue goes to the class name
 * view and BottomValue to the lesson name view.
 */
public class WeeklyAdapter  extends RecyclerView.Adapter<WeeklyAdapter.MyViewHolder> {
    private ArrayList<WeekDayScheduleModel> mDataset;

    // Provide a reference to the views for each data item
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewTop;
        public TextView textViewBottom;
        public TextView txtWeekCounter;

        public MyViewHolder(View v) {
            super(v);
            textViewTop = (TextView) v.findViewById(R.id.txtWeeklyClassName);
            textViewBottom = (TextView) v.findViewById(R.id.txtWeeklyLessonName);
            txtWeekCounter = (TextView) v.findViewById(R.id.txtWeekCounter);
        }
    }

    /**
     * The list is kept by reference. Later changes to it only appear once the adapter is notified.
     */
    public WeeklyAdapter(ArrayList<WeekDayScheduleModel> myDataSet) {
        mDataset = myDataSet;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public WeeklyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.weekly_list_item, parent, false);
        WeeklyAdapter.MyViewHolder vh = new WeeklyAdapter.MyViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(WeeklyAdapter.MyViewHolder holder, int position) {
        holder.textViewTop.setText(mDataset.get(position).TopValue);
        holder.textViewBottom.setText(mDataset.get(position).BottomValue);
        // The counter is the position plus one, so the first row shows "1". String.valueOf is
        // needed because setText with an int would look up a string resource ID instead.
        holder.txtWeekCounter.setText(String.valueOf(position + 1));

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
