/*
 * Runs the parent's record screens under Robolectric: exam results, course grades, evaluations,
 * attendance, question tracking, books and favourite links. It also runs the weekly timetable for
 * a parent and for a teacher. Most tests log in and open a drawer row by number through parentAt,
 * and wait with loaded until the list has an adapter. They then flatten each row into its TextView
 * texts joined by "|" with rows and cellTexts, and compare those lines with the expected ones.
 * reload saves the current adapter before an action and waits for a different one, so a filter,
 * date or term change is judged only once new data is in place. Dates are built relative to today
 * through day and week.
 */
package com.garvotec.edumobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotec.edumobil.modules.assesmentevaluation.AssesmentEvaluationDetailActivity;
import com.garvotec.edumobil.modules.attendance.HourlyAttendanceActivity;
import com.garvotec.edumobil.modules.coursegrade.CourseGradeDetailActivity;
import com.garvotec.edumobil.modules.evaluation.EvaluationDetailActivity;
import com.garvotec.edumobil.modules.favoritelink.FavoriteLinkDetailActivity;
import com.garvotec.edumobil.modules.schedule.ScheduleList;
import com.garvotec.edumobil.modules.schedule.WeeklyScheduleTableActivity;
import com.garvotec.edumobil.modules.schedule.WeeklyScheduleTableActivity_Temp;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import stubs.StandIns;

/** The parent's records, favourite links and the weekly timetable. */
public class ParentRecordsTest extends AppTestCase {

