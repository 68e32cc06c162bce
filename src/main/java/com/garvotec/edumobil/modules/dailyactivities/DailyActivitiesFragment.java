/*
 * Daily-activity screen whose behavior depends on the logged-in user's type. For teachers, picking
 * a class loads its activities into a spinner; picking an activity calls fetchStudents, which
 * fetches per-student details for the selected class, date and activity and shows them through an
 * ActivityStudentAdapter that calls fetchStudents again after each save. Parents get no class or
 * activity spinner, and getParentDailyActivities shows their day's activities in a
 * ParentActivityAdapter. A date spinner holding one dd.MM.yyyy string supplies the date for every
 * request; picking a new date replaces that string and reloads the current view.
 */
package com.garvotec.edumobil.modules.dailyactivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.model.FavoriteLink;
import com.garvotec.edumobil.model.ParentDailyActivityDetail;
import com.garvotec.edumobil.model.TeacherDailyActivity;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.favoritelink.FavoriteLinkDetailActivity;
import com.garvotec.edumobil.modules.teacherattendance.TeacherClassRetrievalTask;
import com.garvotec.edumobil.modules.teacherhomework.TeacherClassCourseRetrievalTask;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Response;

public class DailyActivitiesFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    private Spinner mClassesSpinner;
    private ListView  m_ListView;
    RetroInterface retroInterface;
    /**
     * Activities of the selected class, filled by getDailyActivities; positions in the activity
     * spinner index into this list.
     */
    ArrayList<TeacherDailyActivity> activities;
    TeacherActivityAdapter adapter;
    ParentActivityAdapter adapterParent;
    UserProfile profile;
    AppCompatSpinner spinnerActivities, datePickerText;
    /**
     * Self reference handed to ActivityStudentAdapter from inside the network callback, where
     * "this" means the callback.
     */
    DailyActivitiesFragment _this;
    ListView activityListView;

    private DatePickerDialog dpd;
    /**
     * Prevents a second date picker from opening while one is showing; it is cleared on cancel and
     * in onDateSet.
     */
    Boolean isOpen = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dailyactivities, container, false);

        spinnerActivities = (AppCompatSpinner)rootView.findViewById(R.id.spinnerActivities);
        // Selecting an activity loads its students at once; position i matches activities because
        // getDailyActivities builds the spinner list in the same order.
        spinnerActivities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                fetchStudents(activities.get(i).getEtkinlikID());
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        datePickerText = (AppCompatSpinner)rootView.findViewById(R.id.datePickerText);

        List<String> list = new ArrayList<String>();
        Calendar cal = Calendar.getInstance();

        String day, month;
        // Day and month are zero-padded to two digits. Calendar.MONTH is zero-based, hence the +1,
        // so day 5 of month index 2 becomes "05.03".
        if(cal.get(Calendar.DAY_OF_MONTH)<10){
            day = "0"+cal.get(Calendar.DAY_OF_MONTH);
        }
        else{
            day = cal.get(Calendar.DAY_OF_MONTH)+"";
        }

        month = (cal.get(Calendar.MONTH)+1)<10 ? "0"+(cal.get(Calendar.MONTH)+1) : (cal.get(Calendar.MONTH)+1)+"";

        // The spinner holds exactly one entry, the date as dd.MM.yyyy; requests read it back with
        // getSelectedItem.
        list.add(day + "." + month + "." + cal.get(Calendar.YEAR));

        ArrayAdapter<String> arrayAdapter = new  ArrayAdapter<String>( requireContext(), android.R.layout.simple_spinner_item, list);
        datePickerText.setAdapter(arrayAdapter);
        datePickerText.setClickable(true);
        // Touching the date spinner opens the picker, which starts at today rather than at the
        // date shown. Returning false leaves the touch unconsumed.
        datePickerText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Calendar now = Calendar.getInstance();
                dpd = DatePickerDialog.newInstance(
                        DailyActivitiesFragment.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)

                );
                // The touch listener fires for every touch event, so this flag keeps a single
                // picker on screen.
                if(!isOpen){
                    isOpen = true;
                    dpd.setOnCancelListener(dialog -> isOpen = false);
                    dpd.show(requireFragmentManager(), "Datepickerdialog");
                }
                return false;
            }
        });

        activityListView = (ListView) rootView.findViewById(R.id.listViewActivities);


        SharedPreferences prefs = getContext().getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        String appConfigString = prefs.getString(Constants.PARAM_APPCONFIG, "");
        // The stored profile decides which branch below runs.
        profile = BusinessManager.GetUserProfile(prefs);

        mClassesSpinner = (Spinner)rootView.findViewById(R.id.spinnerTeacherClassesActivities);

        //If the logged in user is teacher
        if(profile.UserProfileType == UserType.USER_TEACHER)
        {
            // For teachers, class selection drives the flow, and the retrieval task is started
            // with the access token.
            mClassesSpinner.setOnItemSelectedListener(onClassItemClickListener);
            TeacherClassCourseRetrievalTask teacherClassRetrievalTask = new TeacherClassCourseRetrievalTask(getActivity(), R.id.spinnerTeacherHomeworkClass);
            teacherClassRetrievalTask.execute(CustomApplication.getAccessToken());
        }
        //otherwise the user is a parent
        else{
            // Parents have no class or activity to choose, so both spinners are hidden and the
            // day's activities load at once, using the date already placed in the date spinner.
            mClassesSpinner.setVisibility(View.GONE);
            spinnerActivities.setVisibility(View.GONE);
            getParentDailyActivities();
        }



        _this = this;



        return rootView;
    }

    public void getDailyActivities(String sinifID){

        // This also sets retroInterface, which fetchStudents uses later without creating it again.
        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        retroInterface.getTeacherDailyActivities(CustomApplication.getAccessToken(), sinifID).enqueue(new EDUCallback<ArrayList<TeacherDailyActivity>>(null) {
            @Override
            public void onSuccess(Response<ArrayList<TeacherDailyActivity>> response) {
                // This list must be replaced together with the spinner's adapter, because the
                // activity listener indexes it by spinner position.
                activities = response.body();

                List<String> list = new ArrayList<String>();
                for(int i=0; i<activities.size(); i++){
                    list.add(activities.get(i).getEtkinlikAdi());
                }
                ArrayAdapter<String> arrayAdapter = new  ArrayAdapter<String>( spinnerActivities.getContext(), android.R.layout.simple_spinner_item, list);
                spinnerActivities.setAdapter(arrayAdapter);
            }

            @Override
            protected void onAPIError(String message, String displayMessage) {
                super.onAPIError(message, displayMessage);
            }

            @Override
            protected void onSystemError(Throwable throwable) {
                super.onSystemError(throwable);
            }
        });

    }

    /**
     * Sends the date spinner's text, which is dd.MM.yyyy, and shows the response in a new
     * ParentActivityAdapter.
     */
    public void getParentDailyActivities(){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        String currentDateandTime = sdf.format(cal.getTime());

        retroInterface = RetroClient.getClient().create(RetroInterface.class);

        String txt = (String) datePickerText.getSelectedItem();

        retroInterface.getParentDailyActivity(CustomApplication.getAccessToken(), txt).enqueue(new EDUCallback<ArrayList<ParentDailyActivityDetail>>(null) {
            @Override
            public void onSuccess(Response<ArrayList<ParentDailyActivityDetail>> response) {
                // Each load builds a fresh adapter that replaces the previous one.
                adapterParent =  new ParentActivityAdapter(getContext(), response.body());
                activityListView.setAdapter(adapterParent);
            }

            @Override
            protected void onAPIError(String message, String displayMessage) {
                super.onAPIError(message, displayMessage);
            }

            @Override
            protected void onSystemError(Throwable throwable) {
                super.onSystemError(throwable);
            }
        });


    }








    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stored in a field because the class listener's error toast uses it.
        mActivity = getActivity();
        // Fills the class spinner whatever the user type, using the stored profile's token.
        TeacherClassRetrievalTask teacherClassRetrievalTask = new TeacherClassRetrievalTask(mActivity, R.id.spinnerTeacherClassesActivities);
        SharedPreferences prefs = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile profile = BusinessManager.GetUserProfile(prefs);
        teacherClassRetrievalTask.execute(profile.TokenID);

    }

    /**
     * Reads the selected ClassModel and loads its activities; any exception, such as a failed
     * cast, shows a short generic toast instead.
     */
    private AdapterView.OnItemSelectedListener onClassItemClickListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {

                //Get selected class and course model
                ClassModel clssCourseModel = (ClassModel) mClassesSpinner.getSelectedItem();
                getDailyActivities(clssCourseModel.sinifID);
            } catch (Exception e) {
                Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private FragmentActivity mActivity;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position_, long id) {

            try {
                FavoriteLink favoriteLink = (FavoriteLink) parent.getItemAtPosition(position_);
                if (favoriteLink != null) {

                    //Proceed to Favorite Link Detail screen
                    Bundle bundle = new Bundle();
                    bundle.putString("LinkAdi", favoriteLink.LinkAdi);
                    bundle.putString("Url", favoriteLink.Url);

                    Intent intent = new Intent(getActivity().getApplicationContext(), FavoriteLinkDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
            catch (Exception ex) {
                Toast.makeText(getActivity().getApplicationContext(), "FAVORİ LİNK BULUNAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };

    String tarih = "";
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Replaces the date spinner's single entry with the picked date, padded as in
        // onCreateView; monthOfYear is zero-based, so 0 becomes "01". Teachers then refetch the
        // selected class's activities, and parents refetch their day's list.
        isOpen = false;
        List<String> list = new ArrayList<String>();
        Calendar cal = Calendar.getInstance();

        String day, month;

        if(dayOfMonth<10){
            day = "0"+dayOfMonth;
        }
        else{
            day = dayOfMonth+"";
        }

        month = (monthOfYear+1)<10 ? "0"+(monthOfYear+1) : (monthOfYear+1)+"";
        list.add(day + "." + month + "." + year);
        ArrayAdapter<String> arrayAdapter = new  ArrayAdapter<String>( requireContext(), android.R.layout.simple_spinner_item, list);
        datePickerText.setAdapter(arrayAdapter);

        if(profile.UserProfileType == UserType.USER_TEACHER)
        {
            getDailyActivities(((ClassModel) mClassesSpinner.getSelectedItem()).sinifID);
        }
        else{
            getParentDailyActivities();
        }
    }

    /**
     * Needs a ClassModel selected in the class spinner and retroInterface already created by an
     * earlier request. The date is read fresh from the date spinner on each call.
     */
    public void fetchStudents(String ActivityId){

        Intent intent = new Intent(activityListView.getContext(), TeacherDailyActivityDetail.class);
        ClassModel clssCourseModel = (ClassModel) mClassesSpinner.getSelectedItem();

        tarih = (String) datePickerText.getSelectedItem();
        String[] tarih1 = tarih.split(".");


        intent.putExtra("ClassId",clssCourseModel.sinifID);
        intent.putExtra("ActivityId",ActivityId);

        // The detail is requested for the selected class, the shown date and the given activity.
        retroInterface.getTeacherDailyActivityDetail(CustomApplication.getAccessToken(),clssCourseModel.sinifID,tarih,ActivityId).enqueue(new EDUCallback<com.garvotec.edumobil.model.TeacherDailyActivityDetail>(null) {
            @Override
            public void onSuccess(Response<com.garvotec.edumobil.model.TeacherDailyActivityDetail> response) {

                List<String> lStrings = new ArrayList<>();
                // A missing value list is swallowed here, leaving lStrings empty, so the edit
                // dialog then offers no choices.
                try
                {
                    for(int i=0; i<response.body().getEtkinlikDegiskenleri().size(); i++){
                        lStrings.add(response.body().getEtkinlikDegiskenleri().get(i));
                    }
                }
                catch (Exception e){

                }

                // Passes this fragment so the adapter can call fetchStudents after a save; saves
                // use the date captured in this call.
                ActivityStudentAdapter adapter1 = new ActivityStudentAdapter(_this,activityListView.getContext(),response.body().getOgrenciler(),lStrings,clssCourseModel.sinifID,tarih,ActivityId);
                activityListView.setAdapter(adapter1);


            }

            @Override
            protected void onAPIError(String message, String displayMessage) {
                super.onAPIError(message, displayMessage);
            }

            @Override
            protected void onSystemError(Throwable throwable) {
                super.onSystemError(throwable);
            }
        });


    }

}
