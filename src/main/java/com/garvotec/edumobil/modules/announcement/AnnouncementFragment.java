/*
 * Lists announcements for the signed-in user and opens the detail screen for a tapped row. The
 * view setup reads the user profile from shared preferences. Parents get a filter spinner offering
 * All plus the first three announcement type names, and load through AnnouncementRetrievalTask.
 * Teachers get no spinner and load through SchoolAnnouncementRetrivalTask. Each spinner selection
 * starts a new retrieval. Tapping a row copies the Announcement's fields into intent extras for
 * AnnouncementDetailActivity.
 */
package com.garvotec.edumobil.modules.announcement;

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
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementFragment extends Fragment implements  AdapterView.OnItemSelectedListener {
    private ListView m_ListView;

    /**
     * Expects the list items to be Announcement objects. Any exception, such as a failed cast or a
     * null AnnouncementType, shows a toast instead of opening the detail screen.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new  AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            try {
                Announcement announcement = (Announcement) parent.getItemAtPosition(position);
                if (announcement != null) {
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("AnnouncementDate", announcement.AnnouncementDate);
                    dataBundle.putString("AnnouncementDescription", announcement.AnnouncementDescription);
                    dataBundle.putString("AnnouncementSource", announcement.AnnouncementSource);
                    dataBundle.putString("AnnouncementId", announcement.AnnouncementId);
                    dataBundle.putString("AnnouncementTitle", announcement.AnnouncementTitle);
                    dataBundle.putString("AnnouncementAttachment", announcement.AnnouncementAttachment);
                    // Stored as an int; the detail screen maps it back by comparing it with each
                    // AnnouncementType value.
                    dataBundle.putInt("AnnouncementType", announcement.AnnouncementType.getValue());
                    dataBundle.putString("ClassCourseID", announcement.ClassCourseID);
                    // The cast needs the list to be an ArrayList; any other List type throws
                    // ClassCastException, which the catch turns into the toast.
                    dataBundle.putStringArrayList("Ogrenciler",(ArrayList<String>) announcement.Ogrenciler);
                    dataBundle.putString("Date", announcement.Date);
                    dataBundle.putString("AnnouncementDateAsDate",announcement.AnnouncementDateAsDate);
                    dataBundle.putString("AnnouncementStatus",announcement.AnnouncementStatus);
                    dataBundle.putString("DuyuruEkiAdi",announcement.DuyuruEkiAdi);
                    dataBundle.putString("DuyuruEkiRelativePath",announcement.DuyuruEkiRelativePath);
                    dataBundle.putString("DuyuruEkiContentType",announcement.DuyuruEkiContentType);
                    Intent i = new Intent(getActivity().getApplicationContext(),AnnouncementDetailActivity.class);
                    i.putExtras(dataBundle);
                    startActivity(i);
                }
            } catch (Exception ex) {
                Toast.makeText(getActivity().getApplicationContext(), "DUYURU ALINAMADI", Toast.LENGTH_LONG).show();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_announcements,
                container, false);

        Spinner spinnerAnnouncementSelection =  (Spinner) rootView.findViewById(R.id.spinnerAnnouncements);
        ((TextView) rootView.findViewById(R.id.DetailIdle1)).setBackgroundColor(BusinessManager.getCurrentAppColor());
        FragmentActivity activity = getActivity();
        SharedPreferences settings = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // The profile is re-read from preferences here and again in the other callbacks; nothing
        // is cached in the fragment.
        UserProfile usProf = BusinessManager.GetUserProfile(settings);

        // Only parents and teachers are handled. For any other type the spinner keeps its layout
        // visibility and gets no listener.
        if(usProf.UserProfileType == UserType.USER_PARENT)
        {
            spinnerAnnouncementSelection.setOnItemSelectedListener(this);
            // Needs at least three entries in announcement_types. Because All sits at position 0,
            // spinner position p > 0 maps to type index p - 1.
            String[] calItems= getResources().getStringArray(R.array.announcement_types);
            List<String> spinnerArrayRoom = new ArrayList<String>();
            spinnerArrayRoom.add(getResources().getString(R.string.filter_all));
            spinnerArrayRoom.add(calItems[0]);
            spinnerArrayRoom.add(calItems[1]);
            spinnerArrayRoom.add(calItems[2]);
            ArrayAdapter<String> spinnerArrayAdapterRoom = new ArrayAdapter<String>( activity, android.R.layout.simple_spinner_item, spinnerArrayRoom);
            spinnerArrayAdapterRoom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerAnnouncementSelection.setAdapter(spinnerArrayAdapterRoom);
            spinnerAnnouncementSelection.setVisibility(View.VISIBLE);
        }
        else if(usProf.UserProfileType == UserType.USER_TEACHER)
        {
            spinnerAnnouncementSelection.setVisibility(View.GONE);
        }

        m_ListView = (ListView) rootView.findViewById(R.id.listViewAnnouncements);

        if (m_ListView != null) {
            // Guards against a layout without the list view, so the fragment still inflates.
            m_ListView.setOnItemClickListener(onItemClickListener);
        }

        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent,
                               View view, int position, long id) {
        // A fresh task is built for each selection, because an AsyncTask can execute only once.
        // Position 0 is the All entry and leaves the filter unset. For example, position 2 sets
        // filter 1, the second type name.
        AnnouncementRetrievalTask announcementTask;
        try {
               FragmentActivity activity = getActivity();
               announcementTask = new AnnouncementRetrievalTask(activity);

               if(position != 0)
               {
                   announcementTask.setStatusFilter(position - 1);
               }

               SharedPreferences settings = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
               UserProfile usProf = BusinessManager.GetUserProfile(settings);
               announcementTask.execute(usProf.TokenID);
        } catch (Exception ex) {
            // Any failure, such as a detached fragment with a null activity, is swallowed and the
            // list simply is not reloaded.
            return;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Initial load once the activity exists. The task choice depends on the user type, and
        // other types load nothing.
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        SharedPreferences settings = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile usProf = BusinessManager.GetUserProfile(settings);

        if(usProf.UserProfileType == UserType.USER_PARENT)
        {
            new AnnouncementRetrievalTask(activity).execute(usProf.TokenID);
        }else if(usProf.UserProfileType == UserType.USER_TEACHER)
        {
            new SchoolAnnouncementRetrivalTask(activity).execute(usProf.TokenID);
        }
    }

    /**
     * Nothing to do when the selection is cleared; the current list stays as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

}