    /**
     * Pattern of every date the screens show: two-digit day, two-digit month and four-digit year,
     * separated by dots.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    @Test
    public void examResultsOpenTheScoresAndSubjectsWithTheTotalRow() {
        // Drawer row 4 opens the exam results.
        MainActivity main = parentAt(4);
        ListView exams = loaded(main, R.id.listViewAssesmentEvaluations);
        assertEquals(List.of("1. Deneme Sınavı|12.10.2026|Toplam Net: 38.0", "2. Deneme Sınavı|16.11.2026|Toplam Net: 46.25"),
                rows(exams));
        click(exams, 0);
        AssesmentEvaluationDetailActivity detail = next(main, AssesmentEvaluationDetailActivity.class);
        assertEquals("1. Deneme Sınavı", text(detail, R.id.DetailAssesmentEvaluationName));
        // Each table row becomes its cell texts joined by "|", with the header row first.
        assertEquals(List.of("Puan Türü|Puan|Şube Sıra|Okul Sıra", "TOPLAM|412.5|3|12", "SAY|398.2|4|15"),
                cells(detail.findViewById(R.id.score_table)));
        // The total row adds up the course rows. The three courses have 20 questions each, 60 in
        // all; 15+12+14 = 41 correct, 3+5+4 = 12 wrong and 2+3+2 = 7 blank. Their nets add to
        // 14.25+10.75+13.0 = 38.0, the total shown for this exam in the list.
        assertEquals(List.of("Ders|Soru|D|Y|B|Net", "TUR|20|15|3|2|14.25", "MAT|20|12|5|3|10.75", "FEN|20|14|4|2|13.0",
                "TPLM|60|41|12|7|38.0"), cells(detail.findViewById(R.id.course_table)));
    }

    @Test
    public void courseGradesOfEachTermOpenTheirDetail() {
        MainActivity main = parentAt(5);
        ListView grades = loaded(main, R.id.listViewCourseGrades);
        assertEquals(List.of("Matematik", "Türkçe", "Fen Bilimleri"), rows(grades));
        click(grades, 0);
        CourseGradeDetailActivity detail = next(main, CourseGradeDetailActivity.class);
        // texts joins the views' texts in the order the ids are given.
        assertEquals("Matematik|1. Dönem|85|90|95|80|90|88", texts(detail, R.id.DetailGradeCourse, R.id.DetailGradeTerm,
                R.id.textViewExam1, R.id.textViewExam2, R.id.textViewPr1, R.id.textViewPr3, R.id.textViewPer1, R.id.textViewPer2));

        // The second-term button brings a new adapter, and only one course has grades for that
        // term.
        reload(grades, () -> main.findViewById(R.id.SecondTermButton).performClick());
        assertEquals(List.of("Matematik"), rows(grades));
        click(grades, 0);
        detail = next(main, CourseGradeDetailActivity.class);
        assertEquals("2. Dönem|88|92", texts(detail, R.id.DetailGradeTerm, R.id.textViewExam1, R.id.textViewPer1));
    }

    @Test
    public void evaluationsTileListsTheChildsEvaluationsAndOpensOne() {
        MainActivity main = parentAt(0);
        // parentAt(0) clicks no drawer row; the evaluations are opened from their home tile.
        main.findViewById(R.id.StudentEvaluations).performClick();
        ListView evaluations = loaded(main, R.id.listViewEvaluation);
        // The third evaluation is dated three days before today, so its expected text is built
        // with day(-3).
        assertEquals(List.of("Ders Değerlendirmesi|Ayşe Yılmaz (Matematik)|02.12.2026",
                "Sınıf Değerlendirmesi|Ayşe Yılmaz (Sınıf Öğretmeni)|25.11.2026",
                "Davranış Değerlendirmesi|Ayşe Yılmaz|" + day(-3)), rows(evaluations));
        click(evaluations, 2);
        EvaluationDetailActivity detail = next(main, EvaluationDetailActivity.class);
        assertEquals("Davranış Değerlendirmesi|Ayşe Yılmaz|" + day(-3) + "|Derslere çok etkin katılıyor.", texts(detail,
                R.id.DetailEvaluationType, R.id.DetailEvaluationSource, R.id.DetailEvaluationDate, R.id.DetailEvaluationDescription));
    }

    @Test
    public void lessonAttendanceMovesByDayAndByThePicker() {
        MainActivity main = parentAt(7);
        // Drawer row 7 starts a separate activity, so the screen is taken from main's started
        // activities.
        HourlyAttendanceActivity screen = next(main, HourlyAttendanceActivity.class);
        ListView lessons = loaded(screen, R.id.listView);
        // The date button shows the date, a line break, then more text; only the date at the start
        // is checked.
        assertTrue(text(screen, R.id.dateButton).startsWith(day(0) + "\n"));
        assertEquals(8, lessons.getCount());
        // The empty third field of lesson 2 comes from a TextView with no text, which cellTexts
        // still includes.
        assertEquals(List.of("1. Ders|Geç geldi|Ayşe Yılmaz", "2. Ders|Derste|"), rows(lessons).subList(0, 2));

        // Previous shows yesterday's lessons; next then returns to today, so the first row is the
        // same as before.
        reload(lessons, () -> screen.findViewById(R.id.previousDateButton).performClick());
        assertTrue(text(screen, R.id.dateButton).startsWith(day(-1) + "\n"));
        assertEquals("2. Ders|Tam gün devamsız|Mehmet Kaya", rows(lessons).get(1));

        reload(lessons, () -> screen.findViewById(R.id.nextDateButton).performClick());
        assertEquals("1. Ders|Geç geldi|Ayşe Yılmaz", rows(lessons).get(0));

        screen.findViewById(R.id.dateButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, hence getMonthValue() - 1. The picker opens on
        // today's day of the month.
        LocalDate today = LocalDate.now(), yesterday = today.minusDays(1);
        assertEquals(today.getDayOfMonth(), picker.getDatePicker().getDayOfMonth());
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        // Confirming yesterday in the picker must show the same rows the previous-day button
        // showed.
        reload(lessons, () -> picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertTrue(text(screen, R.id.dateButton).startsWith(day(-1) + "\n"));
        assertEquals("2. Ders|Tam gün devamsız|Mehmet Kaya", rows(lessons).get(1));
    }

    @Test
    public void attendanceFiltersShowTheirDaysWithTheCountAndADayOpensItsLessons() {
        MainActivity main = parentAt(8);
        ListView days = loaded(main, R.id.listViewAttendance);
        // With no filter five records are shown. Each segment narrows the list, and assertFiltered
        // checks the counter against the rows left.
        assertEquals("5 kayıt gösteriliyor", text(main, R.id.totalAttendanceCountFiltered));
        assertFiltered(main, days, R.id.segmentAllDay, "Tam gün devamsız", -20);
        assertFiltered(main, days, R.id.segmentHalfDay, "Yarım gün devamsız", -12);
        reload(days, () -> main.findViewById(R.id.segmentTotal).performClick());
        assertEquals("5 kayıt gösteriliyor", text(main, R.id.totalAttendanceCountFiltered));
        // The day-off filter keeps a single record, dated six days ago.
        assertFiltered(main, days, R.id.segmentOffDay, "İzinli", -6);
        assertEquals("1 kayıt gösteriliyor", text(main, R.id.totalAttendanceCountFiltered));

        // Opening that record moves the lesson screen to its date, six days back.
        click(days, 0);
        HourlyAttendanceActivity screen = next(main, HourlyAttendanceActivity.class);
        ListView lessons = loaded(screen, R.id.listView);
        assertTrue(text(screen, R.id.dateButton).startsWith(day(-6) + "\n"));
        assertTrue(rows(lessons).get(0).startsWith("1. Ders|İzinli|"));
    }

    @Test
    public void questionTrackingShowsTheWeeksOfTheChosenCourse() {
        MainActivity main = parentAt(9);
        ListView weeks = loaded(main, R.id.listViewStudentsQuestionTracking);
        Spinner courses = main.findViewById(R.id.spinnerStudentCourseQuestionTracking);
        assertEquals("5-A Fen Bilimleri", courses.getItemAtPosition(2).toString());
        // Each row is a Monday-to-Sunday week range followed by two numbers; week(-7) is last week
        // and week(-14) the week before.
        assertEquals(List.of(week(-7) + "|60|61", week(-14) + "|50|42"), rows(weeks));
        assertEquals(View.VISIBLE, main.findViewById(R.id.headerOfListViewStudentsQuestionTracking).getVisibility());

        // The third course has no weeks. The list empties, its header is hidden and the empty-text
        // view serves as the list's empty view.
        reload(weeks, () -> courses.setSelection(2));
        assertEquals(0, weeks.getCount());
        assertEquals(View.GONE, main.findViewById(R.id.headerOfListViewStudentsQuestionTracking).getVisibility());
        assertEquals(weeks.getEmptyView(), main.findViewById(R.id.studentsQuestionTrackingEmptyText));

        ListAdapter shown = weeks.getAdapter();
        StandIns.school.failWith = 500; // a failed call says so and keeps what is shown
        courses.setSelection(0);
        waitFor(() -> main.getString(R.string.load_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertSame(shown, weeks.getAdapter());
    }

    @Test
    public void booksListTheChildsBooks() {
        // Drawer row 10 lists the books. The second book has no comment, which leaves two
        // separators side by side in its row.
        ListView books = loaded(parentAt(10), R.id.bookList);
        assertEquals(List.of(
                "Küçük Prens (96 sf.)|Yazar: Antoine de Saint-Exupéry|Çok beğendi, özetini sınıfta okudu.|15.11.2026",
                "Şeker Portakalı (182 sf.)|Yazar: José Mauro de Vasconcelos||01.12.2026"), rows(books));
    }

    @Test
    public void aRefusedCallLeavesEachListEmptyWithAMessage() {
        MainActivity main = parentAt(0);
        // The stored TokenID is replaced with a value the server does not accept. Each listed
        // screen must then show load_failed and leave its list without an adapter.
        main.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0).edit().putString("TokenID", "expired").commit();
        for (int[] s : new int[][]{{4, R.id.listViewAssesmentEvaluations}, {5, R.id.listViewCourseGrades}, {8, R.id.listViewAttendance},
                {9, R.id.listViewStudentsQuestionTracking}, {20, R.id.listViewFavoriteLink}}) {
            // The toast count is taken before each screen, so the wait needs a new toast and is
            // not satisfied by the previous screen's toast.
            int shown = ShadowToast.shownToastCount();
            // displayView is called directly with each drawer position instead of clicking the
            // drawer.
            main.displayView(UserType.USER_PARENT, s[0]);
            waitFor(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(main.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
            assertNull(((ListView) main.findViewById(s[1])).getAdapter());
        }
    }

    @Test
    public void favouriteLinkTextOpensTheUrlAndTheRowItsDetail() {
        MainActivity main = parentAt(0);
        main.findViewById(R.id.FavoriteLinks).performClick();
        ListView links = loaded(main, R.id.listViewFavoriteLink);
        assertEquals(List.of("Milli Eğitim Bakanlığı", "EBA", "e-Okul Veli Bilgilendirme"), rows(links));
        // The taps need real positions, so the test waits for three laid-out children; the adapter
        // views read by rows have no layout.
        waitFor(() -> links.getChildCount() == 3);
        View row = links.getChildAt(1);
        // A tap at half the width of the link text lands on the text and must open the URL. A tap
        // four pixels from the list's right edge lands on the rest of the row and must open the
        // detail instead.
        tap(links, row.findViewById(R.id.FavoriteLink).getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.eba.gov.tr", web.getDataString());

        tap(links, links.getWidth() - 4, row.getTop() + row.getHeight() / 2f);
        FavoriteLinkDetailActivity detail = next(main, FavoriteLinkDetailActivity.class);
        assertEquals("EBA|https://www.eba.gov.tr", texts(detail, R.id.DetailEvaluationSource, R.id.DetailEvaluationDescription));
    }

    @Test
    public void weeklyTimetableShowsTheParentsWeek() {
        // Monday's cells are the day label, then one cell per lesson, with lines for class,
        // course, teacher and time. An empty string is a free period.
        List<String> monday = timetable(logIn("zeynep.demir", "veli1"));
        assertEquals(List.of("Pzt", "5-A\nMatematik\nAyşe Yılmaz\n08:30 - 09:10"), monday.subList(0, 2));
        assertEquals("5-A\nTürkçe\nMehmet Kaya\n10:10 - 10:50", monday.get(3));
        // Cells 6 to 8 show a lesson between two free periods.
        assertEquals(List.of("", "5-A\nTürkçe\nMehmet Kaya\n14:20 - 15:00", ""), monday.subList(6, 9));
    }

    @Test
    public void dayTabsPastTheFetchedDaysShowNoLessonsAndAFailedFetchSaysSo() {
        logIn("zeynep.demir", "veli1");
        String api = Constants.API_URL;
        // Nothing listens on port 1 of the local host, so every call fails. The screen must show
        // load_failed and stay open.
        Constants.API_URL = "http://127.0.0.1:1/api"; // nothing answers
        WeeklyScheduleTableActivity failed = Robolectric.buildActivity(WeeklyScheduleTableActivity.class).setup().get();
        waitFor(() -> failed.getString(R.string.load_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.isFinishing());

        // API_URL is a shared static. It is set back before the second build, so this screen can
        // reach the server again.
        Constants.API_URL = api;
        WeeklyScheduleTableActivity week = Robolectric.buildActivity(WeeklyScheduleTableActivity.class).setup().get();
        TabLayout tabs = week.findViewById(R.id.weeklyTabLayout);
        // The first tab's label shows the screen has built its day tabs.
        waitFor(() -> "Pazartesi".equals(String.valueOf(tabs.getTabAt(0).getText())));
        // A five-day list is fed straight into fetchDataCallback. Tab index 5, a sixth day with no
        // data, must then show an empty list.
        ArrayList<ScheduleList> schoolDays = new ArrayList<>();
        for (int day = 0; day < 5; day++) {
            schoolDays.add(new ScheduleList());
            schoolDays.get(day).setCourseNames(new String[] {"Gün " + day, "Matematik"});
        }
        week.fetchDataCallback(schoolDays); // a server that answers only the five school days
        tabs.getTabAt(5).select();
        assertEquals(0, ((RecyclerView) week.findViewById(R.id.rcvWeek)).getAdapter().getItemCount());
    }

    @Test
    public void weeklyTimetableShowsTheTeachersWeek() {
        // Teacher cells carry no teacher line: class, course and time only.
        List<String> monday = timetable(logIn("ayse.yilmaz", "ogretmen1"));
        assertEquals(List.of("5-A\nMatematik\n09:20 - 10:00", "6-B\nMatematik\n10:10 - 10:50", "6-B\nMatematik\n11:00 - 11:40",
                "5-A\nFen Bilimleri\n11:50 - 12:30", "6-B\nMatematik\n13:30 - 14:10", ""), monday.subList(2, 8));
    }

    /** Logs the parent in and, unless 0, clicks that row of the drawer. */
    private static MainActivity parentAt(int drawerRow) {
        MainActivity main = logIn("zeynep.demir", "veli1");
        // The drawer is clicked only after the first fragment is visible, that is, once the main
        // screen has been built after login.
        waitFor(() -> main.getVisibleFragment() != null);
        if (drawerRow > 0) {
            click(main.findViewById(R.id.list_slidermenu), drawerRow);
        }
        return main;
    }

