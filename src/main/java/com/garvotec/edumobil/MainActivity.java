/*
 * Hosts the signed-in app's navigation drawer and its content frame. It builds the drawer from
 * parent or teacher resource arrays, chosen by the user profile stored in shared preferences, and
 * displayView swaps one fragment at a time into R.id.frame_container. onCreate also starts push
 * registration, routes a push type and id carried by the launching intent to the matching
 * retrieval task or screen, and starts update checks. Drawer taps, push routing and onBackPressed
 * all go through displayView or a direct fragment replace. displayView depends on navMenuTitles
 * and mDrawerList, which onCreate fills in only for parent and teacher profiles, and several
 * methods re-read the stored profile instead of keeping it in a field.
 */
package com.garvotec.edumobil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garvotec.edumobil.AmazonSns.GCMRegisterTask;
import com.garvotec.edumobil.adapter.DrawerListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.core.EDUBaseActivity;
import com.garvotec.edumobil.model.DrawerItem;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.announcement.AnnouncementFragment;
import com.garvotec.edumobil.modules.announcement.PushAnnouncementRetrievalTask;
import com.garvotec.edumobil.modules.announcement.PushSchoolAnnouncementRetrivalTask;
import com.garvotec.edumobil.modules.assesmentevaluation.AssesmentEvaluationFragment;
import com.garvotec.edumobil.modules.assesmentevaluation.PushAssesmentEvaluationRetrievalTask;
import com.garvotec.edumobil.modules.attendance.AttendanceFragment;
import com.garvotec.edumobil.modules.attendance.HourlyAttendanceActivity;
import com.garvotec.edumobil.modules.book.BooksFragment;
import com.garvotec.edumobil.modules.coursegrade.CourseGradeFragment;
import com.garvotec.edumobil.modules.dailyactivities.DailyActivitiesFragment;
import com.garvotec.edumobil.modules.evaluation.EvaluationFragment;
import com.garvotec.edumobil.modules.evaluation.PushEvaluationRetrievalTask;
import com.garvotec.edumobil.modules.favoritelink.FavoriteLinkFragment;
import com.garvotec.edumobil.modules.homework.HomeworksFragment;
import com.garvotec.edumobil.modules.homework.PushHomeworkRetrievalTask;
import com.garvotec.edumobil.modules.login.LoginActivity;
import com.garvotec.edumobil.modules.message.MessagesFragment;
import com.garvotec.edumobil.modules.message.MessagesSendActivity;
import com.garvotec.edumobil.modules.message.PushMessageRetrievalTask;
import com.garvotec.edumobil.modules.profile.ProfileFragment;
import com.garvotec.edumobil.modules.profile.ProfileRetrievalTask;
import com.garvotec.edumobil.modules.studentdetail.StudentInformationFragment;
import com.garvotec.edumobil.modules.studentquestion.StudentQestionTrackingFragment;
import com.garvotec.edumobil.modules.studentsearch.StudentSearchFragment;
import com.garvotec.edumobil.modules.task.PushAssignedTaskRetrievalTask;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherAnnouncementTabbedFragment;
import com.garvotec.edumobil.modules.teacherattendance.TeacherAttendanceFragment;
import com.garvotec.edumobil.modules.teacherbehaviorevaluation.TeacherBehaviorEvaluationFragment;
import com.garvotec.edumobil.modules.teacherhomework.TeacherHomeworksFragment;
import com.garvotec.edumobil.modules.teacherquestion.TeacherQuestionFragment;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.PushMessageType;
import com.garvotec.edumobil.types.UserType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends EDUBaseActivity {
    /**
     * Assigned only in the parent or teacher branch of onCreate and null until then; it is the
     * Context used for intents started from this activity, such as the login and message-composer
     * screens.
     */
    private Context mContext = null;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerListAdapter adapter;
    /**
     * mDrawerTitle keeps the activity label captured in onCreate and mTitle the current screen
     * title from setTitle; the drawer toggle shows one or the other as the drawer opens or closes.
     */
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    /**
     * Drawer row titles for the current profile type; displayView indexes it with the same
     * position it was given, so drawer positions and title positions must line up.
     */
    private String[] navMenuTitles;
    /**
     * Icon resource ids parallel to navMenuTitles; it is recycled right after the drawer items are
     * built, so it must not be read afterwards.
     */
    private TypedArray navMenuIcons;
    ImageView imageViewMenu;
    ImageView imageViewChangeUser;
    TextView textViewTitleActionbar;
    /**
     * Set by a back press on the profile screen and cleared by a runnable posted 5000 ms later;
     * while it is true, the next back press sends the user to the home screen.
     */
    boolean isBackPress = false;
    /**
     * Drawer rows built in onCreate; SlideMenuClickListener treats the last index as the logout
     * entry.
     */
    private ArrayList<DrawerItem> navDrawerItems;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111, while a TeacherBehaviorEvaluationFragment is on screen, makes
        // that fragment fetch its students again; other results get only the base handling.
        if (requestCode == 111 && getVisibleFragment() instanceof TeacherBehaviorEvaluationFragment) {
            ((TeacherBehaviorEvaluationFragment) getVisibleFragment()).fetchStudents();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        // Lets Firebase Messaging create its registration token automatically.
        firebaseMessaging.setAutoInitEnabled(true);

        // Shows Google's resolution dialog when Play Services are missing or outdated in a way the
        // user can fix.
        checkPlayServices(this);

        Intent intent = getIntent();
        // Both titles start as the activity label.
        mTitle = mDrawerTitle = getTitle();


        imageViewMenu = findViewById(R.id.imageViewMenu);
        textViewTitleActionbar = findViewById(R.id.textViewTitleActionbar);
        imageViewChangeUser = findViewById(R.id.imageViewChangeUser);

        // load slide menu items
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.list_slidermenu);

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);

        // Config string passed to DrawerListAdapter; it defaults to empty when nothing is stored.
        String appConfig = sharedPreferences.getString(Constants.PARAM_APPCONFIG, "");

        navDrawerItems = new ArrayList<DrawerItem>();

        // A null profile skips the drawer, push routing and the push-token check; only the update
        // checks at the end of onCreate still run.
        UserProfile profile = BusinessManager.GetUserProfile(sharedPreferences);

        if (profile != null) {
            // Records app usage with the session token before any UI setup.
            BusinessManager.LogAppUsage(profile.TokenID);

            // Other profile types get no drawer items, listener, toggle or initial fragment, which
            // leaves mDrawerToggle and mContext null.
            if (profile.UserProfileType == UserType.USER_PARENT
                    || profile.UserProfileType == UserType.USER_TEACHER) {
                if (profile.UserProfileType == UserType.USER_PARENT) {
                    // nav drawer titles and icons from resources
                    navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_parent);
                    navMenuIcons = getResources()
                            .obtainTypedArray(R.array.nav_drawer_icons_parent);
                } else if (profile.UserProfileType == UserType.USER_TEACHER) {
                    // nav drawer titles and icons from resources
                    navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_teacher);
                    navMenuIcons = getResources()
                            .obtainTypedArray(R.array.nav_drawer_icons_teacher);
                }

                // Each title gets a DrawerItem with the icon at the same index; getResourceId
                // returns -1 when the icon array has no usable entry there.
                int navMenuTitlesLength = navMenuTitles.length;
                DrawerItem drawerItem;

                for (int i = 0; i < navMenuTitlesLength; i++) {
                    // For teachers, the row at index 3 (MessagesFragment in displayView) hides its
                    // counter, and every other row shows one.
                    if (i == 3 && profile.UserProfileType == UserType.USER_TEACHER) {
                        drawerItem = new DrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1));
                        navDrawerItems.add(drawerItem);
                        // The list starts empty and gains one item per pass, so get(i) is the item
                        // just added.
                        navDrawerItems.get(i).setCounterVisibility(false);
                    } else {
                        drawerItem = new DrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1));
                        navDrawerItems.add(drawerItem);
                        navDrawerItems.get(i).setCounterVisibility(true);
                    }


                }

                // Recycle the typed array
                navMenuIcons.recycle();

                mContext = this;

                // Row clicks go to SlideMenuClickListener, which either logs out or passes the
                // position to displayView.
                mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

                // setting the nav drawer list adapter
                adapter = new DrawerListAdapter(getApplicationContext(),
                        navDrawerItems, appConfig, profile);

                mDrawerList.setAdapter(adapter);

                imageViewMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDrawerLayout.openDrawer(Gravity.LEFT);
                    }
                });

                imageViewChangeUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeUser();
                    }
                });

                // Initial visibility of the change-user button comes from BusinessManager's static
                // flag; onResume then applies the stored isMultiProfile preference.
                if (!BusinessManager.isMultiProfile) {
                    imageViewChangeUser.setVisibility(View.GONE);
                }

                // On open and close, the title swap writes to the custom action-bar TextView and
                // not to the platform action bar.
                mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                        R.drawable.ic_drawer, //nav menu toggle icon
                        R.string.app_name, // nav drawer open - description for accessibility
                        R.string.app_name // nav drawer close - description for accessibility
                ) {
                    public void onDrawerClosed(View view) {
                        textViewTitleActionbar.setText(mTitle);
                        // calling onPrepareOptionsMenu() to show action bar icons
                        invalidateOptionsMenu();

                    }

                    public void onDrawerOpened(View drawerView) {
                        textViewTitleActionbar.setText(mDrawerTitle);
                        // calling onPrepareOptionsMenu() to hide action bar icons
                        invalidateOptionsMenu();

                    }
                };
                mDrawerLayout.setDrawerListener(mDrawerToggle);

                // The profile screen is shown only on a fresh start; after recreation the
                // FragmentManager restores the fragment that was on screen.
                if (savedInstanceState == null) {
                    // on first time display view for first nav item
                    displayView(profile.UserProfileType, 0);
                }

                try {
                    String pushType = intent.getStringExtra(Constants.PUSH_TYPE);
                    String pushId = intent.getStringExtra(Constants.PUSH_ID);

                    // Push routing needs both the type and the id from the notification intent;
                    // parse or index failures inside HandlePushNotifications are caught here and
                    // only printed.
                    if (pushType != null && pushId != null) {
                        HandlePushNotifications(pushType, pushId, profile.TokenID, profile.UserProfileType);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Push registration and the token check run only when the IsRealPhone string resource
            // is "1", for any non-null profile type.
            if (getResources().getString(R.string.IsRealPhone).equals("1")) {
                String fcmPrefToken = sharedPreferences.getString("GcmPrefToken", "");
                sharedPreferences.getString(getString(R.string.endpoint_arn), "");

                // Starts the background push registration with the Firebase Messaging instance.
                new GCMRegisterTask(this, FirebaseMessaging.getInstance()).execute();

                // no stored push token: clear the session and go back to login
                if (TextUtils.isEmpty(fcmPrefToken)) {

                    BusinessManager.ClearUserPreferences(sharedPreferences);
                    startActivity(new Intent(mContext, LoginActivity.class));
                    // Finishing this activity keeps back navigation from returning to the cleared
                    // session.
                    finish();
                }
            }
        }

        // Update checks run on every launch, with or without a profile, and any exception they
        // throw is swallowed.
        try {
            // AppUpdater shows its own dialog with the app's warning title, update message and
            // update or cancel buttons when a newer version is found.
            AppUpdater updater = new AppUpdater(this);
            updater.setDisplay(Display.DIALOG);
            updater.setTitleOnUpdateAvailable(getString(R.string.warning));
            updater.setContentOnUpdateAvailable(getString(R.string.update_app_message));
            updater.setButtonUpdate(R.string.string_update);
            updater.setButtonDismiss(R.string.cancel);
            updater.setButtonDoNotShowAgain("");
            updater.start();


            // This second check against Google Play only logs the latest version, version code,
            // release notes, download URL and availability; it shows nothing to the user.
            AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(this)
                    .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                    .withListener(new AppUpdaterUtils.UpdateListener() {
                        @Override
                        public void onSuccess(Update update, Boolean isUpdateAvailable) {

                            Log.d("G.Play Latest Version", update.getLatestVersion());
                            Log.d("G.Play Latest Version Code", String.valueOf(update.getLatestVersionCode()));
                            Log.d("G.Play  Release notes", update.getReleaseNotes());
                            Log.d("G.Play URL", String.valueOf(update.getUrlToDownload()));
                            Log.d("Is app update available (on G.Play)?", Boolean.toString(isUpdateAvailable));

                        }

                        @Override
                        public void onFailed(AppUpdaterError error) {

                            Log.d("AppUpdater Error", "Something went wrong");
                        }
                    });
           appUpdaterUtils.start();

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Maps the numeric push type to PushMessageType by ordinal, so the sender's numbers must
     * follow the enum's declaration order; for example, pushType "2" selects the third constant. A
     * non-numeric type throws NumberFormatException and an out-of-range one
     * ArrayIndexOutOfBoundsException, and the caller in onCreate catches both.
     */
    private void HandlePushNotifications(String pushType, String pushId, String tokenId, UserType userProfileType) {
        int type = Integer.parseInt(pushType);
        PushMessageType messageType = PushMessageType.values()[type];


        // Most types start a retrieval task that loads the pushed item by pushId with the session
        // token; the attendance, activity and hourly-poll types open a screen directly.
        switch (messageType) {
            case PUSH_CLASS_HOMEWORK_ADDITION:
                new PushHomeworkRetrievalTask(this, pushId, pushType).execute(tokenId);
                break;
            case PUSH_STUDENT_ANNOUNCEMENT:
                new PushAnnouncementRetrievalTask(this, pushId, pushType).execute(tokenId);
                break;
            case PUSH_PARENT_ANNOUNCEMENT:
                new PushAnnouncementRetrievalTask(this, pushId, pushType).execute(tokenId);
                break;
            case PUSH_SCHOOL_ANNOUNCEMENT:

                // Parents get the general announcement task and teachers the school announcement
                // task; other profile types get nothing for this type.
                if (userProfileType == UserType.USER_PARENT) {
                    new PushAnnouncementRetrievalTask(this, pushId, pushType).execute(tokenId);
                } else if (userProfileType == UserType.USER_TEACHER) {
                    new PushSchoolAnnouncementRetrivalTask(this, pushId, pushType).execute(tokenId);
                }
                break;
            case PUSH_TEACHER_TASK_ASSIGNMENT:
                new PushAssignedTaskRetrievalTask(this, pushId).execute(tokenId);
                break;
            case PUSH_STUDENT_ATTENDANCE:
                // Parent position 7 in displayView launches HourlyAttendanceActivity rather than a
                // fragment.
                if (userProfileType == UserType.USER_PARENT) {
                    displayView(UserType.USER_PARENT, 7);
                }
                break;
            case PUSH_STUDENT_COURSE_EVALUATION:
                new PushEvaluationRetrievalTask(this, pushId, pushType).execute(tokenId);
                break;
            case PUSH_STUDENT_ATTITUDE_EVALUATION:
                new PushEvaluationRetrievalTask(this, pushId, pushType).execute(tokenId);
                break;
            case PUSH_CLASS_EVALUATION:
                new PushEvaluationRetrievalTask(this, pushId, pushType).execute(tokenId);
                break;
            case PUSH_TEACHER_ANNOUNCEMENT:
                new PushSchoolAnnouncementRetrivalTask(this, pushId, pushType).execute(tokenId);
                break;
            case PUSH_CLASS_ANNOUNCEMENT:
                new PushAnnouncementRetrievalTask(this, pushId, pushType).execute(tokenId);
                break;
            case PUSH_STUDENT_HOMEWORK_ADDITION:
                new PushHomeworkRetrievalTask(this, pushId, pushType).execute(tokenId);
                break;

            case PUSH_ASSESMENT_EVALUATION:
                // This task receives an empty type string instead of pushType.
                new PushAssesmentEvaluationRetrievalTask(this, pushId, "").execute(tokenId);
                break;
            case PUSH_MESSAGE_RECIEVED:
                new PushMessageRetrievalTask(this, pushId).execute(tokenId);
                break;
            case PUSH_ACTIVITY_RECIEVED:
                // Opens parent position 11, DailyActivitiesFragment, whatever the current profile
                // type is.
                displayView(UserType.USER_PARENT, 11);
                break;
            case PUSH_ACTIVITY_HOURLY_POLL:

                // Today's date as a two-digit day, two-digit month and four-digit year separated
                // by dots, sent as AttendanceDate with an empty OgrenciID.
                String date = DateFormat.format("dd.MM.yyyy", Calendar.getInstance().getTime()).toString();

                Bundle b = new Bundle();
                b.putSerializable("AttendanceDate", date);
                b.putSerializable("OgrenciID", "");

                Intent intentHpa = new Intent(this, HourlyAttendanceActivity.class);
                intentHpa.putExtras(b);

                startActivity(intentHpa);
                break;

        }

        // Posted sticky after every branch, including push types the switch does not list, so a
        // ProfileFragment that subscribes later still receives the GetProfilSummary event.
        EventBus.getDefault().postSticky(new ProfileFragment.GetProfilSummary());

    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
        // Re-applied on every resume from the stored flag; a missing key counts as false and hides
        // the button.
        if (!sharedPreferences.getBoolean("isMultiProfile", false)) {
            imageViewChangeUser.setVisibility(View.GONE);
        } else {
            imageViewChangeUser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the profile in the background with the current token and logged-in username, and
     * sets the same token as CustomApplication's access token; it needs a stored profile to read
     * TokenID from.
     */
    private void changeUser() {
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
        UserProfile profile = BusinessManager.GetUserProfile(sharedPreferences);
        String username = BusinessManager.GetLoggedInUsername(sharedPreferences);
        ProfileRetrievalTask profileRetrievalTask = new ProfileRetrievalTask(this);
        profileRetrievalTask.execute(profile.TokenID, username);

        CustomApplication.setAccessToken(profile.TokenID);
    }

    private void openSendMessageActivity() {
        // Depends on mContext having been set in onCreate.
        startActivity(new Intent(mContext, MessagesSendActivity.class));
    }

    /**
     * Slide menu item click listener
     */
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // Logout shows a loading dialog, unsubscribes this activity's device from AWS push,
            // clears the stored user preferences and then dismisses the dialog.
            if (position == navDrawerItems.size() - 1) {
                // last item logs the user out
                getMessageBox().showLoadingDialog(getResources().getString(R.string.alert_loading_title));

                BusinessManager.unsubscribeFromAwsPushNotifications(MainActivity.this);
                ClearForSettings();

                getMessageBox().dismissLoadingDialog();
            } else {
                // Other rows re-read the stored profile so that displayView picks the parent or
                // teacher mapping for the position.
                UserProfile profile = BusinessManager.GetUserProfile(getSharedPreferences(Constants.PREFERENCE_FILENAME, 0));
                displayView(profile.UserProfileType, position);
            }
        }

        private void ClearForSettings() {
            BusinessManager.ClearUserPreferences(getSharedPreferences(Constants.PREFERENCE_FILENAME, 0));
        }
    }


    /**
     * Displaying fragment view for selected nav drawer list item
     */
    public void displayView(UserType profileType, int position) {
        // update the main content by replacing fragments
        Fragment fragment = null;
        // The tag is what onBackPressed checks on the visible fragment; it stays empty when no
        // fragment is chosen.
        String tag = "";

        // Parents and teachers map the same position to different screens; any other profile type,
        // or an unmapped position, leaves fragment null and ends in the error log below.
        if (profileType == UserType.USER_PARENT) {
            switch (position) {
                case 0:
                    fragment = new ProfileFragment();
                    tag = "ProfileFragment";
                    break;
                case 1:
                    fragment = new HomeworksFragment();
                    tag = "HomeworksFragment";
                    break;
                case 2:
                    fragment = new AnnouncementFragment();
                    tag = "AnnouncementFragment";
                    break;
                case 3:
                    fragment = new MessagesFragment();
                    tag = "MessagesFragment";
                    break;
                case 4:
                    fragment = new AssesmentEvaluationFragment();
                    tag = "AssesmentEvaluationFragment";
                    break;
                case 5:
                    fragment = new CourseGradeFragment();
                    tag = "CourseGradeFragment";
                    break;
                case 6:
                    fragment = new EvaluationFragment();
                    tag = "EvaluationFragment";
                    break;
                // Starts HourlyAttendanceActivity for today's date and leaves fragment null, so
                // the method ends in the else branch without changing the drawer selection or
                // title.
                case 7:

                    String date = DateFormat.format("dd.MM.yyyy", Calendar.getInstance().getTime()).toString();

                    Bundle b = new Bundle();
                    b.putSerializable("AttendanceDate", date);
                    b.putSerializable("OgrenciID", "");

                    Intent intentHpa = new Intent(this, HourlyAttendanceActivity.class);
                    intentHpa.putExtras(b);

                    startActivity(intentHpa);

                    break;
                case 8:
                    fragment = new AttendanceFragment();
                    tag = "AttendanceFragment";
                    break;
                case 9:
                    fragment = new StudentQestionTrackingFragment();
                    tag = "StudentQestionTrackingFragment";
                    break;
                case 10:
                    fragment = new BooksFragment();
                    tag = "BooksFragment";
                    break;
                case 11:
                    fragment = new DailyActivitiesFragment();
                    tag = "DailyActivitiesFragment";
                    break;
                // Position 20 gets its title from the FavoritesLink string below instead of from
                // navMenuTitles.
                case 20:
                    fragment = new FavoriteLinkFragment();
                    tag = "FavoriteLinkFragment";
                    break;
                default:
                    break;
            }
        } else if (profileType == UserType.USER_TEACHER) {
            switch (position) {
                case 0:
                    fragment = new ProfileFragment();
                    tag = "ProfileFragment";
                    break;
                case 1:
                    fragment = new TeacherHomeworksFragment();
                    tag = "TeacherHomeworksFragment";
                    break;
                case 2:
                    fragment = new TeacherAnnouncementTabbedFragment();
                    tag = "TeacherAnnouncementTabbedFragment";
                    break;
                case 3:
                    fragment = new MessagesFragment();
                    tag = "MessagesFragment";
                    break;
                case 4:
                    fragment = new TeacherAttendanceFragment();
                    tag = "TeacherAttendanceFragment";
                    break;
                case 5:
                    fragment = new StudentInformationFragment();
                    tag = "StudentInformationFragment";
                    break;
                case 6:
                    fragment = new StudentSearchFragment();
                    tag = "StudentSearchFragment";
                    break;
                case 7:
                    fragment = new TeacherQuestionFragment();
                    tag = "TeacherQuestionFragment";
                    break;
                case 8:
                    fragment = new DailyActivitiesFragment();
                    tag = "DailyActivitiesFragment";
                    break;
                case 9:
                    fragment = new TeacherBehaviorEvaluationFragment();
                    tag = "TeacherBehaviorEvaluationFragment";
                    break;

                case 20:
                    fragment = new FavoriteLinkFragment();
                    tag = "FavoriteLinkFragment";
                    break;
                default:
                    break;
            }
        }

        if (fragment != null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // replace removes whatever fragment is in frame_container and adds the new one
                // under its tag; commit schedules the transaction instead of running it at once.
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, fragment, tag).commit();
                // update selected item and title, then close the drawer
                mDrawerList.setItemChecked(position, true);
                mDrawerList.setSelection(position);

                // Titles are taken from navMenuTitles by position, except for position 20.
                if (position == 20) {
                    setTitle(getString(R.string.FavoritesLink));
                } else {
                    setTitle(navMenuTitles[position]);
                }

                // Exceptions from the transaction, selection or title update are swallowed by the
                // empty catch.
                mDrawerLayout.closeDrawer(mDrawerList);
            } catch (Exception ex) {
            }
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }
    }


    @Override
    public void onBackPressed() {

        // A second press within the 5000 ms window sends the launcher home intent, and the
        // fragment handling below still runs after it.
        if (isBackPress == true) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        try {
            // With no visible fragment, nothing else happens.
            if (getVisibleFragment() != null) {
                // Any tagged screen other than the profile goes back to a new ProfileFragment.
                // That fragment is added without a tag, so the next back press sees a null tag and
                // takes the exit branch.
                if (getVisibleFragment().getTag() != null && !getVisibleFragment().getTag().equals("ProfileFragment")) {
                    ProfileFragment fragment = new ProfileFragment();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, fragment).commit();
                } else {

                    // The first press on the profile screen arms the exit flag, shows a toast
                    // asking for another press, and clears the flag after 5000 ms.
                    isBackPress = true;
                    Toast.makeText(this, "Çıkmak için tekrar tıklayınız", Toast.LENGTH_SHORT).show();
                    Handler backButton = new Handler();
                    backButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isBackPress = false;
                        }
                    }, 5000);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first visible fragment in the FragmentManager's list, or null when none is
     * visible; with a single fragment in frame_container, that fragment is the current screen.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }


    @Override
    public void setTitle(CharSequence title) {
        // super is not called, so only mTitle and the custom title view change; onDrawerClosed
        // later restores mTitle.
        mTitle = title;
        textViewTitleActionbar.setText(title);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) {
            // mDrawerToggle is null for profile types other than parent and teacher.
            mDrawerToggle.syncState();
        }

        SharedPreferences sharedPreferences = getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
        UserProfile profile = BusinessManager.GetUserProfile(sharedPreferences);
        // A null Domain is left alone; only an empty one clears the stored session.
        if (profile != null && profile.Domain != null) {
            if (profile.Domain.isEmpty()) {
                //domain boşaltıldığında kullanıcıyı sistemden at
                BusinessManager.ClearUserPreferences(sharedPreferences);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle refresh its drawer indicator after rotation or another configuration
        // change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // if nav drawer is opened, hide the action items
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        // The menu must contain action_settings, because findItem returns null when the item is
        // absent.
        menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Returns true only when Play Services report SUCCESS. Otherwise it shows Google's resolution
     * dialog with request code 9000 if the error is user-resolvable, or logs that the device is
     * unsupported, and returns false.
     */
    public static boolean checkPlayServices(Activity activity) {
        final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.d("MainActivity", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

}
