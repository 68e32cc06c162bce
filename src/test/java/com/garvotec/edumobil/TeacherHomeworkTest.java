/*
 * Drives the teacher's homework screens under Robolectric through real clicks, spinners and
 * dialogs. Each test logs a teacher in and opens the homework list from the drawer. It then works
 * through the detail, send, edit, reply and evaluation screens and checks what the list adapter,
 * the parent lists and StandIns hold afterwards. A finished screen's result is handed to the list
 * by returnFrom. Tests share static state (StandIns.school.failWith, Constants.API_URL,
 * TeacherHomeworkSendActivity.odevEkiRelativePath), so a failure set in a test is cleared by that
 * test before it expects success again.
 */
package com.garvotec.edumobil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotec.edumobil.adapter.HomeworkListAdapter;
import com.garvotec.edumobil.adapter.TeacherHomeworkListAdapter;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.homework.HomeworkReplyActivity;
import com.garvotec.edumobil.modules.profile.ProfileChooserActivity;
import com.garvotec.edumobil.modules.teacherhomework.TeacherHomeworkDetailActivity;
import com.garvotec.edumobil.modules.teacherhomework.TeacherHomeworkEditActivity;
import com.garvotec.edumobil.modules.teacherhomework.TeacherHomeworkEvaluationActivity;
import com.garvotec.edumobil.modules.teacherhomework.TeacherHomeworkSendActivity;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.HomeworkStatus;
import com.garvotec.edumobil.utils.MultiSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import stubs.StandIns;

public class TeacherHomeworkTest extends AppTestCase {

    /**
     * The one reply the fixtures hold for homework 705. It must appear both from the detail screen
     * and from a row of the evaluation sheet.
     */
    private static final String REPLY = "Çalışma kâğıdını bitirdik, yarın getirecek.";

