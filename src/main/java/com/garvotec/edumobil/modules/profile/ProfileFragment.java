/*
 * Builds the home profile screen for the profile stored in shared preferences. It shows the name,
 * metadata and school, reveals the shortcut rows that fit a parent or teacher profile, wires them
 * to MainActivity.displayView, and fills twelve schedule buttons with the day's lessons.
 * onCreateView hides all six shortcut rows and five separators, re-shows the ones for the profile
 * type, then starts DailyScheduleGetTask with this fragment as callback; its result arrives in
 * fetchDataCallback, which writes into the buttons found by assignScheduleButtons. A profile
 * summary refresh through ProfileSummaryRetrievalTask starts from onActivityCreated, onResume and
 * the sticky GetProfilSummary event, which arrives only between onStart and onStop.
 */
package com.garvotec.edumobil.modules.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.message.MessagesSendActivity;
import com.garvotec.edumobil.modules.schedule.DailyScheduleGetTask;
import com.garvotec.edumobil.modules.schedule.FetchDailyScheduleCallbackInterface;
import com.garvotec.edumobil.modules.schedule.ScheduleList;
import com.garvotec.edumobil.modules.schedule.WeeklyScheduleTableActivity_Temp;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends Fragment implements FetchDailyScheduleCallbackInterface {
    FloatingActionButton floatingActionButton = null;
    /**
     * Set in onCreateView and read again in fetchDataCallback to choose the button text format.
     */
    UserProfile profile;
    LinearLayoutCompat layout;
    /**
     * Holds the last schedule delivered to fetchDataCallback.
     */
    private ScheduleList schedule = null;
    /**
     * The twelve course buttons are looked up in assignScheduleButtons and filled in
     * fetchDataCallback.
     */
    AppCompatButton course1;
    AppCompatButton course2;
    AppCompatButton course3;
    AppCompatButton course4;
    AppCompatButton course5;
    AppCompatButton course6;
    AppCompatButton course7;
    AppCompatButton course8;
    AppCompatButton course9;
    AppCompatButton course10;
    AppCompatButton course11;
    AppCompatButton course12;

    /**
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment attaches the view itself, so it is not added to the container here.
        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        FragmentActivity activity = getActivity();
        SharedPreferences prefs = activity.getSharedPreferences(
                Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

        // The profile comes from the same preferences file that ProfileChooserActivity writes to.
        profile = BusinessManager.GetUserProfile(prefs);

        prefs.getString(Constants.PARAM_APPCONFIG, "");

        TextView nameSurname;
        TextView parentInfo;
        TextView schoolDescription;
        nameSurname = (TextView) v.findViewById(R.id.ProfileUserFullName);
        parentInfo = (TextView) v.findViewById(R.id.ProfileDescription);
        schoolDescription = (TextView) v.findViewById(R.id.SchoolDescription);

        parentInfo.setText(profile.UserMetaData);
        schoolDescription.setText(profile.SchoolName);

        LinearLayoutCompat messagesLayout = (LinearLayoutCompat) v.findViewById(R.id.MessagesLayout);
        LinearLayoutCompat homeworkLayout = (LinearLayoutCompat) v.findViewById(R.id.HomeworksLayout);
        LinearLayoutCompat announcementLayout = (LinearLayoutCompat) v.findViewById(R.id.AnnouncementsLayout);
        LinearLayoutCompat studentEvaluationsLayout = (LinearLayoutCompat) v.findViewById(R.id.StudentEvaluations);
        LinearLayoutCompat tasksLayout = (LinearLayoutCompat) v.findViewById(R.id.Tasks);
        LinearLayoutCompat favoriteLinksLayout = (LinearLayoutCompat) v.findViewById(R.id.FavoriteLinks);

        AppCompatTextView line1 = (AppCompatTextView) v.findViewById(R.id.line1);
        AppCompatTextView line2 = (AppCompatTextView) v.findViewById(R.id.line2);
        AppCompatTextView line3 = (AppCompatTextView) v.findViewById(R.id.line3);
        AppCompatTextView line4 = (AppCompatTextView) v.findViewById(R.id.line4);
        AppCompatTextView line5 = (AppCompatTextView) v.findViewById(R.id.line5);

        //formdaki istenmeyen dugmeleri gizliyoruz
        messagesLayout.setVisibility(View.GONE);
        // Rows and separators start hidden so that only the ones re-shown below for a parent or
        // teacher stay visible; any other profile type sees none of them.
        homeworkLayout.setVisibility(View.GONE);
        announcementLayout.setVisibility(View.GONE);
        studentEvaluationsLayout.setVisibility(View.GONE);
        tasksLayout.setVisibility(View.GONE);
        favoriteLinksLayout.setVisibility(View.GONE);

        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);
        //Veli ise veliye uygun dugmeler
        //öğretmense uygun dugmeler
        if (profile != null) {
            // Parents get messages, homework, announcements, evaluations and links, plus all five
            // separators. Each listener casts the host activity to MainActivity and passes the
            // user type and an index to displayView.
            if (profile.UserProfileType == UserType.USER_PARENT){
                messagesLayout.setVisibility(View.VISIBLE);
                homeworkLayout.setVisibility(View.VISIBLE);
                announcementLayout.setVisibility(View.VISIBLE);
                studentEvaluationsLayout.setVisibility(View.VISIBLE);
                favoriteLinksLayout.setVisibility(View.VISIBLE);

                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.VISIBLE);
                line5.setVisibility(View.VISIBLE);

                if (homeworkLayout != null) {
                    homeworkLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) activity).displayView(UserType.USER_PARENT, 1);

                        }
                    });
                }
                if (announcementLayout != null) {
                    announcementLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) activity).displayView(UserType.USER_PARENT, 2);
                        }
                    });
                }
                if (studentEvaluationsLayout != null) {
                    studentEvaluationsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) activity).displayView(UserType.USER_PARENT, 6);

                        }
                    });
                }
                if (messagesLayout != null) {
                    messagesLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) activity).displayView(UserType.USER_PARENT, 3);
                        }
                    });
                }
                if (favoriteLinksLayout != null) {
                    favoriteLinksLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) activity).displayView(UserType.USER_PARENT, 20);
                        }
                    });
                }
            } else if (profile.UserProfileType == UserType.USER_TEACHER){
                // Teachers get messages, tasks, announcements and links, with only the first two
                // separators shown.
                messagesLayout.setVisibility(View.VISIBLE);
                tasksLayout.setVisibility(View.VISIBLE);
                announcementLayout.setVisibility(View.VISIBLE);
                favoriteLinksLayout.setVisibility(View.VISIBLE);

                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                if (messagesLayout != null) {
                    messagesLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) activity).displayView(UserType.USER_TEACHER, 3);
                        }
                    });
                }
                if (announcementLayout != null) {
                    announcementLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) activity).displayView(UserType.USER_TEACHER, 2);
                        }
                    });
                }
                if (tasksLayout != null) {
                    // The tasks row is set back to GONE here, so it ends hidden for teachers; its
                    // listener is still attached if it is shown later.
                    tasksLayout.setVisibility(View.GONE);
                    tasksLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) activity).displayView(UserType.USER_TEACHER, 3);
                        }
                    });
                }
                if (favoriteLinksLayout != null) {
                    favoriteLinksLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) activity).displayView(UserType.USER_TEACHER, 20);
                        }
                    });
                }


            }
        }

        // The name is set after the type-based setup, using the same stored profile.
        nameSurname.setText(profile.UserFullName);

        floatingActionButton = (FloatingActionButton) v.findViewById(R.id.profileFloatingActionButton);
        // The floating button always opens MessagesSendActivity, whatever the profile type.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity.getBaseContext(),
                        MessagesSendActivity.class);
                startActivity(intent);
            }
        });

        // Must run before course1 is used below and before any schedule callback, since these
        // fields are null until assigned.
        assignScheduleButtons(v);
        course1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Opens WeeklyScheduleTableActivity_Temp from the application context.
        AppCompatButton attendanceTable = (AppCompatButton) v.findViewById(R.id.attendanceTable);
        attendanceTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity.getApplicationContext(),
                        WeeklyScheduleTableActivity_Temp.class);
                startActivity(intent);
            }
        });
        AppCompatTextView currentDate = (AppCompatTextView) v.findViewById(R.id.current_date);

        // The header shows day.month.year followed by the abbreviated weekday, formatted with the
        // device's default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy, EEE");
        Calendar cal = Calendar.getInstance();
        String currentDateTxt = df.format(cal.getTime());
        currentDate.setText(currentDateTxt);

        // Started after the buttons are assigned and the profile is loaded, which
        // fetchDataCallback needs when the result arrives.
        loadDailySchedule();
        return v;
    }


    /**
     * Once the host activity exists, starts the profile image download and a summary refresh, both
     * keyed by the stored profile's token.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The task is given the activity and executed below with the token as its only argument.
        ProfileImageDownloaderTask task = new ProfileImageDownloaderTask(activity);
        getProfilSummaryFromSettings();
        UserProfile user = BusinessManager.GetUserProfile(activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));
        task.execute(user.TokenID);
    }

    /**
     * Reads the stored profile again each call, so a profile changed in preferences since
     * onCreateView is the one whose token is used.
     */
    public void getProfilSummaryFromSettings() {
        SharedPreferences prefs = getActivity().getSharedPreferences(
                Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

        UserProfile profile = BusinessManager.GetUserProfile(prefs);
        // The summary task runs in the background with the hosting activity and the token.
        new ProfileSummaryRetrievalTask(getActivity()).execute(profile.TokenID);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events reach this fragment only while it is
        // started; a sticky event posted earlier is delivered here on register.
        EventBus.getDefault().register(this); // Register to receive events
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen refreshes the summary; the schedule and
        // image are loaded only at creation.
        getProfilSummaryFromSettings(); // sadece profilin summary debisini getir.
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky and MAIN mean the last posted GetProfilSummary is handed to this method on the UI
     * thread, even if it was posted before the fragment registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetProfilSummaryEvent(GetProfilSummary event) {
        getProfilSummaryFromSettings();

        // Removing the sticky event stops it from being redelivered, and the summary refetched, at
        // the next onStart.
        EventBus.getDefault().removeStickyEvent(GetProfilSummary.class);
    }

    /**
     * Empty marker event; posting it to the default EventBus asks a started ProfileFragment to
     * refresh the summary.
     */
    public static class GetProfilSummary {
    }

    /**
     * Looks up the twelve course buttons by id in the given view and stores them in the fields.
     */
    private void assignScheduleButtons(final View v) {
        course1 = (AppCompatButton) v.findViewById(R.id.course_one);
        course2 = (AppCompatButton) v.findViewById(R.id.course_two);
        course3 = (AppCompatButton) v.findViewById(R.id.course_three);
        course4 = (AppCompatButton) v.findViewById(R.id.course_four);
        course5 = (AppCompatButton) v.findViewById(R.id.course_five);
        course6 = (AppCompatButton) v.findViewById(R.id.course_six);
        course7 = (AppCompatButton) v.findViewById(R.id.course_seven);
        course8 = (AppCompatButton) v.findViewById(R.id.course_eight);
        course9 = (AppCompatButton) v.findViewById(R.id.course_nine);
        course10 = (AppCompatButton) v.findViewById(R.id.course_ten);
        course11 = (AppCompatButton) v.findViewById(R.id.course_eleven);
        course12 = (AppCompatButton) v.findViewById(R.id.course_twelve);
    }

    /**
     * This fragment is passed as the callback, and the task is run with an empty argument array.
     */
    void loadDailySchedule() {
        new DailyScheduleGetTask(getActivity(), this).execute(new String[0]);
    }

    /**
     * Receives the loaded schedule and fills each button with its lesson number, a blank line, and
     * the course text.
     */
    @Override
    public void fetchDataCallback(ScheduleList scheduleList) {
        schedule = scheduleList;
        // Parents see only the course name; other profile types also see the course detail on the
        // line above it.
        if (profile.UserProfileType == UserType.USER_PARENT) {
            // A null course name becomes the text "null" when concatenated, and replaceAll removes
            // it: a null name for lesson 1 gives "1.\n\nnull", which is shown as "1.\n\n". Any
            // other occurrence of "null" in the text is removed as well.
            String courseOne = "1.\n\n" + schedule.getCourseOneName();
            course1.setText(courseOne.replaceAll("null",""));
            String courseTwo = "2.\n\n" + schedule.getCourseTwoName();
            course2.setText(courseTwo.replaceAll("null",""));
            String courseThree = "3.\n\n" + schedule.getCourseThreeName();
            course3.setText(courseThree.replaceAll("null",""));
            String courseFour = "4.\n\n" + schedule.getCourseFourName();
            course4.setText(courseFour.replaceAll("null",""));
            String courseFive = "5.\n\n" + schedule.getCourseFiveName();
            course5.setText(courseFive.replaceAll("null",""));
            String courseSix = "6.\n\n" + schedule.getCourseSixName();
            course6.setText(courseSix.replaceAll("null",""));
            String courseSeven = "7.\n\n" + schedule.getCourseSevenName();
            course7.setText(courseSeven.replaceAll("null",""));
            String courseEight = "8.\n\n" + schedule.getCourseEightName();
            course8.setText(courseEight.replaceAll("null",""));
            String courseNine = "9.\n\n" + schedule.getCourseNineName();
            course9.setText(courseNine.replaceAll("null",""));
            String courseTen = "10.\n\n" + schedule.getCourseTenName();
            course10.setText(courseTen.replaceAll("null",""));
            String courseEleven = "11.\n\n" + schedule.getCourseElevenName();
            course11.setText(courseEleven.replaceAll("null",""));
            String courseTwelve = "12.\n\n" + schedule.getCourseTwelveName();
            course12.setText(courseTwelve.replaceAll("null",""));
        } else {
            // Detail and name are joined by a newline; if both are null, "3.\n\nnull\nnull"
            // becomes "3.\n\n\n".
            String courseOne = "1.\n\n" + schedule.getCourseOneDetail() + "\n" + schedule.getCourseOneName();
            course1.setText(courseOne.replaceAll("null",""));
            String courseTwo = "2.\n\n" + schedule.getCourseTwoDetail() + "\n" + schedule.getCourseTwoName();
            course2.setText(courseTwo.replaceAll("null",""));
            String courseThree = "3.\n\n" + schedule.getCourseThreeDetail() + "\n" + schedule.getCourseThreeName();
            course3.setText(courseThree.replaceAll("null",""));
            String courseFour = "4.\n\n" + schedule.getCourseFourDetail() + "\n" + schedule.getCourseFourName();
            course4.setText(courseFour.replaceAll("null",""));
            String courseFive = "5.\n\n" + schedule.getCourseFiveDetail() + "\n" + schedule.getCourseFiveName();
            course5.setText(courseFive.replaceAll("null",""));
            String courseSix = "6.\n\n" + schedule.getCourseSixDetail() + "\n" + schedule.getCourseSixName();
            course6.setText(courseSix.replaceAll("null",""));
            String courseSeven = "7.\n\n" + schedule.getCourseSevenDetail() + "\n" + schedule.getCourseSevenName();
            course7.setText(courseSeven.replaceAll("null",""));
            String courseEight = "8.\n\n" + schedule.getCourseEightDetail() + "\n" + schedule.getCourseEightName();
            course8.setText(courseEight.replaceAll("null",""));
            String courseNine = "9.\n\n" + schedule.getCourseNineDetail() + "\n" + schedule.getCourseNineName();
            course9.setText(courseNine.replaceAll("null",""));
            String courseTen = "10.\n\n" + schedule.getCourseTenDetail() + "\n" + schedule.getCourseTenName();
            course10.setText(courseTen.replaceAll("null",""));
            String courseEleven = "11.\n\n" + schedule.getCourseElevenDetail() + "\n" + schedule.getCourseElevenName();
            course11.setText(courseEleven.replaceAll("null",""));
            String courseTwelve = "12.\n\n" + schedule.getCourseTwelveDetail() + "\n" + schedule.getCourseTwelveName();
            course12.setText(courseTwelve.replaceAll("null",""));
        }

    }
}