    /** Opens the timetable from the home screen; the cells of Monday's row. */
    private static List<String> timetable(MainActivity main) {
        waitFor(() -> main.getVisibleFragment() != null);
        main.findViewById(R.id.attendanceTable).performClick();
        ViewGroup row = next(main, WeeklyScheduleTableActivity_Temp.class).findViewById(R.id.row_ptz);
        // Child 0 of Monday's row is the day label. The wait watches child 1, the first lesson,
        // which has text only after the timetable has loaded.
        waitFor(() -> !((TextView) row.getChildAt(1)).getText().toString().isEmpty());
        return cellTexts(row);
    }

    private static ListView loaded(Activity screen, int listId) {
        // Waits until the list view exists and has an adapter; it does not wait for any particular
        // row count.
        waitFor(() -> screen.findViewById(listId) != null && ((ListView) screen.findViewById(listId)).getAdapter() != null);
        return screen.findViewById(listId);
    }

    private static void reload(ListView list, Runnable action) {
        ListAdapter before = list.getAdapter();
        action.run();
        // Adapters are compared by identity, so the wait ends when a new adapter is installed,
        // even one with the same rows.
        waitFor(() -> list.getAdapter() != before);
    }

    private void assertFiltered(MainActivity main, ListView days, int segment, String status, int offset) {
        reload(days, () -> main.findViewById(segment).performClick());
        List<String> rows = rows(days);
        // The counter must match the number of rows left. At least one row must start with the
        // expected date, and every row must end with the filter's status.
        assertEquals(rows.size() + " kayıt gösteriliyor", text(main, R.id.totalAttendanceCountFiltered));
        assertTrue(rows.stream().anyMatch(r -> r.startsWith(day(offset))));
        assertTrue(rows.stream().allMatch(r -> r.endsWith("|" + status)));
    }

