/*
 * Lists announcements for the signed-in user and opens the detail screen for a tapped row. The
 * user profile stored in shared preferences decides the flow. Parents get a filter spinner and
 * load through AnnouncementRetrievalTask; teachers get no spinner and load school announcements
 * through SchoolAnnouncementRetrivalTask. This class never sets the list adapter, and item taps
 * expect its rows to be Announcement objects. The floating button opens the send screen.
 */
package com.garvotec.edumobil.modules.teacherannouncement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.announcement.AnnouncementRetrievalTask;
import com.garvotec.edumobil.modules.announcement.SchoolAnnouncementRetrivalTask;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnItemSelectedListener for the parent-only filter spinner.
 */
public class TeacherAnnouncementFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    private ListView m_ListView; //Announcements listview

    /**
     * Copies each Announcement field into extras under the exact keys
     * TeacherAnnouncementDetailActivity reads, so the key names must stay the same in both
     * classes.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try
            {
                Announcement announcement = (Announcement) parent.getItemAtPosition(position);
                if (null != announcement) {
                    Bundle bundle = new Bundle();
                    bundle.putString("AnnouncementId", announcement.AnnouncementId);
                    bundle.putString("AnnouncementDate", announcement.AnnouncementDate);
                    bundle.putString("AnnouncementDescription", announcement.AnnouncementDescription);
                    bundle.putString("AnnouncementSource", announcement.AnnouncementSource);
                    bundle.putString("AnnouncementTitle", announcement.AnnouncementTitle);
                    bundle.putString("AnnouncementAttachment", announcement.AnnouncementAttachment);
                    // The type travels as its int value, and the detail screen maps it back by
                    // comparing it with each enum value. A null type throws here, which lands in
                    // the catch and shows the toast instead of opening the detail screen.
                    bundle.putInt("AnnouncementType", announcement.AnnouncementType.getValue());
                    bundle.putString("DuyuruEkiAdi", announcement.DuyuruEkiAdi);
                    bundle.putString("DuyuruEkiContentType", announcement.DuyuruEkiContentType);
                    bundle.putString("DuyuruEkiRelativePath",  announcement.DuyuruEkiRelativePath);
                    Intent announcementDetail = new Intent(getActivity().getApplicationContext(),TeacherAnnouncementDetailActivity.class);
                    announcementDetail.putExtras(bundle);

                    startActivity(announcementDetail);
                }
            } catch (Exception ex) {
                Toast.makeText(getActivity().getApplicationContext(), "DUYURU ALINAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View theView = inflater.inflate(R.layout.fragment_teacherannouncement, container, false);

        Spinner spinner = (Spinner) theView.findViewById(R.id.spinnerAnnouncements);
        TextView textView = (TextView) theView.findViewById(R.id.DetailIdle1);

        FloatingActionButton flButton = (FloatingActionButton) theView.findViewById(R.id.teacherAnnouncementFlButton);

        flButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNewAnnouncement();
            }
        });

        textView.setBackgroundColor(BusinessManager.getCurrentAppColor());
        final FragmentActivity activity = getActivity();
        UserProfile theProfile = BusinessManager.GetUserProfile
                (activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0));

        // Parents get a filter and teachers have the spinner removed from the layout. Any other
        // profile type leaves the spinner as the layout defines it, with no listener and no
        // adapter.
        if(theProfile.UserProfileType == UserType.USER_PARENT)
        {
            // Once the adapter below is set, the spinner reports its initial selection at position
            // 0 through onItemSelected, which starts an unfiltered load.
            spinner.setOnItemSelectedListener(this);

            // The entries are "all" followed by the first three announcement types, so spinner
            // position p maps to type index p-1; the string array must hold at least three
            // entries.
            String[] announcementFilterArray = getResources().getStringArray(R.array.announcement_types);
            List<String> filterArray = new ArrayList<String>();
            filterArray.add(getResources().getString(R.string.filter_all));
            filterArray.add(announcementFilterArray[0]);
            filterArray.add(announcementFilterArray[1]);
            filterArray.add(announcementFilterArray[2]);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, filterArray);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
            spinner.setVisibility(View.VISIBLE);
        }
        else if(theProfile.UserProfileType == UserType.USER_TEACHER)
        {
            spinner.setVisibility(View.GONE);
        }

        m_ListView = (ListView) theView.findViewById(R.id.listViewAnnouncements);
        if (m_ListView != null) {
            m_ListView.setOnItemClickListener(onItemClickListener);
        }

        return theView;
    }

    /**
     * Starts the send screen from the application context, so the send screen is not tied to this
     * fragment's activity.
     */
    private void openNewAnnouncement()
    {
        Intent sendAnnouncement = new Intent(getActivity().getApplicationContext(), TeacherAnnouncementSendActivity.class);
        startActivity(sendAnnouncement);
    }


    /**
     * Starts a new retrieval task on each selection. Position 2 sets status filter 1, and position
     * 0 leaves the filter unset. Any exception is swallowed, so a failed load shows the user
     * nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
        try
        {
            FragmentActivity activity = getActivity();
            AnnouncementRetrievalTask task = new AnnouncementRetrievalTask(activity);
            // position 0 is the unfiltered list
            if(position!=0)
                task.setStatusFilter(position-1);
            UserProfile theProfile = BusinessManager.GetUserProfile
                    (activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0));
            task.execute(new String[]{theProfile.TokenID});
        }catch (Exception ex){}
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Runs the first load once the host activity exists, using the token stored in the profile.
     * Teachers load only here, since their spinner is hidden and never fires a selection.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        final FragmentActivity activity = getActivity();
        UserProfile theProfile = BusinessManager.GetUserProfile
                (activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0));

        if(theProfile.UserProfileType == UserType.USER_PARENT)
        {
            AnnouncementRetrievalTask task = new AnnouncementRetrievalTask(activity);
            task.execute(new String[]{theProfile.TokenID});
        }
        else if(theProfile.UserProfileType == UserType.USER_TEACHER)
        {
            SchoolAnnouncementRetrivalTask task = new SchoolAnnouncementRetrivalTask(activity);
            task.execute(new String[]{theProfile.TokenID});
        }

    }
}