    @Test
    public void teacherListsHomeworkAndOpensOneWithItsAttachment() throws Exception {
        // This second teacher sees only two homeworks, which shows that the list is limited to the
        // logged-in teacher.
        MainActivity main = openHomeworks("mehmet.kaya", "ogretmen2");
        assertEquals(List.of("702", "706"), ids(main));
        TeacherHomeworkDetailActivity detail = open(main, "702");
        View shown = detail.getWindow().getDecorView();
        // The four views are joined with spaces so that one assertion checks course, status, type
        // and attachment name together.
        assertEquals("Türkçe Değerlendirilmedi Proje Ödevi okuma_listesi.png", text(shown, R.id.TeacherDetailHomeworkCourse)
                + " " + text(shown, R.id.TeacherDetailHomeworkStatus) + " " + text(shown, R.id.textViewHomeWorkType)
                + " " + text(shown, R.id.attachmentTextHomework));

        // The attachment's object key. Item 0 of the attachment dialog opens it by URL and item 1
        // downloads it.
        String key = "EDU_UPLOADS/ornekokul/Dosyalar/Odev/5b1f0c2e-7d4a-4f6e-9a51-0c3e2d8b1a70/okuma_listesi.png";
        detail.findViewById(R.id.attachmentImageHomeworkDetail).performClick();
        // Opening in a viewer starts an activity whose data is the object's URL as StandIns.aws
        // builds it.
        choose(0);
        assertEquals(StandIns.aws.objectUrl(key), shadowOf(detail).getNextStartedActivity().getDataString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        detail.findViewById(R.id.attachmentImageHomeworkDetail).performClick();
        choose(1); // not yet allowed to write: the write permission is asked for
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        // The permission is granted on the application, so the same click and choice now go
        // through to writing the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.attachmentImageHomeworkDetail).performClick();
        choose(1);
        // The download finishes later, so the wait holds until the folder exists, contains exactly
        // one file and that file's length equals the object's. folder.list() stays null until the
        // folder has been created.
        File folder = new File(Environment.getExternalStorageDirectory(), "Eduwiser");
        byte[] object = StandIns.aws.getObject(key);
        waitFor(() -> folder.list() != null && folder.list().length == 1 && folder.listFiles()[0].length() == object.length);
        assertArrayEquals(object, Files.readAllBytes(folder.listFiles()[0].toPath()));
    }

    @Test
    public void statusFilterShowsNotEvaluatedOrEvaluatedHomework() {
        // Filter positions: 1 gives 705 and 703, 2 gives 701 and 704, and 0 gives all four, with
        // the first filter's items ahead of the second's.
        MainActivity main = openHomeworks("ayse.yilmaz", "ogretmen1");
        Spinner filter = main.findViewById(R.id.spinnerTeacherHomeworks);
        filter.setSelection(1);
        waitFor(() -> ids(main).equals(List.of("705", "703")));
        filter.setSelection(2);
        waitFor(() -> ids(main).equals(List.of("701", "704")));
        filter.setSelection(0);
        waitFor(() -> ids(main).equals(List.of("705", "703", "701", "704")));
    }

    @Test
    public void teacherGivesHomeworkToChosenStudentsWithAnAttachment() throws Exception {
        MainActivity main = openHomeworks("ayse.yilmaz", "ogretmen1");
        TeacherHomeworkSendActivity send = openSend(main);
        // The student spinner fills from the chosen class, so the class is toggled first and the
        // student second.
        toggle(send, R.id.spinnerTeacherHomeworkClass, "501");
        toggle(send, R.id.spinnerTeacherHomeworkStudent, "4002");
        fill(send, 1, "Kesir problemleri");
        // The file is written into the external storage root so it appears in the list dialog of
        // files. Its row is looked up by name because the order of the listing is not fixed.
        File file = new File(Environment.getExternalStorageDirectory(), "kesirler.txt");
        Files.write(file.toPath(), "1/2 + 1/3".getBytes());
        send.findViewById(R.id.attachmentImageHomeworkSending).performClick();
        choose(1);
        ListView files = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        int row = ((ArrayAdapter<String>) files.getAdapter()).getPosition("kesirler.txt");
        files.performItemClick(null, row, row);
        // The upload runs in the background and the static relative path stays empty until it is
        // done. After that, the stored bytes must equal the local file's.
        waitFor(() -> !TeacherHomeworkSendActivity.odevEkiRelativePath.isEmpty());
        assertArrayEquals(Files.readAllBytes(file.toPath()), StandIns.aws.getObject(TeacherHomeworkSendActivity.odevEkiRelativePath));

        send.findViewById(R.id.btnSendHomework).performClick();
        returnFrom(main, send);
        // One new homework turns the list from four items into five, and the new one is first.
        waitFor(() -> ids(main).size() == 5);
        Homework given = homework(main).get(0);
        assertEquals("Kesir problemleri 5-A kesirler.txt", given.HomeworkDescription + " " + given.ClassCourse + " " + given.odevEkiAdi);

        // The homework must reach the chosen student's parent and stay hidden from a child who was
        // not chosen.
        logOut(main);
        MainActivity elif = logIn("zeynep.demir", "veli1");
        assertTrue(parentList(elif).contains("Kesir problemleri"));
        logOut(elif);
        ProfileChooserActivity chooser = next(typeLogin("ali.celik", "veli2"), ProfileChooserActivity.class);
        ListView profiles = chooser.findViewById(R.id.listViewProfiles);
        // That parent has two profiles. The child who was not chosen is picked by UserFullName
        // instead of by a fixed position.
        int can = ((UserProfile) profiles.getItemAtPosition(0)).UserFullName.equals("Can Çelik") ? 0 : 1;
        profiles.performItemClick(null, can, can);
        List<String> canSees = parentList(next(chooser, MainActivity.class));
        assertEquals(3, canSees.size()); // 701, 702 and 704: Can was left out
        assertFalse(canSees.contains("Kesir problemleri"));
    }

    @Test
    public void sendIsRefusedWithoutDateDescriptionOrClassAndPostsOncePerChosenClass() {
        MainActivity main = openHomeworks("ayse.yilmaz", "ogretmen1");
        TeacherHomeworkSendActivity send = openSend(main);
        View button = send.findViewById(R.id.btnSendHomework);
        ((Spinner) send.findViewById(R.id.spinnerTeacherHomeworkTypes)).setSelection(3);
        button.performClick();
        assertEquals(send.getString(R.string.select_homework_due_date), ShadowToast.getTextOfLatestToast());
        pickDate(send);
        button.performClick();
        assertEquals(send.getString(R.string.please_fill_description), ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.txtHomeworkDescription)).setText("Dönem projesi");
        button.performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // no class: nothing is sent

        // With two classes chosen, the student spinner is disabled, so the homework goes to whole
        // classes.
        toggle(send, R.id.spinnerTeacherHomeworkClass, "501", "504");
        assertFalse(send.findViewById(R.id.spinnerTeacherHomeworkStudent).isEnabled());
        button.performClick();
        returnFrom(main, send);
        // One homework is posted per class. The two new ones are found by description, and their
        // class-and-course strings are sorted because the two posts may arrive in either order.
        waitFor(() -> ids(main).size() > 4);
        List<String> given = homework(main).stream().filter(h -> h.HomeworkDescription.equals("Dönem projesi"))
                .map(h -> h.ClassCourse + " " + h.HomeworkCourse).sorted().collect(Collectors.toList());
        assertEquals(List.of("5-A Matematik", "6-B Matematik"), given);
    }