    private static void click(ListView list, int position) {
        // A freshly built row view is passed, with the position as the id, so listeners that read
        // the view or the id get real values.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point 50 ms apart make a tap. Idling the main looper for a
        // second lets the click and any delayed tap handling run.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Each row as the texts of its text views joined by "|". */
    private static List<String> rows(ListView list) {
        // Rows are built from the adapter rather than from visible children, so every row is read,
        // even those off screen.
        return IntStream.range(0, list.getCount()).mapToObj(i -> String.join("|", cellTexts(list.getAdapter().getView(i, null, list))))
                .collect(Collectors.toList());
    }

    private static List<String> cells(ViewGroup table) {
        return IntStream.range(0, table.getChildCount()).mapToObj(i -> String.join("|", cellTexts(table.getChildAt(i))))
                .collect(Collectors.toList());
    }

    /**
     * Walks depth-first: a TextView yields its text, a ViewGroup yields its children's texts in
     * child order, and any other view yields nothing.
     */
    private static List<String> cellTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(cellTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String texts(Activity screen, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> text(screen, id)).collect(Collectors.joining("|"));
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DAY);
    }

    private static String week(int offset) {
        // Moves to the Monday of the week holding the offset day, and the range ends six days
        // later, on that Sunday. For example, if today is a Wednesday, week(-7) spans last week's
        // Monday to Sunday.
        LocalDate monday = LocalDate.now().plusDays(offset).with(DayOfWeek.MONDAY);
        return monday.format(DAY) + " - " + monday.plusDays(6).format(DAY);
    }
}
