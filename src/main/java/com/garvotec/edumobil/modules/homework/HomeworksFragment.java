/*
 * Shows the user's homework list with a status filter spinner and opens a detail screen when an
 * item is tapped. The list is filled by a HomeworkRetrievalTask started from updateListView with
 * the stored profile's token; the fragment itself keeps only the chosen filter. A load runs once
 * the activity exists, again when the spinner moves to a different filter, and again whenever the
 * detail screen returns.
 */
package com.garvotec.edumobil.modules.homework;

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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;
import java.util.List;

public class HomeworksFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private ListView m_ListView;
    /**
     * -1 means no filter; any other value is the spinner position minus one, which is an index
     * into the homework_status array.
     */
    private int mStatusFilter = -1;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            try {
                Homework homework = (Homework) parent.getItemAtPosition(position);
                if (homework != null) {
                    // The profile is read again from preferences on each tap, and its
                    // UserIdentifier goes to the detail screen under the OgrenciID key.
                    SharedPreferences settings = getActivity().getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
                    UserProfile usProf = BusinessManager.GetUserProfile(settings);

                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("HomeworkID", homework.HomeworkId);
                    dataBundle.putString("HomeworkCourse", homework.HomeworkCourse);
                    dataBundle.putString("HomeworkDescription", homework.HomeworkDescription);
                    dataBundle.putString("HomeworkDueDate", homework.HomeworkDueDate);
                    dataBundle.putString("odevEkiAdi", homework.odevEkiAdi);
                    dataBundle.putString("odevEkiRelativePath", homework.odevEkiRelativePath);
                    dataBundle.putString("odevEkiContentType", homework.odevEkiContentType);
                    dataBundle.putString("OgrenciID", usProf.UserIdentifier);
                    dataBundle.putInt("HomeworkStatus", homework.HomeworkStatus.getValue());
                    // homework_types starts at type code 1
                    dataBundle.putInt("homeworkType", homework.HomeworkType.getValue() - 1);

                    Intent i = new Intent(getActivity().getApplicationContext(), HomeworksDetailActivity.class);
                    i.putExtras(dataBundle);
                    // Request code 1 is not checked on return: onActivityResult reloads for any
                    // result, including a cancelled detail screen.
                    startActivityForResult(i, 1);
                }
            } catch (Exception ex) {
                // Any failure while building the intent, such as having no stored profile, ends
                // here with a short toast instead of a crash.
                Toast.makeText(getActivity().getApplicationContext(), "ODEVLER ALINAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_homeworks, container, false);

        Spinner spinnerFilter = (Spinner) rootView.findViewById(R.id.spinnerHomeworks);
        spinnerFilter.setOnItemSelectedListener(this);

        String[] statusData = getResources().getStringArray(R.array.homework_status);
        List<String> filterList = new ArrayList<String>();
        // The "all" entry goes first, which shifts every status one position to the right;
        // onItemSelected undoes that shift.
        filterList.add(getResources().getString(R.string.filter_all));
        for (String status : statusData) {
            filterList.add(status);
        }

        ArrayAdapter<String> adapterStatus = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, filterList);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFilter.setAdapter(adapterStatus);

        m_ListView = (ListView) rootView.findViewById(R.id.listViewHomeworks);
        if (m_ListView != null) {
            m_ListView.setOnItemClickListener(onItemClickListener);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load; mStatusFilter is still -1 here, so the full list is requested.
        updateListView();
    }

    public void updateListView() {
        FragmentActivity activity = getActivity();
        // A fresh task is made for each load, since an AsyncTask instance can be executed only
        // once.
        HomeworkRetrievalTask task = new HomeworkRetrievalTask(activity, "");
        if (mStatusFilter != -1) {
            task.setStatusFilter(mStatusFilter);
        }

        SharedPreferences settings = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile usProf = BusinessManager.GetUserProfile(settings);
        // Requires a stored profile: the token is read straight from the result of GetUserProfile.
        task.execute(usProf.TokenID);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the unfiltered list, the others are HomeworkStatus values
        if (position - 1 != mStatusFilter) {
            // For example, choosing position 3 sets filter 2. The check above also prevents a
            // reload when the spinner reports its initial position 0, which maps to -1, the filter
            // onActivityCreated has already loaded.
            mStatusFilter = position - 1;
            updateListView();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs when the detail screen started by the item click returns, so changes made there
        // show up in the list.
        updateListView();
    }
}
