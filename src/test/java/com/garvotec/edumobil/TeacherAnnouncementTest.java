/*
 * Drives the teacher's announcements page through Robolectric and checks each outcome end to end.
 * The tests cover opening incoming items, downloading an attachment, sending to classes or to
 * chosen students, editing and deleting sent items, and the failure toasts. Each test logs in as
 * the teacher, opens drawer row 2 and works the send, detail or edit screen through helpers that
 * click views and wait for list adapters to fill. Delivery is then checked by logging out, logging
 * a parent in through parent() and finding the announcement in that parent's incoming list. The
 * main field is shared by the helpers and is replaced when a parent logs in.
 */
package com.garvotec.edumobil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.login.LoginActivity;
import com.garvotec.edumobil.modules.profile.ProfileChooserActivity;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherAnnouncementDetailActivity;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherAnnouncementSendActivity;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherOutgoingAnnouncementDetailActivity;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherOutgoingAnnouncementEditActivity;
import com.garvotec.edumobil.types.AnnouncementType;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.utils.MultiSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import stubs.StandIns;

/** Teacher announcements (drawer 2): read, send, manage the sent ones. */
public class TeacherAnnouncementTest extends AppTestCase {

    /**
     * Ids of the incoming and sent lists, the class and student MultiSpinners and the send button
     * on the send screen; items() and titles() read either list by id.
     */
    private static final int IN = R.id.listViewAnnouncements, OUT = R.id.listViewAnnouncementsOutgoing;
    private static final int CLASSES = R.id.spinnerTeacherAnnouncementClass, STUDENTS = R.id.spinnerTeacherAnnouncementStudent;
    private static final int SEND = R.id.btnSendAnnouncement;
    /**
     * The MainActivity the helpers act on; announcements() sets it for the teacher and parent()
     * replaces it with the parent's, so open() and later titles(main, ...) calls read whichever
     * account logged in last.
     */
    private MainActivity main;

    @Test
    public void readingAnAnnouncementShowsItAndMarksItRead() {
        main = logIn("ayse.yilmaz", "ogretmen1");
        // The unread badge is waited on before the page is opened; 1 here and 0 at the end show
        // that opening the first item marked it read.
        waitFor(() -> "1".equals(text(main, R.id.textViewAnnouncementCount)));
        drawer(main, 2);
        assertEquals(Arrays.asList("Öğretmenler Kurulu", "Kurul Gündemi", "Nöbet Çizelgesi"), titles(main, IN));
        // open() clicks row 0 of the incoming list only after titles() has seen the list filled,
        // and returns the detail screen the click started.
        Activity read = open(IN, 0, TeacherAnnouncementDetailActivity.class);
        assertEquals("Öğretmenler Kurulu", text(read, R.id.announcement));
        assertTrue(text(read, R.id.description).startsWith("Öğretmenler kurulu toplantısı pazartesi"));
        // Row 1 carries an attachment, so its detail screen shows the file name.
        assertEquals("kurul_gundemi.pdf", text(open(IN, 1, TeacherAnnouncementDetailActivity.class), R.id.attachmentText));
        // Going back to drawer row 0 reloads the badge; the wait ends only once the server counts
        // no unread item.
        drawer(main, 0);
        waitFor(() -> "0".equals(text(main, R.id.textViewAnnouncementCount)));
    }

    @Test
    public void anAttachmentNamedWithASpaceDownloads() throws Exception {
        announcements();
        // The key holds a raw space, and the detail screen receives it in the relative path
        // exactly as stored, so the download must cope with the space.
        String key = "EDU_UPLOADS/ornekokul/Dosyalar/DuyuruEki/5d2b/kurul gundemi.pdf";
        byte[] bytes = "Gündem".getBytes();
        StandIns.aws.putObject(key, bytes);
        // The extras give the detail screen a file name, a content type and the full object URL
        // built from objectUrl("") followed by the key.
        Intent intent = new Intent(main, TeacherAnnouncementDetailActivity.class).putExtra("DuyuruEkiAdi", "kurul gundemi.pdf")
                .putExtra("DuyuruEkiContentType", "DOCUMENT").putExtra("DuyuruEkiRelativePath", StandIns.aws.objectUrl("") + key); // as the school hands it out
        Activity detail = Robolectric.buildActivity(TeacherAnnouncementDetailActivity.class, intent).setup().get();
        // Storage is mounted and the write permission granted before the tap, so the download is
        // not held up by a permission request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.attachmentImage).performClick();
        // Row 1 of the dialog the attachment tap shows is the option that ends with the file
        // saved, as the wait below confirms.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        File saved = new File(Environment.getExternalStorageDirectory(), "Eduwiser");
        // Waiting for exactly one file whose length matches the stored bytes keeps the read below
        // from seeing a partly written file.
        waitFor(() -> saved.list() != null && saved.list().length == 1 && saved.listFiles()[0].length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(saved.listFiles()[0].toPath()));
    }

