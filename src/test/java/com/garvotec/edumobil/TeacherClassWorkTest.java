/*
 * Checks the teacher's class screens on drawer rows 4 to 9 in Robolectric: attendance, student
 * list and search, weekly question counts, daily activities and behaviour evaluations. Each test
 * logs in as the teacher through teacherScreen() and waits for the fragment to be visible. It then
 * drives spinners, lists and dialogs through helpers that set selections, render rows from
 * adapters and tap dates. Several tests then switch to a parent account with parentScreen() to
 * confirm that what the teacher saved reached the parent. Failure cases make the school answer 500
 * or point the API at a refusing or silent port, then check the toasts and that screens neither
 * block nor break.
 */
package com.garvotec.edumobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.modules.attendance.HourlyAttendanceActivity;
import com.garvotec.edumobil.modules.dailyactivities.DailyActivitiesFragment;
import com.garvotec.edumobil.modules.studentdetail.StudentInformationFragment;
import com.garvotec.edumobil.modules.studentquestion.StudentQestionTrackingFragment;
import com.garvotec.edumobil.modules.studentsearch.StudentSearchFragment;
import com.garvotec.edumobil.modules.teacherattendance.TeacherAttendanceFragment;
import com.garvotec.edumobil.modules.teacherbehaviorevaluation.BehaviorEvaluationActivity;
import com.garvotec.edumobil.modules.teacherbehaviorevaluation.TeacherBehaviorEvaluationFragment;
import com.garvotec.edumobil.modules.teacherquestion.TeacherQuestionFragment;
import com.garvotec.edumobil.modules.teacherquestion.TeacherQuestionStudentDetailsActivity;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.types.Constants;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import stubs.StandIns;

/** Teacher drawer rows 4-9: attendance, students, search, weekly questions, daily activities, behaviour. */
public class TeacherClassWorkTest extends AppTestCase {

