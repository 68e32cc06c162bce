/*
 * Shows an announcement list whose source depends on the stored user type, and opens an
 * announcement's detail screen on tap. For a parent, a four-entry filter spinner is shown, and
 * AnnouncementRetrievalTask loads announcements, first unfiltered in onActivityCreated and then on
 * each spinner change. For a teacher, the spinner is hidden and SchoolAnnouncementRetrivalTask
 * loads the list once. Any other user type leaves the spinner as the layout defines it and loads
 * nothing. The list view is an instance field, so unlike the message tabs no static state is
 * shared.
 */
package com.garvotec.edumobil.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.announcement.AnnouncementRetrievalTask;
import com.garvotec.edumobil.modules.announcement.SchoolAnnouncementRetrivalTask;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherAnnouncementDetailActivity;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherAnnouncementSendActivity;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentTeacherAnnouncement1 extends Fragment implements AdapterView.OnItemSelectedListener {

    private ListView m_ListView;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                Announcement announcement = (Announcement) parent.getItemAtPosition(position);    //Get the announcement at the line clicked by user and redirect to its detail
                if (announcement != null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("AnnouncementId", announcement.AnnouncementId);
                    bundle.putString("AnnouncementDate", announcement.AnnouncementDate);
                    bundle.putString("AnnouncementDescription", announcement.AnnouncementDescription);
                    bundle.putString("AnnouncementSource", announcement.AnnouncementSource);
                    bundle.putString("AnnouncementTitle", announcement.AnnouncementTitle);
                    bundle.putString("AnnouncementAttachment", announcement.AnnouncementAttachment);
                    // AnnouncementType must be non-null or getValue throws and the toast below is
                    // shown; it travels as its int value.
                    bundle.putInt("AnnouncementType", announcement.AnnouncementType.getValue());
                    bundle.putString("DuyuruEkiAdi", announcement.DuyuruEkiAdi);
                    bundle.putString("DuyuruEkiContentType", announcement.DuyuruEkiContentType);
                    bundle.putString("DuyuruEkiRelativePath", announcement.DuyuruEkiRelativePath);

                    // Every field, attachment data included, reaches the detail screen only
                    // through these extras.
                    Intent detail = new Intent(getActivity().getApplicationContext(), TeacherAnnouncementDetailActivity.class);
                    detail.putExtras(bundle);
                    startActivity(detail);
                }
            } catch (Exception mle) {
                Toast.makeText(getActivity().getApplicationContext(), "DUYURU ALINAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_teacherannouncement, container, false);
        Spinner announcementSpinner = (Spinner) view.findViewById(R.id.spinnerAnnouncements);

        TextView tw = (TextView) view.findViewById(R.id.DetailIdle1);
        tw.setBackgroundColor(BusinessManager.getCurrentAppColor());

        // The saved profile decides the spinner setup here. It is read again in onActivityCreated
        // and onItemSelected rather than kept in a field.
        FragmentActivity ac = getActivity();
        SharedPreferences sharedPreferences = ac.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // get the current user profile.
        UserProfile profile = BusinessManager.GetUserProfile(sharedPreferences);

        //If user is a parent, show combo box with announcement filter
        if (profile.UserProfileType == UserType.USER_PARENT) {
            // Set OnItemSelected listener
            announcementSpinner.setOnItemSelectedListener(this);

            // Populate announcements filter combo box
            String[] announcementsFilter = getResources().getStringArray(R.array.announcement_types);

            // Positions: 0 is 'all', and 1 to 3 are the first three announcement_types entries.
            // onItemSelected maps them to filters 0 to 2, so the array needs at least three
            // entries.
            List<String> announcementFilterList = new ArrayList<String>();
            announcementFilterList.add(getResources().getString(R.string.filter_all));
            announcementFilterList.add(announcementsFilter[0]);
            announcementFilterList.add(announcementsFilter[1]);
            announcementFilterList.add(announcementsFilter[2]);

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ac, android.R.layout.simple_spinner_item, announcementFilterList);

            // Drop down layput style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            announcementSpinner.setAdapter(dataAdapter);
            // Made visible explicitly, so the spinner shows for parents even if the layout hides
            // it by default.
            announcementSpinner.setVisibility(View.VISIBLE);
        }
        else if (profile.UserProfileType == UserType.USER_TEACHER) {
            // Teachers get no listener either, so onItemSelected never runs for them and their
            // list comes only from onActivityCreated.
            announcementSpinner.setVisibility(View.GONE);
        }

        m_ListView = (ListView) view.findViewById(R.id.listViewAnnouncements);

        // Setting the ListView Item click listener
        if(m_ListView != null)
            m_ListView.setOnItemClickListener(onItemClickListener);

        return view;
    }

    private void openNewAnnouncement() {

        // Starts the announcement compose screen with no extras.
        Intent detail = new Intent(getActivity().getApplicationContext(), TeacherAnnouncementSendActivity.class);
        startActivity(detail);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        try {
            FragmentActivity ac = getActivity();
            // Always uses AnnouncementRetrievalTask, because only parents have the spinner
            // listener. For example, position 2 sets filter 1, the second announcement_types
            // entry. Failures are swallowed with no message.
            AnnouncementRetrievalTask task = new AnnouncementRetrievalTask(ac);
            //If new filter choice is 'Show All' just do not filter
            if (position != 0) {
                task.setStatusFilter(position - 1);
            }
            SharedPreferences sharedPreferences = ac.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
            // get the current user profile.
            UserProfile profile = BusinessManager.GetUserProfile(sharedPreferences);
            task.execute(profile.TokenID);
        }
        catch (Exception e) {
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity ac = getActivity();
        SharedPreferences sharedPreferences = ac.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // get the current user profile.
        UserProfile profile = BusinessManager.GetUserProfile(sharedPreferences);

        // The task is chosen by user type. The parent load starts unfiltered, and the spinner's
        // first selection may start another. A teacher gets the school announcement task, which
        // takes no filter. Any other type loads nothing.
        if (profile.UserProfileType == UserType.USER_PARENT) {
            AnnouncementRetrievalTask task = new AnnouncementRetrievalTask(ac);
            task.execute(profile.TokenID);
        }
        else if (profile.UserProfileType == UserType.USER_TEACHER) {
            SchoolAnnouncementRetrivalTask task = new SchoolAnnouncementRetrivalTask(ac);
            task.execute(profile.TokenID);
        }
    }
}