    @Test
    public void dueDateChosenAfterTheScreenTurnsIsShown() {
        logIn("ayse.yilmaz", "ogretmen1");
        // The send screen is built directly so that its controller can recreate it the way a
        // screen rotation does.
        ActivityController<TeacherHomeworkSendActivity> send = Robolectric.buildActivity(TeacherHomeworkSendActivity.class).setup();
        send.get().findViewById(R.id.labelHomeworkDueDate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        // The picker was opened by the instance that is replaced here. Confirming it afterwards
        // must still write the date into the new instance's label.
        send.recreate();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2030, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
        // Month 0 is January, and the label shows the month without padding (day.month.year).
        assertEquals("15.1.2030", text(send.get().getWindow().getDecorView(), R.id.labelHomeworkDueDate));
    }

    @Test
    public void teacherDeletesOneHomeworkAndEditsAnother() {
        MainActivity main = openHomeworks("ayse.yilmaz", "ogretmen1");
        TeacherHomeworkDetailActivity detail = open(main, "705");
        // The button is found by its label because it has no id. The confirmation dialog's
        // positive button carries out the delete.
        press(detail, "Sil");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The detail screen finishing is not enough. The loading dialog closing marks the server's
        // answer, and only after that is the result handed to the list.
        waitFor(() -> !loading.isShowing()); // the server has answered the delete
        returnFrom(main, detail);
        waitFor(() -> ids(main).equals(List.of("703", "701", "704")));

        // After 705 is gone, 703 is first. Editing it must change its description, set type code 2
        // and store the due date in year-month-day form.
        detail = open(main, "703");
        press(detail, "Düzenle");
        TeacherHomeworkEditActivity edit = next(detail, TeacherHomeworkEditActivity.class);
        fill(edit, 2, "Fotosentez deney raporu");
        edit.findViewById(R.id.btnEditHomework).performClick();
        waitFor(() -> homework(main).get(0).HomeworkDescription.equals("Fotosentez deney raporu"));
        assertEquals(2, homework(main).get(0).HomeworkTypeCode);
        assertTrue(homework(main).get(0).HomeworkDueDate.startsWith("2030-01-15"));
    }

    @Test
    public void teacherEvaluatesHomeworkAndReadsTheReplies() {
        MainActivity main = openHomeworks("ayse.yilmaz", "ogretmen1");
        TeacherHomeworkDetailActivity detail = open(main, "705");
        press(detail, "Cevapla");
        // From the detail screen, the reply list holds exactly the fixture reply.
        assertEquals(List.of(REPLY), replies(next(detail, HomeworkReplyActivity.class)));

        TeacherHomeworkEvaluationActivity sheet = evaluate(detail);
        // Each row reads as "name position". Both students start at spinner position 3.
        assertEquals(List.of("Deniz Çelik 3", "Selin Koç 3"), sheet(sheet));
        ListView rows = sheet.findViewById(R.id.listViewStudentsEvaluation);
        // Replies opened from a sheet row are read-only. The add-reply button is hidden, and the
        // item dialog's description cannot be edited.
        rows.getChildAt(0).findViewById(R.id.btnShowReply).performClick();
        HomeworkReplyActivity reply = next(sheet, HomeworkReplyActivity.class);
        assertEquals(List.of(REPLY), replies(reply));
        assertEquals(View.GONE, reply.findViewById(R.id.btnAddReplyHomework).getVisibility());
        ((ListView) reply.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse(shown.findViewById(R.id.txtDescription).isEnabled());
        assertEquals(View.GONE, shown.findViewById(R.id.btnAddReplyHomework).getVisibility());

        ((Spinner) rows.getChildAt(0).findViewById(R.id.spinnerHomeworkEvaluationType)).setSelection(5);
        waitFor(() -> true);
        sheet.findViewById(R.id.btnCompleteEvaluation).performClick();
        // Completing the sheet ends the detail screen, whose result makes the list show 705 as
        // evaluated.
        returnFrom(main, detail);
        waitFor(() -> homework(main).get(0).HomeworkStatus == HomeworkStatus.HOMEWORK_EVALUATED);
        // the chosen status saved, the untouched one kept
        assertEquals(List.of("Deniz Çelik 5", "Selin Koç 3"), sheet(evaluate(open(main, "705"))));
    }

    @Test
    public void sendScreenOpensWhileItsClassesAreLoading() throws Exception {
        MainActivity main = openHomeworks("ayse.yilmaz", "ogretmen1");
        // Port 0 takes any free port, with a backlog of 1 on loopback. The connection is accepted
        // but never answered, so the class request hangs.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { // takes the call, answers nothing
            Constants.API_URL = "http://127.0.0.1:" + slow.getLocalPort() + "/api";
            // After three seconds the closer shuts the socket so that a waiting request fails. As
            // a daemon it does not keep the test JVM running.
            Thread closer = new Thread(() -> {
                try {
                    Thread.sleep(3000);
                    slow.close(); // so that a screen that waits for the answer is let go
                } catch (Exception e) {
                }
            });
            closer.setDaemon(true);
            closer.start();
            openSend(main);
            // openSend must return while the loading dialog is still showing, which proves the
            // screen does not block on its classes.
            assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the screen is up, its classes still loading
        }
    }

    @Test
    public void studentsChosenInOneClassAreNotSentWithAnother() {
        MainActivity main = openHomeworks("ayse.yilmaz", "ogretmen1");
        TeacherHomeworkSendActivity send = openSend(main);
        // Toggling 501 again in the second call clears it and 504 adds 6-B. So only 6-B is chosen
        // when the homework is sent.
        toggle(send, R.id.spinnerTeacherHomeworkClass, "501");
        toggle(send, R.id.spinnerTeacherHomeworkStudent, "4002"); // Elif and Mert of 5-A
        toggle(send, R.id.spinnerTeacherHomeworkClass, "501", "504"); // then 6-B instead
        fill(send, 1, "Oran orantı");
        send.findViewById(R.id.btnSendHomework).performClick();
        returnFrom(main, send);
        waitFor(() -> ids(main).size() == 5);
        // The new homework's sheet must list 6-B's students only, each at the default position 3,
        // with no student picked in 5-A.
        assertEquals(List.of("Deniz Çelik 3", "Selin Koç 3"), sheet(evaluate(open(main, ids(main).get(0)))));
    }

    @Test
    public void failedSendKeepsTheScreenOpen() {
        MainActivity main = openHomeworks("ayse.yilmaz", "ogretmen1");
        TeacherHomeworkSendActivity send = openSend(main);
        toggle(send, R.id.spinnerTeacherHomeworkClass, "501");
        // The wait holds until 5-A's students have loaded, so the send reaches the server instead
        // of stopping at an earlier check.
        waitFor(() -> ((MultiSpinner) send.findViewById(R.id.spinnerTeacherHomeworkStudent)).itemsIdList != null);
        fill(send, 1, "Kesir problemleri");
        // A non-zero failWith makes the school service answer with that status code. A 500 must
        // produce the send_failed toast and leave the screen open.
        StandIns.school.failWith = 500;
        send.findViewById(R.id.btnSendHomework).performClick();
        waitFor(() -> send.getString(R.string.send_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isFinishing());

        StandIns.school.failWith = 0;
        // Port 1 on loopback has no listener, so the connection fails. That path must end in the
        // same toast.
        Constants.API_URL = "http://127.0.0.1:1/api"; // no server answers
        // The toast is reset so that the wait cannot match the toast left by the first failure.
        ShadowToast.reset();
        ((EditText) send.findViewById(R.id.txtHomeworkDescription)).setText("Kesir problemleri");
        send.findViewById(R.id.btnSendHomework).performClick();
        waitFor(() -> send.getString(R.string.send_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isFinishing());
    }

    @Test
    public void deleteClosesTheScreenOnlyOnceTheServerHasDeleted() {
        MainActivity main = openHomeworks("ayse.yilmaz", "ogretmen1");
        TeacherHomeworkDetailActivity detail = open(main, "705");
        // Both delete attempts are refused with 500. Each must show a toast and keep its screen
        // open, first on the detail screen and then on the edit screen.
        StandIns.school.failWith = 500;
        ShadowToast.reset();
        confirmDelete(detail);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null); // the server's refusal
        assertFalse(detail.isFinishing());
        press(detail, "Düzenle");
        TeacherHomeworkEditActivity edit = next(detail, TeacherHomeworkEditActivity.class);
        ShadowToast.reset();
        confirmDelete(edit);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(edit.isFinishing());

        // Once the server accepts the delete, the edit screen finishes with RESULT_OK. Handing
        // that result to the detail screen makes it finish as well.
        StandIns.school.failWith = 0;
        confirmDelete(edit);
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode()); // set before the screen closes
        shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void failedLoadsAndEvaluationSaveAreShown() {
        MainActivity main = openHomeworks("ayse.yilmaz", "ogretmen1");
        String failed = main.getString(R.string.load_failed);
        TeacherHomeworkDetailActivity detail = open(main, "705");
        // With the server failing, opening the sheet shows load_failed. So does the list reload
        // that follows returnFrom, and it keeps its four items.
        StandIns.school.failWith = 500;
        evaluate(detail);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())); // the evaluation sheet
        ShadowToast.reset();
        returnFrom(main, detail);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())); // the list, left as it was
        assertEquals(List.of("705", "703", "701", "704"), ids(main));

        StandIns.school.failWith = 0;
        TeacherHomeworkEvaluationActivity sheet = evaluate(open(main, "705"));
        sheet(sheet);
        // The sheet loads while the server works and then fails only on save. So send_failed must
        // show while the sheet stays open.
        StandIns.school.failWith = 500;
        sheet.findViewById(R.id.btnCompleteEvaluation).performClick();
        waitFor(() -> main.getString(R.string.send_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sheet.isFinishing());
    }

    /** Logs the user in and opens drawer row 1; returns the main screen once the list has loaded. */
    private static MainActivity openHomeworks(String user, String password) {
        MainActivity main = logIn(user, password);
        ((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, 1, 1);
        // The wait on the adapter type marks that the teacher list has loaded.
        waitFor(() -> list(main).getAdapter() instanceof TeacherHomeworkListAdapter);
        return main;
    }

    private static ListView list(MainActivity main) {
        return main.findViewById(R.id.listViewTeacherHomeworks);
    }

    private static List<Homework> homework(MainActivity main) {
        // The adapter's homework array is wrapped as a list. Its order is the order shown on
        // screen, which the other helpers rely on.
        return Arrays.asList(((TeacherHomeworkListAdapter) list(main).getAdapter()).getHomeworks());
    }

    private static List<String> ids(MainActivity main) {
        return homework(main).stream().map(h -> h.HomeworkId).collect(Collectors.toList());
    }

    private static TeacherHomeworkDetailActivity open(MainActivity main, String homeworkId) {
        // The row position is the homework's index in the adapter. An id that is not listed gives
        // -1.
        int i = ids(main).indexOf(homeworkId);
        list(main).performItemClick(null, i, i);
        return next(main, TeacherHomeworkDetailActivity.class);
    }

    private static TeacherHomeworkEvaluationActivity evaluate(TeacherHomeworkDetailActivity detail) {
        // The evaluate button opens the sheet as the next started activity.
        detail.findViewById(R.id.btnEvaluateHomework).performClick();
        return next(detail, TeacherHomeworkEvaluationActivity.class);
    }

    private static TeacherHomeworkSendActivity openSend(MainActivity main) {
        // The floating button on the list opens the send screen.
        main.findViewById(R.id.teacherHomeworkFlButton).performClick();
        return next(main, TeacherHomeworkSendActivity.class);
    }

    /** Hands a finished screen's result to the list, as Android does when the list shows again. */
    private static void returnFrom(MainActivity main, Activity done) {
        // The wait on finishing comes first, so the result code and data read here are final.
        waitFor(done::isFinishing);
        shadowOf(main).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the button with this label (the layouts give these buttons no id). */
    private static void press(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text regardless of case, and parts of longer texts as well. So
        // only an exact match is kept. get() throws if no view has this label.
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> ((TextView) v).getText().toString().equals(label)).findFirst().get().performClick();
    }

    private static void confirmDelete(Activity a) {
        press(a, "Sil");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Clicks an item of the list dialog that is showing. */
    private static void choose(int item) {
        // Only a showing AlertDialog counts, so a dialog left over from an earlier step is not
        // clicked.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row's own view is built from the adapter and passed along, so the click behaves like
        // a tap on that row.
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
    }

    /** Opens a MultiSpinner, toggles the entries with these ids and confirms. */
    private static void toggle(Activity a, int spinnerId, String... ids) {
        MultiSpinner spinner = a.findViewById(spinnerId);
        // itemsIdList stays null until the spinner's entries have loaded. Each id is turned into
        // its position through that list.
        waitFor(() -> spinner.itemsIdList != null);
        spinner.performClick();
        for (String id : ids) {
            choose(spinner.itemsIdList.indexOf(id));
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Type, due date 15.1.2030 and description, on the send or the edit screen. */
    private static void fill(Activity a, int type, String description) {
        ((Spinner) a.findViewById(R.id.spinnerTeacherHomeworkTypes)).setSelection(type);
        pickDate(a);
        ((EditText) a.findViewById(R.id.txtHomeworkDescription)).setText(description);
    }

    private static void pickDate(Activity a) {
        a.findViewById(R.id.labelHomeworkDueDate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate counts months from 0, so this is 15 January 2030.
        picker.updateDate(2030, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
    }

    private static void logOut(MainActivity main) {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // The last drawer row logs out.
        drawer.performItemClick(null, drawer.getCount() - 1, 0);
    }

    private static List<String> parentList(MainActivity main) {
        ((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, 1, 1);
        // The parent's list view exists only after the screen has switched. Its adapter type marks
        // that the homework has loaded.
        waitFor(() -> main.findViewById(R.id.listViewHomeworks) != null);
        ListView list = main.findViewById(R.id.listViewHomeworks);
        waitFor(() -> list.getAdapter() instanceof HomeworkListAdapter);
        return Arrays.stream(((HomeworkListAdapter) list.getAdapter()).getHomeworks()).map(h -> h.HomeworkDescription)
                .collect(Collectors.toList());
    }

    /**
     * Gives the description text of each reply row in order.
     */
    private static List<String> replies(HomeworkReplyActivity reply) {
        return rows(reply.findViewById(R.id.listView), row -> text(row, R.id.txtDescription));
    }

    /** The evaluation sheet's rows: student name and the status chosen in the row's spinner. */
    private static List<String> sheet(TeacherHomeworkEvaluationActivity sheet) {
        // Position 5 is written as "5", not as a status label.
        return rows(sheet.findViewById(R.id.listViewStudentsEvaluation), row -> text(row, R.id.txtStudentFullName) + " "
                + ((Spinner) row.findViewById(R.id.spinnerHomeworkEvaluationType)).getSelectedItemPosition());
    }

    private static List<String> rows(ListView list, Function<View, String> read) {
        // Only rows laid out as children are read. So the wait holds until every adapter item has
        // a child, which requires the whole list to fit on screen.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(read.apply(list.getChildAt(i)));
        }
        return shown;
    }
}
