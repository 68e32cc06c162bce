/*
 * Screen that shows one day's attendance per lesson hour for a student, with a date picker and
 * buttons to step back or forward a day. The start date and student ID come from the launching
 * intent. Every date change updates currentDate and the year/month/day fields, rewrites the button
 * text and calls LoadAttendance. LoadAttendance starts HourlyAttendanceGetTask with the date as
 * dd.MM.yyyy and passes this activity as the FetchHourlyAttendanceCallbackInterface.
 * fetchDataCallback turns a record list into exactly eight rows. attachBaseContext applies the
 * user's stored language, falling back to en, before any resources are read.
 */
package com.garvotec.edumobil.modules.attendance;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Attendance;
import com.garvotec.edumobil.utils.LocaleHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HourlyAttendanceActivity extends AppCompatActivity implements FetchHourlyAttendanceCallbackInterface {
    Button dateButton;
    ImageButton previousDateButton, nextDateButton;
    /**
     * Picker state with a 1-based month. The picker takes a 0-based month, hence month_x - 1 when
     * it is created.
     */
    int day_x, month_x, year_x;
    DatePickerDialog datePickerDialog;
    /**
     * Holds the shown date. The button text, the request date and day stepping are all derived
     * from it.
     */
    Date currentDate;

    /**
     * Day and month are zero-padded, so the result is always ten characters long, which the
     * picker's substring parsing relies on.
     */
    String getCurrentDateString() {
        return (DateFormat.format("dd.MM.yyyy", currentDate)).toString();
    }

    /**
     * EEEE gives the full weekday name in the default locale that updateBaseContextLocale set.
     */
    String getCurrentDayString() {
        return (DateFormat.format("EEEE", currentDate)).toString();
    }

    private String mOgrenciID;
    private AppCompatActivity mActivity;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hourly_attendance);

        mActivity = this;
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // AttendanceDate from the intent is parsed with the same pattern that
            // getCurrentDateString writes.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            Date strDate = null;
            try {
                strDate = sdf.parse(bundle.getSerializable("AttendanceDate").toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            currentDate = strDate;
            // Date.getYear counts from 1900 and getMonth is 0-based, hence the +1900 and +1.
            // getDate already returns the day of the month.
            year_x = strDate.getYear() + 1900;
            month_x = strDate.getMonth() + 1;
            day_x = strDate.getDate();
            // OgrenciID is read back with toString, so the intent must carry it whenever it
            // carries a bundle.
            mOgrenciID = bundle.getSerializable("OgrenciID").toString();
        }

        dateButton = findViewById(R.id.dateButton);
        previousDateButton = findViewById(R.id.previousDateButton);
        nextDateButton = findViewById(R.id.nextDateButton);

        // Must run after dateButton is found and currentDate is set, since both are used to build
        // the text.
        SetDateButtonText();
        mListView = (ListView) findViewById(R.id.listView);

        // The first load uses the date from the intent.
        LoadAttendance();

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // date picker dialog
                datePickerDialog = new DatePickerDialog(mActivity,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear from the picker is 0-based, and only the stored
                                // month_x is shifted to 1-based.
                                year_x = year;
                                month_x = monthOfYear + 1;
                                day_x = dayOfMonth;
                                Calendar calendar = Calendar.getInstance();
                                // Only the date part matters, because currentDate is only ever
                                // formatted as dd.MM.yyyy and EEEE or stepped by whole days.
                                calendar.set(year, monthOfYear, dayOfMonth, 0, 0);
                                currentDate = calendar.getTime();

                                SetDateButtonText();
                                LoadAttendance();
                            }
                        }, year_x, month_x - 1, day_x);

                try {
                    // the button text starts with the shown date as dd.MM.yyyy
                    String dateText = dateButton.getText().toString().substring(0, 10);
                    // Characters 6 to 10 hold the year, 3 to 5 the month and 0 to 2 the day, and
                    // the month is made 0-based for the picker. If any parse fails, the picker
                    // keeps the year_x, month_x and day_x values it was created with.
                    datePickerDialog.updateDate(Integer.parseInt(dateText.substring(6, 10)), Integer.parseInt(dateText.substring(3, 5)) - 1, Integer.parseInt(dateText.substring(0, 2)));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                datePickerDialog.show();
            }
        });

        previousDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreviousDateButtonTapped();
            }
        });

        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextDateButtonTapped();
            }
        });


    }


    void SetDateButtonText() {
        // The first line is the ten-character date and the second is the weekday. The date picker
        // reads the first line back from this text.
        dateButton.setText(getCurrentDateString() + System.getProperty("line.separator") + getCurrentDayString());
    }

    void onPreviousDateButtonTapped() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        // Calendar handles month and year boundaries, so stepping back from the 1st of a month
        // gives the last day of the previous month.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        year_x = cal.get(Calendar.YEAR);
        month_x = cal.get(Calendar.MONTH) + 1;
        day_x = cal.get(Calendar.DAY_OF_MONTH);

        currentDate = cal.getTime();

        SetDateButtonText();
        LoadAttendance();
    }

    void onNextDateButtonTapped() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        // Stepping forward from the last day of a month likewise lands on the 1st of the next
        // month.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        year_x = cal.get(Calendar.YEAR);
        month_x = cal.get(Calendar.MONTH) + 1;
        day_x = cal.get(Calendar.DAY_OF_MONTH);

        currentDate = cal.getTime();

        SetDateButtonText();
        LoadAttendance();
    }

    void LoadAttendance() {
        // A new task is started on every call, since an AsyncTask instance can be executed only
        // once.
        new HourlyAttendanceGetTask(mActivity, this, getCurrentDateString(), mOgrenciID).execute();
    }

    @Override
    public void fetchDataCallback(ArrayList<Attendance> result) {
        // Rows are built for hours 1 to 8 in order, whatever order or count the records arrive in.
        // A record whose hour is outside 1 to 8 is never shown.
        ArrayList<Attendance> data = new ArrayList<>();
        // one row per lesson hour 1..8, empty placeholder where no record exists
        for (int k = 1; k < 9; k++) {
            Attendance attendance = getAttendanceForHour(result, k);
            // A missing hour gets a placeholder with status NONE and an empty teacher, so the list
            // always has eight rows.
            if (attendance == null) {
                attendance = new Attendance();
                attendance.attendanceStatus = Attendance.AttendanceStatus.NONE;
                attendance.AttendanceTeacher = "";
                attendance.AttendanceHour = String.valueOf(k);
            }
            data.add(attendance);
        }
        HourlyAttendanceAdapter customAdapter = new HourlyAttendanceAdapter(data, mActivity);
        mListView.setAdapter(customAdapter);
    }

    /**
     * Linear search that compares AttendanceHour as text, so 3 matches hour 3 but 03 does not. If
     * an hour appears twice, the first record wins.
     */
    Attendance getAttendanceForHour(ArrayList<Attendance> list, int hour) {
        for (int k = 0; k < list.size(); k++) {
            if (list.get(k).AttendanceHour.equalsIgnoreCase(String.valueOf(hour))) {
                return list.get(k);
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here applies the locale before any layout or string is loaded.
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    private Context updateBaseContextLocale(Context context) {
        String language = LocaleHelper.getUserLanguage(context);
        // Falls back to en when no language is stored.
        if (language == null)
            language = "en";

        Locale locale = new Locale(language);
        // Changes the process-wide default locale, which also sets the weekday name produced by
        // getCurrentDayString.
        Locale.setDefault(locale);

        // From API 24 a new configuration context is created; older versions update the existing
        // Resources in place.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        } else {
            return updateResourcesLocaleLegacy(context, locale);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Returns a new context carrying the locale, which attachBaseContext then uses as the
        // base.
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Updates the shared Resources directly and returns the same context unchanged.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