    @Test
    public void sendingPostsTheAnnouncementWithItsAttachmentToTheClass() throws Exception {
        Activity send = newAnnouncement();
        // attachImage uploads the picture before sending and returns its key, which must then
        // exist in storage and match the path the parent receives.
        String key = attachImage(send, R.id.attachmentImageAnnouncementSending);
        fill(send, "Proje Ödevi", "Proje teslimi cuma günüdür.", SEND);
        waitFor(() -> titles(main, OUT).contains("Proje Ödevi"));
        assertEquals("Başarıyla gönderildi", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isFinishing());
        assertNotNull(StandIns.aws.getObject(key));
        // With no child and filter 0 the parent goes straight to the main screen and every type of
        // announcement is listed.
        Announcement got = find(parent(main, "zeynep.demir", "veli1", null, 0), "Proje Ödevi");
        assertEquals("duyuru.png", got.DuyuruEkiAdi);
        // The stored path is the object URL of the uploaded key, the same form the download test
        // passes to the detail screen.
        assertEquals(StandIns.aws.objectUrl(key), got.DuyuruEkiRelativePath);
    }

    @Test
    public void studentsChosenInTheOneClassGetASpecificAnnouncement() {
        Activity send = newAnnouncement();
        choose(send, STUDENTS, 1, 2); // untick Can and Mert: Elif only
        fill(send, "Yarışma", "Elif okul yarışmasına katılacaktır.", SEND);
        waitFor(() -> titles(main, OUT).contains("Yarışma"));
        Announcement got = find(parent(main, "zeynep.demir", "veli1", null, 3), "Yarışma"); // filter: specific
        assertEquals(AnnouncementType.ANNOUNCEMENT_SPECIFIC, got.AnnouncementType);
        // A parent of an unticked student, after choosing that child, must not see the
        // announcement.
        assertFalse(titles(parent(main, "ali.celik", "veli2", "Can Çelik", 0), IN).contains("Yarışma"));
    }

    @Test
    public void eachChosenClassGetsItsOwnPostToAllItsStudents() {
        Activity send = newAnnouncement();
        choose(send, STUDENTS, 1, 2);
        // newAnnouncement already ticked row 0, so toggling row 2 leaves two classes chosen; the
        // student spinner is then disabled and the earlier student choice no longer applies.
        choose(send, CLASSES, 2); // 5-A and 6-B Maths: the student choice goes
        assertFalse(send.findViewById(STUDENTS).isEnabled());
        fill(send, "Matematik Olimpiyatı", "Başvurular pazartesi başlıyor.", SEND);
        // One post is made per chosen class, so the sent list shows the title twice.
        waitFor(() -> titles(main, OUT).stream().filter("Matematik Olimpiyatı"::equals).count() == 2);
        // A parent whose child was unticked earlier still gets it, as a class announcement.
        Announcement got = find(parent(main, "ali.celik", "veli2", "Can Çelik", 0), "Matematik Olimpiyatı");
        assertEquals(AnnouncementType.ANNOUNCEMENT_CLASS, got.AnnouncementType);
    }

    @Test
    public void studentsChosenInOneClassAreNotSentWithAnother() {
        Activity send = newAnnouncement();
        choose(send, STUDENTS, 1, 2); // Elif of 5-A
        // Toggling row 0 off and row 2 on leaves only the second class chosen, so the students
        // picked in the first class must not narrow this send.
        choose(send, CLASSES, 0, 2); // then 6-B Maths instead
        fill(send, "Müze Gezisi", "Gezi perşembe günüdür.", SEND);
        waitFor(() -> titles(main, OUT).contains("Müze Gezisi"));
        Announcement got = find(parent(main, "ali.celik", "veli2", "Deniz Çelik", 0), "Müze Gezisi");
        assertEquals(AnnouncementType.ANNOUNCEMENT_CLASS, got.AnnouncementType);
    }