    @Test
    public void attendanceSendsOnlyTheUncheckedStudents() {
        MainActivity main = teacherScreen(4, TeacherAttendanceFragment.class);
        // The helper chooses class row 1 and hour row 4 and returns the student list once it has
        // an adapter.
        ListView list = attendanceOfTheFourthHour(main);
        Spinner hours = main.findViewById(R.id.spinnerTeacherClassNo);
        // Before any change the first two students are checked and the third is not.
        assertEquals("Elif Demir true;Can Çelik true;Mert Aydın false;", presence(list));
        // A row click toggles the first student's box and the third row's box is tapped directly,
        // so the sent set differs from the starting one in both directions.
        list.performItemClick(row(list, 0), 0, 0);
        row(list, 2).findViewById(R.id.checkBoxStudent).performClick();
        main.findViewById(R.id.btnSendAttendance).performClick();
        waitFor(() -> main.getString(R.string.attendance_success).equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was sent for hour row 3, so all its boxes show checked; switching back to row 4
        // loads the state just sent.
        select(hours, 3);
        waitFor(() -> presence(list).equals("Elif Demir true;Can Çelik true;Mert Aydın true;"));
        select(hours, 4);
        // After sending, only the first student stays unchecked, matching the two toggles above.
        waitFor(() -> presence(list).equals("Elif Demir false;Can Çelik true;Mert Aydın true;"));

        MainActivity parent = parentScreen(7);
        // Drawer row 7 of the parent starts the hourly attendance screen.
        ListView lessons = next(parent, HourlyAttendanceActivity.class).findViewById(R.id.listView);
        waitFor(() -> lessons.getAdapter() != null);
        // Row 3 is the fourth hour, the one sent above; it shows the all-day absence text and the
        // teacher who took it.
        assertEquals(main.getString(R.string.absent_all_day), text(row(lessons, 3), R.id.HourlyAttendanceStatus));
        assertEquals("Ayşe Yılmaz", text(row(lessons, 3), R.id.HourlyAttendanceTeacher));
    }

    @Test
    public void attendanceSaysSoWhenSendingOrItsClassesFail() {
        MainActivity main = teacherScreen(4, TeacherAttendanceFragment.class);
        attendanceOfTheFourthHour(main);
        // Port 1 on the loopback address refuses connections, so every later call fails at once.
        Constants.API_URL = "http://127.0.0.1:1/api"; // the network fails from here on
        main.findViewById(R.id.btnSendAttendance).performClick();
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.attendance_failed)));
        // Reopening row 4 reloads its classes, which now fail and show the load failure toast.
        drawer(main, 4); // opened again: its classes cannot come
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.load_failed)));
    }

    /** Chooses the second class and its fourth lesson hour on the attendance screen; its student list, once loaded. */
    private static ListView attendanceOfTheFourthHour(MainActivity main) {
        Spinner classes = main.findViewById(R.id.spinnerTeacherClasses);
        Spinner hours = main.findViewById(R.id.spinnerTeacherClassNo);
        ListView list = main.findViewById(R.id.listViewTeacherAttendance);
        // Both spinners must be loaded before choosing, since a selection on an empty spinner
        // selects nothing.
        waitFor(() -> classes.getAdapter() != null && hours.getAdapter() != null);
        select(classes, 1);
        select(hours, 4);
        // The student list adapter appears only after both class and hour are chosen.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void leavingAttendanceBeforeItsLessonHoursComeIsSafe() {
        MainActivity main = logIn("ayse.yilmaz", "ogretmen1");
        // This class's drawer helper does not idle the looper, so the pending fragment
        // transactions are run by hand below.
        drawer(main, 4);
        main.getSupportFragmentManager().executePendingTransactions(); // asks for the lesson hours
        drawer(main, 0);
        main.getSupportFragmentManager().executePendingTransactions(); // and is left before they come
        // The client behind RetroClient is read so its dispatcher can be watched.
        OkHttpClient client = (OkHttpClient) RetroClient.getClient().callFactory();
        // Once no call is running, every answer has arrived; the idle then runs what the answer
        // posted to the main thread after the screen was gone, and the test passes if none of it
        // throws.
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void studentsOfAClassOpenTheStudentCard() {
        MainActivity main = teacherScreen(5, StudentInformationFragment.class);
        ListView list = main.findViewById(R.id.listViewStudents);
        waitFor(() -> list.getAdapter() != null);
        // Unfiltered, the list shows all five students; class row 1 narrows it to three.
        assertEquals(5, list.getAdapter().getCount()); // all classes
        select(main.findViewById(R.id.spinnerStudentInformationClasses), 1);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Clicking the first row opens the student card dialog that assertCard checks.
        list.performItemClick(row(list, 0), 0, 0);
        assertCard("Elif Demir", "Veli: Zeynep Demir");
    }

    @Test
    public void searchStartsAtTheThirdLetterAndOpensTheCard() {
        MainActivity main = teacherScreen(6, StudentSearchFragment.class);
        EditText box = main.findViewById(R.id.studentSearchEditText);
        ListView list = main.findViewById(R.id.listViewStudentSearch);
        // The latest dialog before typing; a new progress dialog appears only when a search
        // starts.
        Dialog before = ShadowDialog.getLatestDialog();
        box.setText("xy");
        shadowOf(Looper.getMainLooper()).idle();
        // Two letters start no search, so the latest dialog is unchanged.
        assertSame(before, ShadowDialog.getLatestDialog()); // no search yet
        box.append("z");
        // The third letter starts a search, and the wait lasts until its dialog has appeared and
        // closed.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        // Nothing matches the three letters, so the empty message is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.studentSearchEmptyText).getVisibility());
        assertEquals(main.getString(R.string.student_search_empty_message), text(main.getWindow().getDecorView(), R.id.studentSearchEmptyText));
        box.setText("Çel");
        waitFor(() -> list.getAdapter() != null);
        // Two students match the three letters, and row 1 is tapped.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(row(list, 1), 1, 1);
        assertCard("Deniz Çelik", "Veli: Ali Çelik");
        box.setText("Can Ç"); // a full name: the space goes encoded
        // A full first name and surname initial match one student only.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Can Çelik", text(row(list, 0), R.id.txtStudentFullName));
    }

    @Test
    public void weeklyQuestionCountsReachTheParent() {
        MainActivity main = teacherScreen(7, TeacherQuestionFragment.class);
        Spinner courses = main.findViewById(R.id.spinnerTeacherQuestionClasses);
        // Choosing type row 1 loads the course spinner.
        select(main.findViewById(R.id.spinnerTeacherType), 1);
        waitFor(() -> courses.getAdapter() != null);
        main.findViewById(R.id.btnGetStudentQuestions).performClick();
        TeacherQuestionStudentDetailsActivity sheet = next(main, TeacherQuestionStudentDetailsActivity.class);
        ListView list = sheet.findViewById(R.id.listViewStudentsQuestions);
        waitFor(() -> list.getAdapter() != null);
        // The week label is kept to match it with the parent's row for the same week.
        String week = text(sheet.getWindow().getDecorView(), R.id.txtWeekLabel);
        // row() builds the first student's view from the adapter, and the counts are typed into it
        // before completing.
        View elif = row(list, 0);
        ((EditText) elif.findViewById(R.id.editTextQuestionsSolved)).setText("37");
        ((EditText) elif.findViewById(R.id.editTextQuestionsGoal)).setText("45");
        sheet.findViewById(R.id.btnCompleteQuestions).performClick();
        // The sheet finishes once its save succeeds.
        waitFor(sheet::isFinishing);

        // Drawer row 9 of the parent opens question tracking.
        MainActivity parent = parentScreen(9);
        waitFor(() -> parent.getVisibleFragment() instanceof StudentQestionTrackingFragment);
        ListView weeks = parent.findViewById(R.id.listViewStudentsQuestionTracking);
        waitFor(() -> weeks.getAdapter() != null);
        View thisWeek = row(weeks, 0);
        // The parent's row reads week, then target, then solved, so the goal 45 comes before the
        // solved 37.
        assertEquals(week + " 45 37", text(thisWeek, R.id.studentQuestionTackingWeek) + " "
                + text(thisWeek, R.id.studentQuestionTackingTarget) + " " + text(thisWeek, R.id.studentQuestionTackingSolved));
    }

    @Test
    public void weeklyQuestionLoadsThatFailAreShown() {
        MainActivity main = teacherScreen(7, TeacherQuestionFragment.class);
        String failed = main.getString(R.string.load_failed);
        // Set before choosing the type, so the course load fails.
        StandIns.school.failWith = 500;
        select(main.findViewById(R.id.spinnerTeacherType), 1);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())); // the courses
        StandIns.school.failWith = 0;
        Spinner courses = main.findViewById(R.id.spinnerTeacherQuestionClasses);
        // A different type row makes the selection change, so the courses load again, now
        // successfully.
        select(main.findViewById(R.id.spinnerTeacherType), 2);
        waitFor(() -> courses.getAdapter() != null);
        StandIns.school.failWith = 500;
        // Resetting the toasts keeps the failure toast from the course load from satisfying the
        // wait for the student load.
        ShadowToast.reset();
        main.findViewById(R.id.btnGetStudentQuestions).performClick();
        next(main, TeacherQuestionStudentDetailsActivity.class);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())); // the students
    }

    @Test
    public void dailyActivityEntryReachesTheParent() {
        MainActivity main = teacherScreen(8, DailyActivitiesFragment.class);
        ListView sheet = main.findViewById(R.id.listViewActivities);
        // The screen opens with all classes and today's date.
        waitFor(() -> sheet.getAdapter() != null); // all classes, today
        select(main.findViewById(R.id.spinnerTeacherClassesActivities), 1);
        // Class row 1 holds three students.
        waitFor(() -> sheet.getAdapter().getCount() == 3);
        // The date field opens its picker on a touch-down; pickDate(-1) chooses yesterday, whose
        // stored entry the first row then shows as option and description.
        touch(main.findViewById(R.id.datePickerText));
        pickDate(main, -1);
        waitFor(() -> text(row(sheet, 0), R.id.txtActivityStudentDescription).equals("Yemedi: Kahvaltıda çok yediğini söyledi."));
        // With activity row 1 chosen, the first row hides its description.
        select(main.findViewById(R.id.spinnerActivities), 1);
        waitFor(() -> row(sheet, 0).findViewById(R.id.txtActivityStudentDescription).getVisibility() == View.GONE);
        // The edit icon opens a dialog; choosing option row 1 and a text and pressing OK makes the
        // first row show the option name and the text joined by a colon.
        row(sheet, 0).findViewById(R.id.imgEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        select(edit.findViewById(R.id.spinnerVariables), 1);
        ((EditText) edit.findViewById(R.id.txtDescription)).setText("Öğlen bir saat dinlendi.");
        edit.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> text(row(sheet, 0), R.id.txtActivityStudentDescription).equals("Dinlendi: Öğlen bir saat dinlendi."));

        // Drawer row 11 of the parent opens daily activities.
        MainActivity parent = parentScreen(11);
        waitFor(() -> parent.getVisibleFragment() instanceof DailyActivitiesFragment);
        ListView activities = parent.findViewById(R.id.listViewActivities);
        waitFor(() -> activities.getAdapter() != null); // today
        touch(parent.findViewById(R.id.datePickerText));
        pickDate(parent, -1);
        // On the parent's screen for yesterday, row 1 is the rest activity; its option boxes sit
        // in chkLayout, and the second is the one the teacher chose.
        waitFor(() -> text(row(activities, 1), R.id.txtActivityDescription).equals("Öğlen bir saat dinlendi."));
        View rest = row(activities, 1);
        assertEquals("Dinlenme", text(rest, R.id.txtActivityName));
        LinearLayout options = rest.findViewById(R.id.chkLayout);
        assertEquals("Dinlendi", ((CheckBox) options.getChildAt(1)).getText().toString());
        assertTrue(((CheckBox) options.getChildAt(1)).isChecked());
    }

    @Test
    public void classScreensOpenWithoutWaitingForTheClassCourses() throws Exception {
        MainActivity main = logIn("ayse.yilmaz", "ogretmen1");
        for (Class<?> screen : new Class<?>[] {DailyActivitiesFragment.class, TeacherBehaviorEvaluationFragment.class}) {
            // Port 0 takes any free port; the socket accepts connections but never replies.
            ServerSocket silent = new ServerSocket(0); // takes the calls and never answers
            Constants.API_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/api";
            // Closing after five seconds frees the calls even if the test stops early.
            CompletableFuture.delayedExecutor(5, TimeUnit.SECONDS).execute(() -> close(silent));
            // Row 8 opens daily activities and row 9 opens behaviour evaluations.
            drawer(main, screen == DailyActivitiesFragment.class ? 8 : 9);
            waitFor(() -> screen.isInstance(main.getVisibleFragment()));
            assertFalse(silent.isClosed()); // the screen came while the calls were still open
            close(silent);
            // Closing the socket fails the calls, and the progress dialog must then close.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void dailyActivitiesLeftBeforeTheirAnswerStayQuiet() {
        MainActivity main = teacherScreen(8, DailyActivitiesFragment.class);
        DailyActivitiesFragment screen = (DailyActivitiesFragment) main.getVisibleFragment();
        Spinner classes = main.findViewById(R.id.spinnerTeacherClassesActivities);
        Spinner activities = main.findViewById(R.id.spinnerActivities);
        OkHttpClient http = (OkHttpClient) RetroClient.getClient().callFactory();
        // Waits until the screen's own loads have ended, so no earlier answer can change the
        // activity spinner below.
        waitFor(() -> activities.getAdapter() != null && http.dispatcher().runningCallsCount() == 0);
        waitFor(() -> true);
        // The current adapter is kept so the wait below can tell when the new answer replaces it.
        SpinnerAdapter before = activities.getAdapter();
        drawer(main, 0); // the screen goes at the next turn of the main thread, before the answer
        // The fetch is started by hand for class row 1 while the screen is still attached.
        screen.getDailyActivities(((ClassModel) classes.getItemAtPosition(1)).sinifID);
        // A new adapter shows the answer was handled; by then the screen is detached, and handling
        // the answer must not throw.
        waitFor(() -> activities.getAdapter() != before);
        assertFalse(screen.isAdded());
    }

    @Test
    public void behaviourEvaluationIsAddedEditedAndDeleted() {
        MainActivity main = teacherScreen(9, TeacherBehaviorEvaluationFragment.class);
        ListView list = main.findViewById(R.id.listViewActivities);
        // The fixture starts with two evaluations.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        main.findViewById(R.id.btnNewEvaluation).performClick();
        // The new-evaluation form opens with no student preselected.
        BehaviorEvaluationActivity form = form(main, null);
        Spinner students = form.findViewById(R.id.spinnerStudents);
        select(form.findViewById(R.id.spinnerTeacherClassesActivities), 1);
        // Class row 1 holds three students; student row 2 is then chosen.
        waitFor(() -> students.getAdapter().getCount() == 3);
        select(students, 2);
        // Tapping the date field opens the picker, and pickDate(form, 0) chooses today.
        form.findViewById(R.id.txtdate).performClick();
        pickDate(form, 0);
        ((TextView) form.findViewById(R.id.txtDescription)).setText("Okuma saatinde istekliydi.");
        ((CheckBox) form.findViewById(R.id.chkParentCanView)).setChecked(true);
        form.findViewById(R.id.btnNewEvaluation).performClick();
        // The result goes to main, which reloads the list.
        returnTo(main, form);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The newest comes first: row 0 is dated today in dd.MM.yyyy form.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), text(row(list, 0), R.id.txtDateTime));

        row(list, 0).findViewById(R.id.imgArrow).performClick(); // the new one, for Mert
        // A form opened from a row preselects that row's student, its parent visibility and its
        // description.
        form = form(main, "Mert Aydın");
        assertTrue(((CheckBox) form.findViewById(R.id.chkParentCanView)).isChecked());
        TextView description = form.findViewById(R.id.txtDescription);
        assertEquals("Okuma saatinde istekliydi.", description.getText().toString());
        description.setText("Okuma saatinde çok istekliydi.");
        form.findViewById(R.id.btnEditEvaluation).performClick();
        returnTo(main, form);
        waitFor(() -> text(row(list, 0), R.id.txtDescription).startsWith("Okuma saatinde çok"));
        // Editing adds no row.
        assertEquals(3, list.getAdapter().getCount());

        // Row 2 is the oldest of the three.
        row(list, 2).findViewById(R.id.imgArrow).performClick();
        form = form(main, "Can Çelik");
        form.findViewById(R.id.btnDeleteEvaluation).performClick();
        returnTo(main, form);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // After the delete, the two that remain are listed in this order.
        assertEquals("Mert Aydın Elif Demir", text(row(list, 0), R.id.txtStudentName) + " " + text(row(list, 1), R.id.txtStudentName));
    }

    /**
     * Logs the teacher in, opens the drawer row and waits for the expected fragment, so callers
     * start with that screen shown.
     */
    private static MainActivity teacherScreen(int drawerRow, Class<? extends Fragment> fragment) {
        MainActivity main = logIn("ayse.yilmaz", "ogretmen1");
        drawer(main, drawerRow);
        waitFor(() -> fragment.isInstance(main.getVisibleFragment()));
        return main;
    }

    /**
     * Wraps IOException as unchecked so close() can be called from lambdas and the delayed task.
     */
    private static void close(ServerSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Uses AdapterView.performItemClick with no row view and, unlike the other test class, does
     * not idle the looper afterwards.
     */
    private static void drawer(MainActivity main, int row) {
        ((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, row, row);
    }

    /** Logs out as the drawer's last row does, logs Elif's parent in and opens a drawer row. */
    private static MainActivity parentScreen(int drawerRow) {
        // switchTo logs out and logs the parent in.
        MainActivity parent = switchTo("zeynep.demir", "veli1");
        drawer(parent, drawerRow);
        return parent;
    }

    private static void assertCard(String name, String parent) {
        // The card is an AlertDialog; the wait covers the load that comes before it shows.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The student's name is the dialog title, read through appcompat's alertTitle id.
        assertEquals(name, text(card, androidx.appcompat.R.id.alertTitle));
        assertEquals(parent, text(card, R.id.studentDetailParent));
    }

    /** The evaluation form the list started for result 111, once its classes and students are in. */
    private static BehaviorEvaluationActivity form(MainActivity main, String student) {
        // next() returns the form that main started.
        BehaviorEvaluationActivity form = next(main, BehaviorEvaluationActivity.class);
        Spinner students = form.findViewById(R.id.spinnerStudents);
        // When a student is given, also waits until it is the selected item, which happens only
        // after the form has loaded the evaluation being edited.
        waitFor(() -> ((Spinner) form.findViewById(R.id.spinnerTeacherClassesActivities)).getAdapter() != null
                && students.getAdapter() != null && (student == null || student.equals(students.getSelectedItem())));
        return form;
    }

    /** The form closes and MainActivity gets the result of request 111. */
    private static void returnTo(MainActivity main, BehaviorEvaluationActivity form) {
        waitFor(form::isFinishing);
        // The finished form's result is not passed back on its own here, so its result code and
        // intent are handed to main by hand.
        shadowOf(main).receiveResult(new Intent(main, BehaviorEvaluationActivity.class), shadowOf(form).getResultCode(),
                shadowOf(form).getResultIntent());
    }

    private static void touch(View field) {
        // Only a touch-down at zero coordinates is dispatched, with no up event after it.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Taps a day (days from today) and OK in the material date picker the screen opened. */
    private static void pickDate(FragmentActivity activity, int days) {
        // The idle lets the dialog fragment be added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls across months and years, so -1 on the first of a month gives the last
        // day of the month before.
        day.add(Calendar.DAY_OF_MONTH, days);
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // OK confirms the day set above, and the idle after it lets the screen's date listener
        // run.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses a spinner row; onItemSelected comes once, from the layout (Robolectric's one-argument form adds a call). */
    private static void select(Spinner spinner, int position) {
        // Passing false sets the position without animation, and the idle runs the selection
        // listener before the caller goes on.
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(AdapterView<?> list, int position) {
        // Builds a new row view from the adapter on each call instead of reading a laid-out child,
        // so rows can be read without a layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        // Throws if the id is missing, unlike the other test class's text helper.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String presence(ListView list) {
        // Builds "full name checked;" for each row, the string the attendance asserts compare
        // against.
        String s = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s += text(row(list, i), R.id.txtStudentFullName) + " " + ((CheckBox) row(list, i).findViewById(R.id.checkBoxStudent)).isChecked() + ";";
        }
        return s;
    }
}
