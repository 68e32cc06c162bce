/*
 * Draws a weekly timetable as a table with one row per weekday, where each lesson cell gets text
 * and a colored, rounded background. onCreate loads a palette of 24 colors and seven table rows,
 * then LoadWeeklySchedule asks the server for the week's lesson hours using the stored user's
 * token. In the response, the day at index i goes to the i-th of those rows, and addToTable2 fills
 * that row's cells. fetchDataCallback, addToTable and loadAdapter work on the list-based
 * ScheduleList shape instead: the callback turns each day into twelve ordered ScheduleModel
 * entries, addToTable colors ScheduleModel cells, and loadAdapter builds grid cards.
 */
package com.garvotec.edumobil.modules.schedule;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.DersSaatleri;
import com.garvotec.edumobil.model.ScheduleModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.model.WeekDayScheduleModel;
import com.garvotec.edumobil.model.WeeklyTimeModel;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;

import java.util.ArrayList;

import retrofit2.Response;

public class WeeklyScheduleTableActivity_Temp extends AppCompatActivity implements FetchWeeklyScheduleCallbackInterface {


    TabLayout tabs;
    WeeklyAdapter adapter;
    RecyclerView rcvWeek;
    LinearLayout weeklymainlayout;
    ArrayList<WeekDayScheduleModel> lst;
    private ArrayList<ScheduleList> mScheduleList = new ArrayList<>();