    @Test
    public void sendingRefusesAMissingTitleOrDescription() {
        Activity send = newAnnouncement();
        // With both fields empty the title check comes first and its toast is shown; the second
        // call then fails on the description alone.
        fill(send, "", "", SEND);
        assertEquals("Lütfen başlık giriniz", ShadowToast.getTextOfLatestToast());
        fill(send, "Başlık", "", SEND);
        assertEquals("Lütfen açıklama giriniz", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
        drawer(main, 2);
        // The sent list still holds only the item the fixture starts with, so neither refused
        // attempt was posted.
        assertEquals(Arrays.asList("Matematik Sınavı"), titles(main, OUT));
    }

    @Test
    public void theSendScreenOpensWhileItsClassesAreStillOnTheWay() throws Exception {
        announcements();
        // Backlog 5 on the loopback address: connections are accepted but nothing is ever written
        // back, so the call hangs rather than failing.
        ServerSocket slow = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()); // takes the call, never answers
        // Closing the socket after five seconds ends the hanging call even if the test stops
        // before its own close below.
        Executors.newSingleThreadScheduledExecutor().schedule(() -> { slow.close(); return null; }, 5, TimeUnit.SECONDS);
        // Every later API call goes to the silent socket, including the send screen's class load.
        Constants.API_URL = "http://127.0.0.1:" + slow.getLocalPort() + "/api";
        main.findViewById(R.id.teacherAnnouncementTabbedFlButton).performClick();
        next(main, TeacherAnnouncementSendActivity.class);
        assertFalse(slow.isClosed()); // onCreate did not wait for the answer
        slow.close();
        // Closing the socket makes the class load fail, and the progress dialog the screen showed
        // must then be dismissed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editingASentAnnouncementSavesItWithANewAttachment() throws Exception {
        Activity edit = edit();
        assertEquals("Matematik Sınavı", text(edit, R.id.txtAnnouncementTitle));
        // The file is written into external storage first so the file chooser lists it.
        Files.write(new File(Environment.getExternalStorageDirectory(), "konular.pdf").toPath(), "Kesirler".getBytes());
        edit.findViewById(R.id.attachmentImageAnnouncementEditing).performClick();
        // Row 1 of the attachment dialog leads to the file chooser, whose list is taken from the
        // latest alert dialog.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        ListView files = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // getPosition finds the row by name, so the test does not depend on the order in which the
        // chooser lists files.
        shadowOf(files).performItemClick(((ArrayAdapter<String>) files.getAdapter()).getPosition("konular.pdf"));
        // The edit screen keeps the chosen name and uploaded key in static fields; the name is
        // waited for, and the key is read after it.
        waitFor(() -> "konular.pdf".equals(TeacherOutgoingAnnouncementEditActivity.duyuruEkiAdi));
        String key = TeacherOutgoingAnnouncementEditActivity.duyuruEkiRelativePath;
        fill(edit, "Matematik Sınavı Ertelendi", "Sınav bir hafta ertelenmiştir.", R.id.btnEditAnnouncement);
        waitFor(() -> titles(main, OUT).contains("Matematik Sınavı Ertelendi"));
        assertEquals("Başarıyla düzenlendi", ShadowToast.getTextOfLatestToast());
        // The uploaded object must still exist after saving.
        assertNotNull(StandIns.aws.getObject(key));
        // Row 0 of the sent list is the edited item, whose detail shows the new attachment and
        // text.
        Activity detail = open(OUT, 0, TeacherOutgoingAnnouncementDetailActivity.class);
        assertEquals("konular.pdf", text(detail, R.id.attachmentText));
        assertEquals("Sınav bir hafta ertelenmiştir.", text(detail, R.id.description));
    }

    @Test
    public void editingASentAnnouncementWithoutAnAttachmentSavesTheNewText() {
        Activity edit = edit();
        fill(edit, "Matematik Sınavı Ertelendi", "Sınav bir hafta ertelenmiştir.", R.id.btnEditAnnouncement);
        waitFor(() -> titles(main, OUT).contains("Matematik Sınavı Ertelendi"));
        assertEquals("Başarıyla düzenlendi", ShadowToast.getTextOfLatestToast());
        // The parent's list shows the edited title and description, so the edit reached the stored
        // announcement and not only the teacher's list.
        Announcement got = find(parent(main, "zeynep.demir", "veli1", null, 0), "Matematik Sınavı Ertelendi");
        assertEquals("Sınav bir hafta ertelenmiştir.", got.AnnouncementDescription);
    }

