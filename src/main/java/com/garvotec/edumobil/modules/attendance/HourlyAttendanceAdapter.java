/*
 * Feeds an attendance list to a ListView, one row per entry showing the hour, the status text in
 * its status color, and the teacher. The list is kept by reference, not copied, so the count and
 * the rows follow whatever the caller's list holds when the view asks.
 */
package com.garvotec.edumobil.modules.attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Attendance;

import java.util.ArrayList;

public class HourlyAttendanceAdapter extends BaseAdapter {

    private ArrayList<Attendance> arrayList;
    private AppCompatActivity activity;

    public HourlyAttendanceAdapter(ArrayList<Attendance> arrayList, AppCompatActivity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Attendance getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay attached to an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the recycled view passed in is not reused.
        View v = LayoutInflater.from(activity).inflate(R.layout.row_hourly_attendance, viewGroup, false);
        TextView txtHour = (TextView) v.findViewById(R.id.HourlyAttendanceHour);
        TextView txtStatus = (TextView) v.findViewById(R.id.HourlyAttendanceStatus);
        TextView txtTeacher = (TextView) v.findViewById(R.id.HourlyAttendanceTeacher);

        Attendance attendance = arrayList.get(position);
        txtHour.setText(activity.getString(R.string.hourly_attendance_hour, attendance.AttendanceHour));
        txtStatus.setText(attendance.getStatusAsString());
        txtStatus.setTextColor(attendance.getStatusAsColor());
        txtTeacher.setText(attendance.AttendanceTeacher);

        return v;
    }
}