    //region Time Section
    TableLayout tblsch;
    /**
     * Built on each LoadWeeklySchedule call from RetroClient.getClient().
     */
    RetroInterface retroInterface;
    /**
     * Palette indexed by the color keys computed in addToTable and addToTable2; its order, as
     * filled in onCreate, decides which color a key picks.
     */
    ArrayList<Integer> allColors;
    /**
     * The seven day rows, filled by the response days at indices 0 to 6 in this order.
     */
    TableRow r_ptz;
    TableRow r_sal;
    TableRow r_car;
    TableRow r_per;
    TableRow r_cum;
    TableRow r_cmt;
    TableRow r_pzr;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_schedule_table__temp);

        //region TimeSection
        allColors = new ArrayList<>();
        // Twenty-four entries in exactly this order; p4 comes before p3 and p14 before p13, which
        // changes which color those keys map to.
        allColors.add(getResources().getColor(R.color.p1));
        allColors.add(getResources().getColor(R.color.p2));
        allColors.add(getResources().getColor(R.color.p4));
        allColors.add(getResources().getColor(R.color.p3));
        allColors.add(getResources().getColor(R.color.p5));
        allColors.add(getResources().getColor(R.color.p6));
        allColors.add(getResources().getColor(R.color.p7));
        allColors.add(getResources().getColor(R.color.p8));
        allColors.add(getResources().getColor(R.color.p9));
        allColors.add(getResources().getColor(R.color.p10));
        allColors.add(getResources().getColor(R.color.p11));
        allColors.add(getResources().getColor(R.color.p12));
        allColors.add(getResources().getColor(R.color.p14));
        allColors.add(getResources().getColor(R.color.p13));
        allColors.add(getResources().getColor(R.color.p15));
        allColors.add(getResources().getColor(R.color.p16));
        allColors.add(getResources().getColor(R.color.p17));
        allColors.add(getResources().getColor(R.color.p18));
        allColors.add(getResources().getColor(R.color.p19));
        allColors.add(getResources().getColor(R.color.p20));
        allColors.add(getResources().getColor(R.color.p21));
        allColors.add(getResources().getColor(R.color.p22));
        allColors.add(getResources().getColor(R.color.p23));
        allColors.add(getResources().getColor(R.color.p24));

        // These lookups must be done before the response arrives, because onSuccess writes
        // straight into these rows.
        r_ptz = findViewById(R.id.row_ptz);
        r_sal = findViewById(R.id.row_sal);
        r_car = findViewById(R.id.row_car);
        r_per = findViewById(R.id.row_per);
        r_cum = findViewById(R.id.row_cum);
        r_cmt = findViewById(R.id.row_cmt);
        r_pzr = findViewById(R.id.row_pzr);
        //endregion

        LoadWeeklySchedule();
    }

    //region WeeklyTime
    void LoadWeeklySchedule(){
        // The profile is read from shared preferences on each load, and its TokenID is the only
        // argument of the request.
        UserProfile profile = BusinessManager.GetUserProfile(getSharedPreferences(Constants.PREFERENCE_FILENAME,0));
        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        // enqueue runs the call in the background and delivers the result later, so onCreate
        // returns before any cell is filled.
        retroInterface.GetWeeklyTime(profile.TokenID).enqueue(new EDUCallback<ArrayList<WeeklyTimeModel>>(null) {
            @Override
            public void onSuccess(Response<ArrayList<WeeklyTimeModel>> response) {
                ArrayList<WeeklyTimeModel> dataResult = new ArrayList<>();
                // Any exception stops the loop where it happened, keeps the rows already drawn,
                // and is swallowed without a message.
                try {
                    // A null body leaves the list empty, so nothing is drawn.
                    if (response.body() != null ) dataResult = response.body();
                    // Each response entry is one day; getDersSaatleri() lists its lessons, which
                    // addToTable2 lays out left to right after the row's first child.
                    for (int i = 0; i < dataResult.size(); i++) {
                        WeeklyTimeModel datavalue = dataResult.get(i);
                        ArrayList<DersSaatleri> ders = datavalue.getDersSaatleri();
                        // Only days 0 to 6 have rows; any further days in the response are
                        // skipped.
                        switch (i){
                            case 0: addToTable2(r_ptz, ders); break;
                            case 1: addToTable2(r_sal, ders); break;
                            case 2:   addToTable2(r_car, ders); break;
                            case 3: addToTable2(r_per, ders); break;
                            case 4: addToTable2(r_cum, ders); break;
                            case 5: addToTable2(r_cmt, ders); break;
                            case 6: addToTable2(r_pzr, ders); break;
                        }
                    }

                } catch (Exception ex) {

                }
            }

            // Both error hooks only defer to EDUCallback's own handling, and the table stays
            // empty.
            @Override
            protected void onAPIError(String message, String title) {
                super.onAPIError(message, title);
            }

            @Override
            protected void onSystemError(Throwable t) {
                super.onSystemError(t);
            }
        });
    }

    /**
     * An empty list finishes the activity. Otherwise each day becomes twelve ScheduleModel
     * entries, with order running from 1 to 12 and the name, teacher and detail taken from the
     * matching course slot.
     */
    @Override
    public void fetchDataCallback(ArrayList<ScheduleList> mScheduleList){
        try {
            this.mScheduleList = mScheduleList;
            if (mScheduleList.size() == 0) {
                onBackPressed();
            } else {
                // This lst is local to the loop body and shadows the field of the same name.
                for(int i = 0; i < mScheduleList.size(); i++){
                    ArrayList<ScheduleModel> lst = new ArrayList<>();
                    ScheduleModel model = new ScheduleModel();
                    model.order = 1;
                    model.courseName = mScheduleList.get(i).courseOneName;
                    model.courseTeacher = mScheduleList.get(i).courseOneTeacher;
                    model.courseDetail = mScheduleList.get(i).courseOneDetail;
                    ScheduleModel model1 = new ScheduleModel();
                    model1.order = 2;
                    model1.courseDetail = mScheduleList.get(i).courseTwoDetail;
                    model1.courseName = mScheduleList.get(i).courseTwoName;
                    model1.courseTeacher = mScheduleList.get(i).courseTwoTeacher;
                    ScheduleModel model2= new ScheduleModel();
                    model2.order = 3;
                    model2.courseDetail = mScheduleList.get(i).courseThreeDetail;
                    model2.courseName = mScheduleList.get(i).courseThreeName;
                    model2.courseTeacher = mScheduleList.get(i).courseThreeTeacher;
                    ScheduleModel model3= new ScheduleModel();
                    model3.order = 4;
                    model3.courseDetail = mScheduleList.get(i).courseFourDetail;
                    model3.courseName = mScheduleList.get(i).courseFourName;
                    model3.courseTeacher = mScheduleList.get(i).courseFourTeacher;
                    ScheduleModel model4= new ScheduleModel();
                    model4.order = 5;
                    model4.courseDetail = mScheduleList.get(i).courseFiveDetail;
                    model4.courseName = mScheduleList.get(i).courseFiveName;
                    model4.courseTeacher = mScheduleList.get(i).courseFiveTeacher;
                    ScheduleModel model5= new ScheduleModel();
                    model5.order = 6;
                    model5.courseDetail = mScheduleList.get(i).courseSixDetail;
                    model5.courseName = mScheduleList.get(i).courseSixName;
                    model5.courseTeacher = mScheduleList.get(i).courseSixTeacher;
                    ScheduleModel model6= new ScheduleModel();
                    model6.order = 7;
                    model6.courseDetail = mScheduleList.get(i).courseSevenDetail;
                    model6.courseName = mScheduleList.get(i).courseSevenName;
                    model6.courseTeacher = mScheduleList.get(i).courseSevenTeacher;
                    ScheduleModel model7= new ScheduleModel();
                    model7.order = 8;
                    model7.courseDetail = mScheduleList.get(i).courseEightDetail;
                    model7.courseName = mScheduleList.get(i).courseEightName;
                    model7.courseTeacher = mScheduleList.get(i).courseEightTeacher;
                    ScheduleModel model8= new ScheduleModel();
                    model8.order = 9;
                    model8.courseDetail = mScheduleList.get(i).courseNineDetail;
                    model8.courseName = mScheduleList.get(i).courseNineName;
                    model8.courseTeacher = mScheduleList.get(i).courseNineTeacher;
                    ScheduleModel model9= new ScheduleModel();
                    model9.order = 10;
                    model9.courseDetail = mScheduleList.get(i).courseTenDetail;
                    model9.courseName = mScheduleList.get(i).courseTenName;
                    model9.courseTeacher = mScheduleList.get(i).courseTenTeacher;
                    ScheduleModel model10= new ScheduleModel();
                    model10.order = 11;
                    model10.courseDetail = mScheduleList.get(i).courseElevenDetail;
                    model10.courseName = mScheduleList.get(i).courseElevenName;
                    model10.courseTeacher = mScheduleList.get(i).courseElevenTeacher;
                    ScheduleModel model11= new ScheduleModel();
                    model11.order = 12;
                    model11.courseDetail = mScheduleList.get(i).courseTwelveDetail;
                    model11.courseName = mScheduleList.get(i).courseTwelveName;
                    model11.courseTeacher = mScheduleList.get(i).courseTwelveTeacher;
                    String weekDay = mScheduleList.get(i).weekDay;

                    lst.add(model);
                    lst.add(model1);
                    lst.add(model2);
                    lst.add(model3);
                    lst.add(model4);
                    lst.add(model5);
                    lst.add(model6);
                    lst.add(model7);
                    lst.add(model8);
                    lst.add(model9);
                    lst.add(model10);
                    lst.add(model11);
                }
            }
        }catch (Exception e){
            // Exceptions are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Fills one row: lesson i goes to child i+1, so child 0 of the row is never touched. A lesson
     * with a blank detail gets an empty white cell; otherwise the cell shows detail, name and
     * teacher on three lines.
     */
    public void addToTable(TableRow tblrow, ArrayList<ScheduleModel> lesson){
        for (int i = 0; i < lesson.size(); i++){
            try {
                // The cast and index expect a TextView at i+1; a missing or different child
                // throws, and only that cell is skipped.
                TextView txt = (TextView) tblrow.getChildAt(i + 1);
                GradientDrawable gradientDrawable = new GradientDrawable();
                // Each cell gets its own drawable with corner radius 5 and a 1-pixel dark stroke,
                // so no two cells share background state.
                gradientDrawable.setCornerRadius(5);
                gradientDrawable.setStroke(1, Color.rgb(20, 20, 20));
                // A null detail throws here and is swallowed, which leaves that cell unchanged.
                if(lesson.get(i).courseDetail.trim().equals("")){
                    txt.setText("");
                    gradientDrawable.setColor(Color.rgb(255,255,255));
                    txt.setBackground(gradientDrawable);
                }
                else{
                    txt.setText(lesson.get(i).courseDetail + "\n" + lesson.get(i).courseName + "\n" + lesson.get(i).courseTeacher);
                    // The color comes from text length alone, so identical lessons always share a
                    // color. Example: name Math, detail 9A and teacher Ann total 9 characters, and
                    // 9 % 24 = 9 picks the tenth palette color.
                    int colorKey = (lesson.get(i).courseName + lesson.get(i).courseDetail + lesson.get(i).courseTeacher).length() % allColors.size();
                    gradientDrawable.setColor(allColors.get(colorKey));
                    txt.setBackground(gradientDrawable);
                }
            }
            catch (Exception ex){

            }
        }
    }

    /**
     * Uses the same cell layout as addToTable for the server's DersSaatleri entries; a blank
     * getDersAdi() gives an empty white cell, and the profile's user type decides the text.
     */
    public void addToTable2(TableRow tblrow, ArrayList<DersSaatleri> lesson){
        for (int i = 0; i < lesson.size(); i++){
            try {
                TextView txt = (TextView) tblrow.getChildAt(i + 1);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(5);
                gradientDrawable.setStroke(1, Color.rgb(20, 20, 20));
                // The profile is loaded again for every lesson, and only UserProfileType is used.
                UserProfile profile = BusinessManager.GetUserProfile(getSharedPreferences(Constants.PREFERENCE_FILENAME,0));

                if (lesson.get(i).getDersAdi().trim().equals("")) {
                    txt.setText("");
                    gradientDrawable.setColor(Color.rgb(255, 255, 255));
                    txt.setBackground(gradientDrawable);
                } else {
                    // Teachers see three lines without the teacher name; other users see four
                    // lines, with getOgretmenAdSoyad() third.
                    if (profile.UserProfileType == UserType.USER_TEACHER)
                        txt.setText(lesson.get(i).getSinif() + "\n" + lesson.get(i).getDersAdi() + "\n" + lesson.get(i).getSaat());
                    else
                        txt.setText(lesson.get(i).getSinif() + "\n" + lesson.get(i).getDersAdi() + "\n" + lesson.get(i).getOgretmenAdSoyad() + "\n" + lesson.get(i).getSaat());
                    // The key always includes getOgretmenAdSoyad(), even when teachers don't see
                    // it, so a lesson's color is the same for every user type. Java turns a null
                    // part into the four letters null rather than failing.
                    int colorKey = (lesson.get(i).getSinif() + lesson.get(i).getDersAdi() + lesson.get(i).getOgretmenAdSoyad() + lesson.get(i).getSaat()).length();
                    // Adding the column index i spreads equal-length texts across colors. The
                    // modulus is 23, so keys run from 0 to 22. Example: texts totalling 17
                    // characters in column 3 give (17 + 3) % 23 = 20.
                    colorKey = (colorKey + i) % (allColors.size() - 1);
                    gradientDrawable.setColor(allColors.get(colorKey));
                    txt.setBackground(gradientDrawable);
                }
            }
            catch (Exception ex){
                //ignore.
            }
        }
    }

    //endregion






    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds twelve grid cards for day slt in slot order and installs a new WeeklyAdapter. There
     * is no range check: slt must be a valid index into mScheduleList, or get throws
     * IndexOutOfBoundsException.
     */
    private void loadAdapter(int slt){
        lst = new ArrayList<>();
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


        // Replaces any previous adapter rather than updating it.
        adapter = new WeeklyAdapter(lst);
        rcvWeek.setAdapter(adapter);

    }
}
