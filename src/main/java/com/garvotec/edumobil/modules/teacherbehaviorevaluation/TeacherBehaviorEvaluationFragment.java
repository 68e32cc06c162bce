/*
 * Shows a teacher's behavior evaluations for a chosen class and opens a screen for entering a new
 * one. onCreateView inflates the layout, loads the user profile from shared preferences and wires
 * the class spinner so that each selection calls fetchStudents. It also starts a course retrieval
 * task. onActivityCreated then starts a class retrieval task, passing the class spinner's id and
 * the profile token. fetchStudents asks the REST service for the selected class's evaluations and
 * binds them to the list view through a BehaviorEvaluationStudentAdapter. That adapter receives
 * this fragment through the fragment field set at the end of onCreateView.
 */
package com.garvotec.edumobil.modules.teacherbehaviorevaluation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.model.FavoriteLink;
import com.garvotec.edumobil.model.TeacherDailyActivity;
import com.garvotec.edumobil.model.TeacherEvaluationModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.dailyactivities.ParentActivityAdapter;
import com.garvotec.edumobil.modules.dailyactivities.TeacherActivityAdapter;
import com.garvotec.edumobil.modules.favoritelink.FavoriteLinkDetailActivity;
import com.garvotec.edumobil.modules.teacherattendance.TeacherClassRetrievalTask;
import com.garvotec.edumobil.modules.teacherhomework.TeacherClassCourseRetrievalTask;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;
import com.garvotec.edumobil.types.Constants;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;

import retrofit2.Response;

public class TeacherBehaviorEvaluationFragment extends Fragment {

    private DatePickerDialog dpd;
    private FragmentActivity mActivity;
    private Spinner mClassesSpinner;
    private ListView m_ListView;
    RetroInterface retroInterface;

    UserProfile profile;
    Boolean isOpen = false;
    ListView activityListView;
    ParentActivityAdapter adapterParent;
    TeacherActivityAdapter adapter;
    ArrayList<TeacherDailyActivity> activities;
    /**
     * Set to this in onCreateView and handed to the adapter built in fetchStudents, so it is only
     * non-null after the view has been created.
     */
    TeacherBehaviorEvaluationFragment fragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_teacher_behavior_evaluation, container, false);

        Button btnNewEvaluation= myView.findViewById(R.id.btnNewEvaluation);
        btnNewEvaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The request goes through the host activity, so the result for request code 111
                // is delivered to the activity's onActivityResult rather than to this fragment's.
                getActivity().startActivityForResult(new Intent(getContext(),BehaviorEvaluationActivity.class),111);

            }
        }
        );



        activityListView = myView.findViewById(R.id.listViewActivities);

        SharedPreferences appSettingsPreferences = getContext().getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);

        String jsonProfile = appSettingsPreferences.getString(Constants.PARAM_APPCONFIG,"");
        profile = BusinessManager.GetUserProfile(appSettingsPreferences);

        mClassesSpinner = (Spinner) myView.findViewById(R.id.spinnerTeacherClassesActivities);
        mClassesSpinner.setOnItemSelectedListener(this.onClassItemClickListener);
        // A Spinner keeps a single selection listener, so this one is the listener in effect, and
        // every class selection reloads the evaluation list.
        mClassesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ListView'e öğrenci isimlerini ekleyin
                fetchStudents();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // The task looks this view id up in the host activity and fills the view only if it finds
        // it there; the call uses the application access token.
        TeacherClassCourseRetrievalTask teacherClassCourseRetrievalTask = new TeacherClassCourseRetrievalTask(getActivity(), R.id.spinnerTeacherHomeworkClass);
        teacherClassCourseRetrievalTask.execute(CustomApplication.getAccessToken());
        fragment=this;
        return myView;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();

        // The task is given the id of the class spinner, whose selection drives fetchStudents, and
        // the token comes from the stored profile rather than from CustomApplication.
        TeacherClassRetrievalTask teacherClassRetrievalTask = new TeacherClassRetrievalTask(mActivity, R.id.spinnerTeacherClassesActivities);
        SharedPreferences appSettingsPreferences = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
        UserProfile profile = BusinessManager.GetUserProfile(appSettingsPreferences);
        teacherClassRetrievalTask.execute(profile.TokenID);
    }




    /**
     * Casts the selected item to ClassModel and shows a short error toast if the cast fails; the
     * value is kept only in a local variable.
     */
    private AdapterView.OnItemSelectedListener onClassItemClickListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            ClassModel selectedClass = null;
            try {
                selectedClass = (ClassModel) mClassesSpinner.getSelectedItem();
            } catch (Exception e) {
                Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Requires the spinner to hold a selected ClassModel; a null selection makes
     * selectedClass.sinifID throw before any request is sent. The call is queued asynchronously,
     * and the list is replaced only when a response arrives.
     */
    public void fetchStudents() {
        ClassModel selectedClass = (ClassModel) mClassesSpinner.getSelectedItem();

         retroInterface = RetroClient.getClient().create(RetroInterface.class);
        retroInterface.GetTeacherEvaluationList(CustomApplication.getAccessToken(), selectedClass.sinifID)
                .enqueue(new EDUCallback<ArrayList<TeacherEvaluationModel>>(null) {
                    @Override
                    public void onSuccess(Response<ArrayList<TeacherEvaluationModel>> response) {
                        ArrayList<TeacherEvaluationModel> lst = new ArrayList<>();
                        try {
                             // A null body becomes an empty list, so the view is cleared rather
                             // than left showing the previous class's rows.
                             lst = (response.body() != null) ? response.body() : new ArrayList<TeacherEvaluationModel>();

                            // requireContext throws if the fragment has been detached by the time
                            // the response arrives; the empty catch swallows that and any adapter
                            // error, leaving the list unchanged.
                            BehaviorEvaluationStudentAdapter adapter = new BehaviorEvaluationStudentAdapter (fragment,requireContext(), lst);
                            activityListView.setAdapter(adapter);

                        } catch (Exception ex) {

                        }

                    }

                    // Both error hooks only defer to EDUCallback, so failures leave the current
                    // list in place.
                    @Override
                    protected void onAPIError(String errorCode, String errorMessage) {
                        super.onAPIError(errorCode, errorMessage);
                    }

                    @Override
                    protected void onSystemError(Throwable throwable) {
                        super.onSystemError(throwable);
                    }



                });
    }



    /**
     * Passes the clicked FavoriteLink's name and URL to FavoriteLinkDetailActivity as the extras
     * "LinkAdi" and "Url". An item that is not a FavoriteLink makes the cast throw, and the catch
     * shows a toast.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            try {
                FavoriteLink selectedLink = (FavoriteLink) a.getItemAtPosition(position);
                if (selectedLink != null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("LinkAdi", selectedLink.LinkAdi);
                    bundle.putString("Url", selectedLink.Url);
                    Intent intent = new Intent(getActivity().getApplicationContext(), FavoriteLinkDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } catch (Exception ex) {
                Toast.makeText(getActivity().getApplicationContext(), "FAVORİ LİNK BULUNAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