    @Test
    public void deletingASentAnnouncementTakesItOffTheList() {
        announcements();
        TeacherOutgoingAnnouncementDetailActivity detail = open(OUT, 0, TeacherOutgoingAnnouncementDetailActivity.class);
        detail.onDeleteAnnouncementClicked(null); // the layout's "Sil" button
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The fixture has one sent announcement, so an empty list shows it was deleted and the
        // list reloaded.
        waitFor(() -> titles(main, OUT).isEmpty());
        assertEquals("Başarıyla silindi", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aFailedSendEditOrDeleteSaysSoAndKeepsTheScreenOpen() {
        Activity send = newAnnouncement();
        // The students are waited for first, so the 500 set next fails only the send and not the
        // screen's own student load.
        waitFor(() -> ((MultiSpinner) send.findViewById(STUDENTS)).items != null);
        // From here every school call answers with status 500 until failWith is set back to 0.
        StandIns.school.failWith = 500;
        fill(send, "Proje Ödevi", "Proje teslimi cuma günüdür.", SEND);
        // showedToast looks at every toast shown, so a later toast cannot hide the failure
        // message.
        waitFor(() -> ShadowToast.showedToast("Gönderilemedi"));
        assertFalse(send.isFinishing());
        // The server works again so the sent list and the detail screen can load before the edit
        // is made to fail.
        StandIns.school.failWith = 0;
        TeacherOutgoingAnnouncementDetailActivity detail = open(OUT, 0, TeacherOutgoingAnnouncementDetailActivity.class);
        detail.onEditAnnouncementClicked(null);
        Activity edit = next(detail, TeacherOutgoingAnnouncementEditActivity.class);
        StandIns.school.failWith = 500;
        fill(edit, "Matematik Sınavı Ertelendi", "Sınav bir hafta ertelenmiştir.", R.id.btnEditAnnouncement);
        waitFor(() -> ShadowToast.showedToast("Düzenlenemedi"));
        assertFalse(edit.isFinishing());
        // The detail screen is opened again from the main screen's sent list; with the server
        // still failing, the delete fails too.
        TeacherOutgoingAnnouncementDetailActivity again = open(OUT, 0, TeacherOutgoingAnnouncementDetailActivity.class);
        again.onDeleteAnnouncementClicked(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast("Silinemedi"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void cancellingAnEditAfterAnUploadRemovesTheUploadedObject() throws Exception {
        TeacherOutgoingAnnouncementEditActivity edit = edit();
        // The edit screen's attachment is uploaded at once, before any save, which is why
        // cancelling has an object to delete.
        String key = attachImage(edit, R.id.attachmentImageAnnouncementEditing);
        assertNotNull(StandIns.aws.getObject(key));
        edit.onCancelAnnounceButtonClicked(null); // the layout's cancel button
        waitFor(() -> StandIns.aws.getObject(key) == null && edit.isFinishing()); // the task finishes the screen after the delete
    }

    /** The teacher's announcements page, both tabs loaded. */
    private void announcements() {
        main = logIn("ayse.yilmaz", "ogretmen1");
        drawer(main, 2);
        // Reading the titles waits until the incoming list has an adapter; the result itself is
        // discarded.
        titles(main, IN);
    }

    /** The new-announcement screen with 5-A Maths chosen. */
    private Activity newAnnouncement() {
        announcements();
        // The floating button starts the send screen; next() returns the activity it started.
        main.findViewById(R.id.teacherAnnouncementTabbedFlButton).performClick();
        Activity send = next(main, TeacherAnnouncementSendActivity.class);
        // Toggling row 0 ticks the first class, which loads its students into the student spinner.
        choose(send, CLASSES, 0);
        return send;
    }

    /**
     * Opens the first sent announcement's detail screen and, through its edit handler, the edit
     * screen for that item.
     */
    private TeacherOutgoingAnnouncementEditActivity edit() {
        announcements();
        TeacherOutgoingAnnouncementDetailActivity detail = open(OUT, 0, TeacherOutgoingAnnouncementDetailActivity.class);
        detail.onEditAnnouncementClicked(null); // the layout's "Düzenle" button
        return next(detail, TeacherOutgoingAnnouncementEditActivity.class);
    }

    /**
     * Clicks a row of one of main's lists once the list has filled, and returns the activity of
     * the given type that the click started.
     */
    private <T extends Activity> T open(int list, int row, Class<T> type) {
        titles(main, list);
        shadowOf((ListView) main.findViewById(list)).performItemClick(row);
        return next(main, type);
    }

    /**
     * Clicks a drawer row and runs the main looper so the screen change it posts takes effect
     * before the caller reads views.
     */
    private static void drawer(MainActivity main, int row) {
        shadowOf((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Toggles rows in a MultiSpinner's dialog and confirms it. */
    private static void choose(Activity a, int spinner, int... rows) {
        MultiSpinner s = a.findViewById(spinner);
        // The dialog's rows come from the loaded items, so the click waits for them; opening
        // earlier would show no rows.
        waitFor(() -> s.items != null);
        s.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each click toggles its row, so a row given twice ends as it started, and rows not given
        // keep their state.
        for (int row : rows) {
            shadowOf(d.getListView()).performItemClick(row);
        }
        // Only the positive button applies the toggles; the idle lets the spinner's listener run
        // before the caller goes on.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a photo through the ImagePicker; returns the S3 key it was uploaded under. */
    private static String attachImage(Activity a, int view) throws Exception {
        // A three-byte file is enough for the upload; its name becomes the attachment name the
        // parent later sees.
        File png = new File(Environment.getExternalStorageDirectory(), "duyuru.png");
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        // The static key from before the pick is kept so the wait below can tell when the upload
        // has replaced it.
        String before = TeacherAnnouncementSendActivity.duyuruEkiRelativePath;
        a.findViewById(view).performClick();
        // Row 0 of the attachment dialog starts the image picker for a result; the picker screen
        // itself is never run.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<Image> images = new ArrayList<>(Arrays.asList(new Image(png.getPath())));
        // The picker's answer is delivered directly: RESULT_OK with the one Image under the extra
        // ImagePicker defines for selected images.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, images));
        waitFor(() -> !before.equals(TeacherAnnouncementSendActivity.duyuruEkiRelativePath));
        return TeacherAnnouncementSendActivity.duyuruEkiRelativePath;
    }

    /**
     * Sets the title and description, then clicks the given button, which is either the send or
     * the edit button.
     */
    private static void fill(Activity a, String title, String description, int button) {
        ((EditText) a.findViewById(R.id.txtAnnouncementTitle)).setText(title);
        ((EditText) a.findViewById(R.id.txtAnnouncementDescription)).setText(description);
        a.findViewById(button).performClick();
    }

    /** Logs out, logs the parent in (choosing the child if given); the announcements page, filtered if asked. */
    private MainActivity parent(MainActivity from, String user, String password, String child, int filter) {
        // The drawer's last row logs out; its index is taken from the list's count so it follows
        // whatever rows the drawer holds.
        drawer(from, ((ListView) from.findViewById(R.id.list_slidermenu)).getCount() - 1);
        LoginActivity login = typeLogin(user, password);
        // Without a child the login leads straight to the main screen; with one, it goes to the
        // profile chooser first.
        Activity chooser = child == null ? login : next(login, ProfileChooserActivity.class);
        if (child != null) {
            ListView profiles = chooser.findViewById(R.id.listViewProfiles);
            for (int i = 0; i < profiles.getCount(); i++) {
                // Profiles are matched by full name, and each matching row is clicked.
                if (child.equals(((UserProfile) profiles.getItemAtPosition(i)).UserFullName)) {
                    shadowOf(profiles).performItemClick(i);
                }
            }
        }
        main = next(chooser, MainActivity.class);
        drawer(main, 2);
        ((Spinner) main.findViewById(R.id.spinnerAnnouncements)).setSelection(filter);
        // Position N above 0 keeps types whose ordinal is N - 1, so filter 3 accepts ordinal 2
        // only; filter 0 accepts any list, as does an empty one.
        waitFor(() -> items(main, IN).stream().allMatch(a -> filter == 0 || a.AnnouncementType.ordinal() == filter - 1));
        return main;
    }

    private Announcement find(MainActivity parent, String title) {
        // A missing title throws AssertionError, failing the test at the lookup.
        return items(parent, IN).stream().filter(a -> title.equals(a.AnnouncementTitle)).findFirst().orElseThrow(AssertionError::new);
    }

    /** The announcements a list shows, once its task has filled it. */
    private static List<Announcement> items(Activity a, int list) {
        // The list view or its adapter may not exist yet while the loading task runs, so both are
        // waited for.
        waitFor(() -> a.findViewById(list) != null && ((ListView) a.findViewById(list)).getAdapter() != null);
        ListAdapter adapter = ((ListView) a.findViewById(list)).getAdapter();
        // Each adapter item is cast to Announcement, so only announcement lists may be read this
        // way.
        return IntStream.range(0, adapter.getCount()).mapToObj(i -> (Announcement) adapter.getItem(i)).collect(Collectors.toList());
    }

    private static List<String> titles(Activity a, int list) {
        return items(a, list).stream().map(x -> x.AnnouncementTitle).collect(Collectors.toList());
    }

    private static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        // Returns null when the view is absent, so a missing view fails an equality check instead
        // of throwing.
        return view == null ? null : view.getText().toString();
    }
}
