/*
 * Lets a teacher create, edit or delete a behavior evaluation for one student by choosing a class,
 * a student from that class, a date, a description and whether parents may see it. The launching
 * intent sets the mode: an "id" extra prefills the form and shows the edit and delete buttons, and
 * without it only the add button shows. A background task loads classes into one spinner, and each
 * class selection calls fetchStudents, which rebuilds the student spinner and the students list.
 * The add and edit handlers index that list by spinner position. After a successful add or edit,
 * the caller gets RESULT_OK with a "result" extra and the screen finishes.
 */
package com.garvotec.edumobil.modules.teacherbehaviorevaluation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.AddEvaluationRequest;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.model.StudentModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.teacherattendance.TeacherClassRetrievalTask;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;
import com.garvotec.edumobil.types.Constants;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements OnDateSetListener so the date picker opened from txtDate delivers the chosen date to
 * onDateSet.
 */
public class BehaviorEvaluationActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    //Main Objects
    RetroInterface retroInterface;

    //UI Objects
    AppCompatImageView btnBack;
    /**
     * Only one group is visible at a time: add for a new evaluation, or edit and delete when the
     * intent carried an id.
     */
    Button btnAdd, btnEdit, btnDelete;

    TextView txtDate;
    TextView txtDescription;
    CheckBox chkParentIsView;
    private DatePickerDialog dpd;

    //Extra

    UserProfile profile;

    //Students
    private Spinner spinnerStudents;
    /**
     * fetchStudents fills this in the same order as the student spinner's adapter, so a spinner
     * position indexes it directly; it stays null until the first fetch returns.
     */
    ArrayList<StudentModel> students;

    //ClassModels
    private Spinner mClassesSpinner;

    /**
     * Non-null only in edit mode; it is built from the intent extras and later supplies the
     * evaluation id, the student to preselect and the prefilled form values.
     */
    AddEvaluationRequest ExistingEvaluation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_evaluation);

        //UI Contols
        btnBack = (AppCompatImageView) findViewById(R.id.imageViewBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnAdd = (Button) findViewById(R.id.btnNewEvaluation);
        btnEdit = (Button) findViewById(R.id.btnEditEvaluation);
        btnDelete = (Button) findViewById(R.id.btnDeleteEvaluation);

        Intent intent = this.getIntent();
        // An absent "id" extra and an empty one both mean a new evaluation.
        if(intent.getStringExtra("id")!=null && !intent.getStringExtra("id").isEmpty())
        {
            ExistingEvaluation = new AddEvaluationRequest();
            ExistingEvaluation.setDegerlendirmeID(intent.getStringExtra("id"));
            ExistingEvaluation.setAciklama(intent.getStringExtra("description"));
            ExistingEvaluation.setSinifID(intent.getStringExtra("sinifId"));
            ExistingEvaluation.setTarih(intent.getStringExtra("date"));
            ExistingEvaluation.setOgrenciID(intent.getStringExtra("studentId"));
            // Defaults to false when the caller passed no "parentCanView" extra.
            ExistingEvaluation.setVeliGorsunMu(intent.getBooleanExtra("parentCanView", false));

            btnAdd.setVisibility(View.GONE);
            btnEdit.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        }
        else
        {
            btnAdd.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }

        SharedPreferences authSharedPreferences = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        authSharedPreferences.getString(Constants.PARAM_APPCONFIG, "");
        // The class task at the end of onCreate reads the profile again for its token, so this
        // field is not what that task uses.
        profile = BusinessManager.GetUserProfile(authSharedPreferences);

        // All form values are read before validation; a missing piece, such as no selected class
        // or a students list still null because it has not loaded, throws and is caught below with
        // the same toast as failed validation.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String date = txtDate.getText().toString();
                    String description = txtDescription.getText().toString();
                    String classId = ((ClassModel)mClassesSpinner.getSelectedItem()).sinifID;
                    String studentId = students.get(spinnerStudents.getSelectedItemPosition()).getOgrenciID();
                    boolean veliGorsunMu = chkParentIsView.isChecked();

                    // Only date, description, class id and student id must be non-empty; the
                    // checkbox is taken as it is.
                    if(!date.isEmpty() && !description.isEmpty() && !classId.isEmpty() && !studentId.isEmpty())
                    {
                        AddEvaluationRequest newRequest = new AddEvaluationRequest();
                        newRequest.setAciklama(description);
                        newRequest.setSinifID(classId);
                        newRequest.setTarih(date);
                        newRequest.setOgrenciID(studentId);
                        newRequest.setVeliGorsunMu(veliGorsunMu);

                        // A new service proxy is created for each request, and the call runs
                        // asynchronously, so the callbacks arrive after onClick has returned.
                        retroInterface = RetroClient.getClient().create(RetroInterface.class);
                        Call<Boolean> call = retroInterface.AddTeacherEvaluation(CustomApplication.getAccessToken(), newRequest);
                        call.enqueue(new EDUCallback<Boolean>(null) {
                            @Override
                            public void onSuccess(Response<Boolean> response) {
                                // A true body means the server accepted the evaluation; the caller
                                // receives RESULT_OK with result=true and the screen closes.
                                if(response.body())
                                {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("result",true);
                                    setResult(Activity.RESULT_OK,returnIntent);
                                    finish();
                                }
                                else{
                                    // A false body keeps the screen open with a generic error
                                    // toast, so the teacher can retry.
                                    Toast.makeText(getApplicationContext(),"Hata ...",Toast.LENGTH_SHORT).show();
                                }
                            }

                            // API and system errors go unchanged to the base callback's handling.
                            @Override
                            protected void onAPIError(String errorCode, String message) {
                                super.onAPIError(errorCode, message);
                            }

                            @Override
                            protected void onSystemError(Throwable t) {
                                super.onSystemError(t);
                            }
                        });
                    }
                    else{
                        Toast.makeText(getApplicationContext(),"Hata ...",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(),"Hata ...",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs the same validation and builds the same request as add, but the request also
        // carries the existing evaluation's id and goes through the same AddTeacherEvaluation
        // call; this button is visible only when ExistingEvaluation is set.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String date = txtDate.getText().toString();
                    String description = txtDescription.getText().toString();
                    String classId = ((ClassModel)mClassesSpinner.getSelectedItem()).sinifID;
                    String studentId = students.get(spinnerStudents.getSelectedItemPosition()).getOgrenciID();
                    boolean veliGorsunMu = chkParentIsView.isChecked();

                    if(!date.isEmpty() && !description.isEmpty() && !classId.isEmpty() && !studentId.isEmpty())
                    {
                        AddEvaluationRequest newRequest = new AddEvaluationRequest();
                        newRequest.setAciklama(description);
                        newRequest.setSinifID(classId);
                        newRequest.setTarih(date);
                        newRequest.setOgrenciID(studentId);
                        newRequest.setVeliGorsunMu(veliGorsunMu);
                        newRequest.setDegerlendirmeID(ExistingEvaluation.getDegerlendirmeID());

                        retroInterface = RetroClient.getClient().create(RetroInterface.class);
                        Call<Boolean> call = retroInterface.AddTeacherEvaluation(CustomApplication.getAccessToken(), newRequest);
                        call.enqueue(new EDUCallback<Boolean>(null) {
                            @Override
                            public void onSuccess(Response<Boolean> response) {
                                if(response.body())
                                {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("result",true);
                                    setResult(Activity.RESULT_OK,returnIntent);
                                    finish();
                                }
                                else{
                                    Toast.makeText(getApplicationContext(),"Hata ...",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            protected void onAPIError(String errorCode, String message) {
                                super.onAPIError(errorCode, message);
                            }

                            @Override
                            protected void onSystemError(Throwable t) {
                                super.onSystemError(t);
                            }
                        });
                    }
                    else{
                        Toast.makeText(getApplicationContext(),"Hata ...",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(),"Hata ...",Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    retroInterface = RetroClient.getClient().create(RetroInterface.class);
                    // The delete sends only the evaluation id and the access token; none of the
                    // current form values are included.
                    Call<Boolean> call = retroInterface.DeleteTeacherEvaluation(CustomApplication.getAccessToken(), ExistingEvaluation.getDegerlendirmeID());
                    call.enqueue(new EDUCallback<Boolean>(null) {
                        @Override
                        public void onSuccess(Response<Boolean> response) {
                            if(response.body())
                            {
                                // Unlike add and edit, a successful delete leaves without calling
                                // setResult, so the caller receives no "result" extra.
                                onBackPressed();
                            }
                            else{
                                Toast.makeText(getApplicationContext(),"Hata ...",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        protected void onAPIError(String errorCode, String message) {
                            super.onAPIError(errorCode, message);
                        }

                        @Override
                        protected void onSystemError(Throwable t) {
                            super.onSystemError(t);
                        }
                    });

                }catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(),"Hata ...",Toast.LENGTH_SHORT).show();
                }
            }
        });


        // These views are looked up after the click handlers above are attached; that works
        // because the handlers read them only on a click, after onCreate has finished.
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        chkParentIsView = (CheckBox) findViewById(R.id.chkParentCanView);
        txtDate = (TextView) findViewById(R.id.txtdate);
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The picker always opens on today's date, even in edit mode when a date is
                // already filled in.
                dpd = DatePickerDialog.newInstance(
                        BehaviorEvaluationActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH), // Initial month selection
                        now.get(Calendar.DAY_OF_MONTH) // Inital day selection
                );

                FragmentManager fm = getSupportFragmentManager();
                // The dialog is shown through the support fragment manager; the picked date
                // returns to onDateSet on this activity.
                dpd.show(fm,"Datepickerdialog");
            }
        });

        //Spinner Logic - Students
        spinnerStudents =  (Spinner)findViewById(R.id.spinnerStudents);

        //Spinner Logic - Classes

        mClassesSpinner = (Spinner) findViewById(R.id.spinnerTeacherClassesActivities);
        mClassesSpinner.setOnItemSelectedListener( onClassItemClickListener);

        // A spinner keeps one selection listener, so this one replaces onClassItemClickListener
        // set on the line above, and every class selection reloads the students of that class.
        mClassesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Passing null makes fetchStudents take the class id from the spinner's current
                // selection.
                fetchStudents(null);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {   }
        });

        String myClassId = null;
        // In edit mode the form is filled from the intent extras before the class list arrives.
        if (ExistingEvaluation != null) {
            //Fill the data..
            txtDate.setText(ExistingEvaluation.getTarih());
            txtDescription.setText(ExistingEvaluation.getAciklama());
            chkParentIsView.setChecked(ExistingEvaluation.getVeliGorsunMu());
            mClassesSpinner.getAdapter();
            myClassId = ExistingEvaluation.getSinifID();
            // The class id is passed explicitly because the class spinner may still be empty here;
            // fetchStudents reads the spinner selection only when its argument is null.
            fetchStudents(ExistingEvaluation.getSinifID());
        }

        // The task receives the class spinner's view id and, in edit mode, the evaluation's class
        // id (null for a new one), and it runs with the profile's token.
        TeacherClassRetrievalTask myClassTask = new TeacherClassRetrievalTask(this, R.id.spinnerTeacherClassesActivities, myClassId);
        myClassTask.execute(new String[]{BusinessManager.GetUserProfile(authSharedPreferences).TokenID});
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Pads the day and month to two digits and shifts the zero-based month up by one. For
        // example, day 5 with monthOfYear 0 shows as 05.01 followed by the year, and add and edit
        // send this text unchanged as the date.
        String day = dayOfMonth < 10 ? "0"+dayOfMonth : ""+dayOfMonth;
        monthOfYear = monthOfYear+1;
        String month = monthOfYear < 10 ? "0"+monthOfYear : ""+monthOfYear;

        txtDate.setText(day+"."+month+"."+year);
    }

    /**
     * Stored as a field, but onCreate replaces it with a later listener; its own handler only
     * reads the selected class.
     */
    private AdapterView.OnItemSelectedListener onClassItemClickListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                ClassModel classItem = (ClassModel)mClassesSpinner.getSelectedItem();


            }catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Hata...", Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };

    /**
     * Loads one class's students asynchronously and rebuilds the student spinner. A non-null
     * classId takes precedence; otherwise the spinner's selected class is used, and if nothing is
     * selected, reading sinifID throws NullPointerException.
     */
    public void fetchStudents(String classId)
    {
        ClassModel classItem = (ClassModel)mClassesSpinner.getSelectedItem();
        String myclassId = (classId != null) ? classId : classItem.sinifID;

        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        // The token comes from the application object, while the class task uses the profile's
        // TokenID.
        Call<ArrayList<StudentModel>> call = retroInterface.GetStudents(CustomApplication.getAccessToken(),myclassId);
        call.enqueue(new EDUCallback<ArrayList<StudentModel>>(null) {
            @Override
            public void onSuccess(Response<ArrayList<StudentModel>> response) {
                // The list is reset first so that a null body leaves an empty list instead of the
                // previous class's students.
                students = new ArrayList<>();
                try {
                    if(response.body()!=null)
                    {
                        students = response.body();
                    }

                    ArrayList<String> studentNames = new ArrayList<>();
                    int selectedpos = -1;

                    // Names are added in list order, which keeps adapter positions aligned with
                    // students; in edit mode the index of the matching student id is kept, and if
                    // that id appears more than once the last match wins.
                    for(int i=0;i<students.size();i++)
                    {
                        studentNames.add(students.get(i).getOgrenciAdiSoyadi());
                        if(ExistingEvaluation != null)
                        {
                            if(ExistingEvaluation.getOgrenciID().equals(students.get(i).getOgrenciID()))
                            {
                                selectedpos = i;
                            }
                        }
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                            getApplicationContext(),android.R.layout.simple_list_item_1,studentNames );
                    spinnerStudents.setAdapter(arrayAdapter);

                    // When no student matches, as for a new evaluation or a class without that
                    // student, the spinner stays on its default first item.
                    if(selectedpos > -1)
                    {
                        spinnerStudents.setSelection(selectedpos);
                    }

                }
                catch (Exception ex){ }


            }

            @Override
            protected void onAPIError(String errorCode, String message) {
                super.onAPIError(errorCode, message);
            }

            @Override
            protected void onSystemError(Throwable t) {
                super.onSystemError(t);
            }

        });
    }
}
