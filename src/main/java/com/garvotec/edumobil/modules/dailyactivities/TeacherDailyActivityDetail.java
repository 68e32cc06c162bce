/*
 * Shows the details of one teacher daily activity for today's date. onCreate wires the back and
 * add buttons, switches the window to full screen, then reads the ClassId and ActivityId extras
 * that TeacherActivityAdapter puts on the Intent. It formats the current date and sends it, with
 * the access token and both ids, through the Retrofit interface; the asynchronous callback later
 * fills the date, record date, teacher and variables labels from the response body.
 */
package com.garvotec.edumobil.modules.dailyactivities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Response;

public class TeacherDailyActivityDetail extends AppCompatActivity {
    RetroInterface retroInterface;
    ListView list;
    AppCompatImageView imageViewBack;
    TextView txtDate, txtTeacher, txtInsertDate, txtVariables;
    FloatingActionButton btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_daily_detail);
        imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnAdd = findViewById(R.id.addActivityStudent);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "sadas", Toast.LENGTH_LONG).show();
            }
        });
        // setFlags changes only the bits in the mask, so FLAG_FULLSCREEN is set without touching
        // the window's other flags.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        txtDate = findViewById(R.id.txtDate);
        txtTeacher = findViewById(R.id.txtTeacher);
        txtInsertDate = findViewById(R.id.txtInsertDate);
        txtVariables = findViewById(R.id.txtVariables);
        list = findViewById(R.id.listViewStudentOfActivity);
        String activityId = getIntent().getStringExtra("ActivityId");
        String classId = getIntent().getStringExtra("ClassId");
        Calendar c = Calendar.getInstance(); // date okuyabilmesi icin
        // Day and month are zero-padded to two digits and the year has four, separated by dots;
        // the date comes from the device's default time zone through Calendar.getInstance.
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        String date = df.format(c.getTime());


        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        // The request is only queued, so onCreate returns before any label is filled; the labels
        // change when the callback runs.
        retroInterface.getTeacherDailyActivityDetail(CustomApplication.getAccessToken(), classId, date, activityId).enqueue(new EDUCallback<com.garvotec.edumobil.model.TeacherDailyActivityDetail>(null) {
            @Override
            public void onSuccess(Response<com.garvotec.edumobil.model.TeacherDailyActivityDetail> response) {
                txtDate.setText(response.body().getTarih());
                txtInsertDate.setText(response.body().getKayitTarihi());
                txtTeacher.setText(response.body().getOgretmenAdSoyad());
                String variable = "";

                try {
                    // Each variable is appended followed by ", ", so two entries A and B give "A,
                    // B, " with a trailing separator.
                    for (int i = 0; i < response.body().getEtkinlikDegiskenleri().size(); i++) {

                        variable = variable + response.body().getEtkinlikDegiskenleri().get(i) + ", ";

                    }
                } catch (Exception ex) {

                }
                // If the loop throws, for instance on a null variables list, the exception is
                // swallowed and the label gets whatever was built before it, which is empty if it
                // failed at once.
                txtVariables.setText(variable);

            }

            @Override
            protected void onAPIError(String errorCode, String errorMessage) {
                // Both error hooks only defer to EDUCallback's own handling, so no label changes
                // on failure.
                super.onAPIError(errorCode, errorMessage);
            }

            @Override
            protected void onSystemError(Throwable throwable) {
                super.onSystemError(throwable);
            }
        });


    }
}
