/*
 * Fragment that shows a student's attendance list with a segmented status filter. It reads an
 * optional OgrenciID from its arguments and loads every record once the host activity exists. Each
 * time a segment is checked, it reloads through a new AttendanceRetrievalTask with a different
 * status code, using the token from the stored user profile. The task fills the list in the host
 * activity, and tapping a row opens HourlyAttendanceActivity for that row's date and the same
 * student ID.
 */
package com.garvotec.edumobil.modules.attendance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Attendance;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import info.hoang8f.android.segmented.SegmentedGroup;

public class AttendanceFragment extends Fragment implements
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    SegmentedGroup segmentedGroup;
    /**
     * Stays empty when no arguments are given, and the retrieval task then omits the ogrenciid
     * query parameter.
     */
    private String mOgrenciID = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        segmentedGroup = (SegmentedGroup) view.findViewById(R.id.radioGroupAttendance);
        segmentedGroup.setOnCheckedChangeListener(this);

        // Read in onCreateView, which runs before onActivityCreated uses mOgrenciID for the first
        // load.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOgrenciID = bundle.getString("OgrenciID", "");
        }

        ListView listView = (ListView) view.findViewById(R.id.listViewAttendance);
        listView.setOnItemClickListener(onItemClickListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity parent = this.getActivity();

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = parent.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);

        UserProfile profile = BusinessManager.GetUserProfile(settings);

        // Status 0 loads every record, matching the segmentTotal case in onCheckedChanged.
        AttendanceRetrievalTask task = new AttendanceRetrievalTask(parent, mOgrenciID, "0");
        task.execute(profile.TokenID);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        FragmentActivity parent = this.getActivity();
        SharedPreferences settings = parent.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
        UserProfile profile = BusinessManager.GetUserProfile(settings);

        // Each segment maps to a status code that the task compares with each record's
        // AttendanceStatus: total 0 (no filter), all day 1, half day 2, off day 3. An unknown id
        // starts no load.
        switch (checkedId) {
            case R.id.segmentTotal:
                new AttendanceRetrievalTask(this.getActivity(), mOgrenciID, "0").execute(profile.TokenID);
                break;
            case R.id.segmentHalfDay:
                new AttendanceRetrievalTask(this.getActivity(), mOgrenciID, "2").execute(profile.TokenID);
                break;
            case R.id.segmentOffDay:
                new AttendanceRetrievalTask(this.getActivity(), mOgrenciID, "3").execute(profile.TokenID);
                break;
            case R.id.segmentAllDay:
                new AttendanceRetrievalTask(this.getActivity(), mOgrenciID, "1").execute(profile.TokenID);
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The list rows come from the AttendanceListAdapter that AttendanceRetrievalTask sets, so each
     * item is an Attendance.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // A failed cast or a missing activity throws here and is caught below, where it
                // shows the generic ERROR toast.
                Attendance attendance = (Attendance) parent.getItemAtPosition(position);
                if (attendance != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AttendanceDate", attendance.AttendanceDate);
                    // Both values are stored as Serializable strings. HourlyAttendanceActivity
                    // reads them with getSerializable and toString, and parses the date as
                    // dd.MM.yyyy.
                    bundle.putSerializable("OgrenciID", mOgrenciID);

                    Intent i = new Intent(getActivity()
                            .getApplicationContext(),
                            HourlyAttendanceActivity.class);
                    i.putExtras(bundle);

                    startActivity(i);
                }
            } catch (Exception ex) {
                Toast.makeText(getActivity().getApplicationContext(), "ERROR", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
