/*
 * Shows one weekday's lessons at a time in a two-column grid, with one tab per day. onCreate wires
 * the views and a tab listener, then starts WeeklyScheduleTableGetTask. When fetchDataCallback
 * receives the list of days, it stores it in mScheduleList, labels the tabs with each day's name,
 * selects today's tab and fills the grid. Later tab changes call loadAdapter, which reads the
 * shared mScheduleList, so it depends on the callback having stored the data first; until then the
 * list is empty and any tab shows an empty grid.
 */
package com.garvotec.edumobil.modules.schedule;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.WeekDayScheduleModel;

import java.util.ArrayList;
import java.util.Calendar;

public class WeeklyScheduleTableActivity extends AppCompatActivity implements FetchWeeklyScheduleCallbackInterface {


    TabLayout tabs;
    WeeklyAdapter adapter;
    RecyclerView rcvWeek;
    LinearLayout weeklymainlayout;
    /**
     * Cards for the selected day; loadAdapter replaces this with a new list on every call.
     */
    ArrayList<WeekDayScheduleModel> lst;
    /**
     * One entry per school day, where index 0 belongs to the first tab (Monday); fetchDataCallback
     * replaces the whole list.
     */
    private ArrayList<ScheduleList> mScheduleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weekly_schedule_table_activity);

        lst = new ArrayList<>();

        tabs = findViewById(R.id.weeklyTabLayout);
        weeklymainlayout = findViewById(R.id.weeklymainlayout);
        rcvWeek = findViewById(R.id.rcvWeek);

        // Two columns, so the twelve cards of a day fill six rows.
        GridLayoutManager manager = new GridLayoutManager(this,2);
        rcvWeek.setLayoutManager(manager);

        // Only a change of tab reloads the grid; reselecting the current tab does nothing.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadAdapter(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        LoadWeeklySchedule();
    }

    void LoadWeeklySchedule(){
        // The activity is passed twice to the task; the tabs and the grid are filled in
        // fetchDataCallback, not here.
        WeeklyScheduleTableGetTask weeklyScheduleTask=new WeeklyScheduleTableGetTask(this,this);
        weeklyScheduleTask.execute();
    }

    @Override
    public void fetchDataCallback(ArrayList<ScheduleList> mScheduleList){
        try {
            this.mScheduleList = mScheduleList;
            // An empty schedule closes the screen, since onBackPressed here only finishes the
            // activity.
            if (mScheduleList.size() == 0) {
                onBackPressed();
            } else {
                int slt = 0;
                // Tab i takes the name of day i; no tabs are added here, so they must already
                // exist in the layout.
                for (int i = 0; i < mScheduleList.size(); i++) {
                    tabs.getTabAt(i).setText(mScheduleList.get(i).weekDay);
                }
                Calendar calendar = Calendar.getInstance();
                // Maps today to a tab index counting from Monday, so Calendar's SUNDAY becomes 6.
                // Wednesday gives 2 and Saturday gives 5. With five days fetched, Saturday's 5 is
                // not below the size 5, so it falls back to Monday's tab below.
                switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.MONDAY:
                        slt = 0;
                        break;
                    case Calendar.TUESDAY:
                        slt = 1;
                        break;
                    case Calendar.WEDNESDAY:
                        slt = 2;
                        break;
                    case Calendar.THURSDAY:
                        slt = 3;
                        break;
                    case Calendar.FRIDAY:
                        slt = 4;
                        break;
                    case Calendar.SATURDAY:
                        slt = 5;
                        break;
                    case Calendar.SUNDAY:
                        slt = 6;
                        break;
                }
                if (slt >= mScheduleList.size()) {
                    slt = 0; // no lessons today (e.g. a weekend): the week starts again on Monday
                }
                // Selecting a tab that is already selected fires onTabReselected rather than
                // onTabSelected, so the grid is also loaded directly here.
                tabs.getTabAt(slt).select();
                loadAdapter(slt);
            }
        }catch (Exception e){
            // Any exception while filling the tabs or the grid is only printed; the screen keeps
            // whatever was set before it.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds twelve cards for the day at index slt, one per course slot in order, each with the
     * course name on top and a second text below, then gives the grid a new WeeklyAdapter.
     */
    private void loadAdapter(int slt){
        lst = new ArrayList<>();
        if (slt >= mScheduleList.size()) { // a day the fetched schedule has no lessons for
            rcvWeek.setAdapter(new WeeklyAdapter(lst));
            return;
        }
        WeekDayScheduleModel model = new WeekDayScheduleModel();
        model.TopValue = mScheduleList.get(slt).courseOneName;
        model.BottomValue = mScheduleList.get(slt).courseOneTeacher;
        lst.add(model);
        WeekDayScheduleModel model1 = new WeekDayScheduleModel();
        model1.TopValue = mScheduleList.get(slt).courseTwoName;
        model1.BottomValue = mScheduleList.get(slt).courseTwoDetail;
        lst.add(model1);
        WeekDayScheduleModel model2= new WeekDayScheduleModel();
        model2.TopValue = mScheduleList.get(slt).courseThreeName;
        model2.BottomValue = mScheduleList.get(slt).courseThreeDetail;
        lst.add(model2);
        WeekDayScheduleModel model3= new WeekDayScheduleModel();
        model3.TopValue = mScheduleList.get(slt).courseFourName;
        model3.BottomValue = mScheduleList.get(slt).courseFourDetail;
        lst.add(model3);
        WeekDayScheduleModel model4= new WeekDayScheduleModel();
        model4.TopValue = mScheduleList.get(slt).courseFiveName;
        model4.BottomValue = mScheduleList.get(slt).courseFiveDetail;
        lst.add(model4);
        WeekDayScheduleModel model5= new WeekDayScheduleModel();
        model5.TopValue = mScheduleList.get(slt).courseSixName;
        model5.BottomValue = mScheduleList.get(slt).courseSixDetail;
        lst.add(model5);
        WeekDayScheduleModel model6= new WeekDayScheduleModel();
        model6.TopValue = mScheduleList.get(slt).courseSevenName;
        model6.BottomValue = mScheduleList.get(slt).courseSevenDetail;
        lst.add(model6);
        WeekDayScheduleModel model7= new WeekDayScheduleModel();
        model7.TopValue = mScheduleList.get(slt).courseEightName;
        model7.BottomValue = mScheduleList.get(slt).courseEightDetail;
        lst.add(model7);
        WeekDayScheduleModel model8= new WeekDayScheduleModel();
        model8.TopValue = mScheduleList.get(slt).courseNineName;
        model8.BottomValue = mScheduleList.get(slt).courseNineDetail;
        lst.add(model8);
        WeekDayScheduleModel model9= new WeekDayScheduleModel();
        model9.TopValue = mScheduleList.get(slt).courseTenName;
        model9.BottomValue = mScheduleList.get(slt).courseTenDetail;
        lst.add(model9);

        WeekDayScheduleModel model10= new WeekDayScheduleModel();
        model10.TopValue = mScheduleList.get(slt).courseElevenName;
        model10.BottomValue = mScheduleList.get(slt).courseElevenTeacher;
        lst.add(model10);

        WeekDayScheduleModel model11= new WeekDayScheduleModel();
        model11.TopValue = mScheduleList.get(slt).courseTwelveName;
        model11.BottomValue = mScheduleList.get(slt).courseTwelveDetail;
        lst.add(model11);


        // A fresh adapter replaces the previous day's adapter instead of updating it.
        adapter = new WeeklyAdapter(lst);
        rcvWeek.setAdapter(adapter);

    }
}
