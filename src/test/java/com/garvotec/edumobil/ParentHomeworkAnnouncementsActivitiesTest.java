/*
 * Runs the parent's homework, homework-reply, announcement and daily-activity screens under
 * Robolectric, logging in and reaching each screen through the drawer or a home tile. The private
 * helpers do the repeated steps. drawer and shown wait until a list holds an expected number of
 * rows, and row inflates a fresh row view from the adapter. text, background and color read what a
 * row shows, and pick taps an attachment and chooses a row of its menu. Answers and stored files
 * come from StandIns.school and StandIns.aws, so the texts, counts and bytes asserted here are the
 * ones those hold. waitForServer lets pending Retrofit calls finish before the tests check a
 * change the server reported back.
 */
package com.garvotec.edumobil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.garvotec.edumobil.model.HomeworkReplyResultModel;
import com.garvotec.edumobil.modules.announcement.AnnouncementDetailActivity;
import com.garvotec.edumobil.modules.homework.HomeworkAttachmentRetrievalTask;
import com.garvotec.edumobil.modules.homework.HomeworkReplyActivity;
import com.garvotec.edumobil.modules.homework.HomeworksDetailActivity;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.types.Constants;
import com.karumi.dexter.DexterActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.OkHttpClient;
import stubs.StandIns;

/** The parent's homework, homework replies, announcements and daily activities. */
public class ParentHomeworkAnnouncementsActivitiesTest extends AppTestCase {

    /**
     * Object keys of the homework and announcement attachments. Started intents are compared with
     * StandIns.aws.objectUrl of these keys, and downloaded files with getObject of them.
     */
    private static final String SHEET = "EDU_UPLOADS/ornekokul/Dosyalar/Odev/5b1f0c2e-7d4a-4f6e-9a51-0c3e2d8b1a70/okuma_listesi.png";
    private static final String NOTICE = "EDU_UPLOADS/ornekokul/Dosyalar/DuyuruEki/9c2d4e61-3b5f-4a8e-b7d2-6f1a0e9c3b24/toplanti_duyurusu.png";

    @Test
    public void openingHomeworkMarksItSeenAndItsAttachmentOpensAndDownloads() throws Exception {
        MainActivity main = logIn("zeynep.demir", "veli1");
        // The home tiles exist only once the first fragment is visible, so the tile click waits
        // for it.
        waitFor(() -> main.getVisibleFragment() != null);
        main.findViewById(R.id.HomeworksLayout).performClick();
        waitFor(() -> main.findViewById(R.id.listViewHomeworks) != null);
        // The homework list must settle on four rows. Row 1 is the homework not yet seen, hence
        // the unevaluated icon and the highlight colour checked below.
        ListView list = shown(main.getWindow().getDecorView(), R.id.listViewHomeworks, 4);
        View unseen = row(list, 1);
        assertEquals("Türkçe", text(unseen, R.id.HomeworkCourse));
        // getCreatedFromResId gives the drawable resource the icon was made from, so the icon is
        // checked by resource rather than by pixels.
        assertEquals(R.drawable.notevaluated, shadowOf(((ImageView) unseen.findViewById(R.id.HomeworkStatusPicture)).getDrawable()).getCreatedFromResId());
        assertEquals(color(R.color.color_00FA9A), background(unseen.findViewById(R.id.linearLayoutHomework)));

        list.performItemClick(null, 1, 0);
        // The intent is only peeked, which leaves it queued for next(...) below. It is kept so a
        // result can be handed back to main for this same request at the end.
        Intent opened = shadowOf(main).peekNextStartedActivityForResult().intent;
        HomeworksDetailActivity detail = next(main, HomeworksDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Türkçe", text(screen, R.id.DetailHomeworkCourse));
        assertEquals("Değerlendirilmedi", text(screen, R.id.DetailHomeworkStatus));
        assertEquals("Proje Ödevi", text(screen, R.id.textViewHomeWorkType));
        // Only the shape of the due date is checked: two-digit day and month, four-digit year,
        // then hours and minutes.
        assertTrue(text(screen, R.id.detailHomeworkDueDate).matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
        assertEquals("Okuma listesinden bir kitap seçip özetini yazınız.", text(screen, R.id.detailHomeworkDescription));
        assertEquals("okuma_listesi.png", text(screen, R.id.attachmentTextHomework));

        // Menu row 0 views the attachment: an ACTION_VIEW intent whose data is the object URL of
        // the homework sheet.
        pick(detail.findViewById(R.id.attachmentImageHomeworkDetail), 0);
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(StandIns.aws.objectUrl(SHEET), view.getDataString());

        // Menu row 1 downloads. External storage is reported mounted and write permission is
        // granted first, so the download can go ahead without a permission prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog menu = pick(detail.findViewById(R.id.attachmentImageHomeworkDetail), 1);
        // The download counts as done once a new AlertDialog, different from the attachment menu,
        // has become the latest dialog.
        waitFor(() -> getLatestDialog() != menu && getLatestDialog() instanceof AlertDialog);
        // Exactly one file must land in the Eduwiser folder on external storage, holding the same
        // bytes as the stored object.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Eduwiser").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(StandIns.aws.getObject(SHEET), Files.readAllBytes(saved[0].toPath()));

        // Opening the detail marks the homework seen on the server. Once that call is answered,
        // the cancelled result is handed to main for the detail request, and row 1 must then be
        // drawn in the seen colour.
        waitForServer();
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
        waitFor(() -> background(row(list, 1).findViewById(R.id.linearLayoutHomework)) == color(R.color.color_DBEDF7));
    }

    @Test
    public void homeworkListThatFailsToLoadStaysAsItWasAndSaysSo() {
        MainActivity main = logIn("zeynep.demir", "veli1");
        ListView list = drawer(main, 1, R.id.listViewHomeworks, 4);
        Adapter before = list.getAdapter();
        // With failWith set to 500, StandIns.school answers with that status. Changing the status
        // filter then starts a load that fails, and the list must keep the very same adapter
        // instead of being cleared.
        StandIns.school.failWith = 500;
        ((Spinner) main.findViewById(R.id.spinnerHomeworks)).setSelection(1);
        waitFor(() -> main.getString(R.string.load_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertSame(before, list.getAdapter());
    }

    @Test
    public void homeworkAttachmentOpensThroughTheAppsFileProviderOrSaysItCouldNotBeDownloaded() throws Exception {
        // The detail activity is built on its own, only as a host for the task. A key with an
        // added suffix names no stored object, so this first task must end with the
        // download-failed toast.
        HomeworksDetailActivity screen = Robolectric.buildActivity(HomeworksDetailActivity.class).setup().get();
        new HomeworkAttachmentRetrievalTask(screen, Constants.AWS_S3_BUCKET_NAME, SHEET + ".yok", "yok.png", "IMAGE").execute();
        waitFor(() -> screen.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));

        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null); // as Android 7+ does for this app
        try {
            new HomeworkAttachmentRetrievalTask(screen, Constants.AWS_S3_BUCKET_NAME, SHEET, "okuma_listesi.png", "IMAGE").execute();
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        } finally {
            // The policy is switched off in finally, so it does not carry into later tests even
            // when the wait fails.
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        }
        assertEquals("Ödev eki açılıyor..", ShadowToast.getTextOfLatestToast()); // and no error after it
        Intent view = shadowOf(screen).getNextStartedActivity();
        // Without the read-grant flag the receiving app could not open the content URI. Reading
        // the URI back through the content resolver proves the provider serves the downloaded
        // bytes.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(StandIns.aws.getObject(SHEET), screen.getContentResolver().openInputStream(view.getData()).readAllBytes());
    }

    @Test
    public void parentAddsAReplyWithAPhotoOpensItAndDeletesIt() throws Exception {
        MainActivity main = logIn("zeynep.demir", "veli1");
        // Homework row 2 is opened. Its Reply button is found by its label text, and the first
        // match is clicked.
        drawer(main, 1, R.id.listViewHomeworks, 4).performItemClick(null, 2, 0);
        HomeworksDetailActivity detail = next(main, HomeworksDetailActivity.class);
        ArrayList<View> buttons = new ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText(buttons, detail.getString(R.string.Reply), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        HomeworkReplyActivity replies = next(detail, HomeworkReplyActivity.class);
        // The reply screen starts with one existing reply.
        ListView list = shown(replies.getWindow().getDecorView(), R.id.listView, 1);
        assertEquals("Ödevimizi tamamladık, son soruda zorlandı.", text(row(list, 0), R.id.txtDescription));

        replies.findViewById(R.id.btnAddReplyHomework).performClick();
        // The add-reply dialog is kept open. Saving it while empty must be refused with the
        // fill-reply toast, and the same dialog is then filled and saved.
        Dialog add = getLatestDialog();
        add.findViewById(R.id.btnAddReplyHomework).performClick();
        assertEquals(replies.getString(R.string.fillReplyMessage), ShadowToast.getTextOfLatestToast());

        // A three-byte file on external storage serves as the picked photo, so the upload can
        // later be checked byte for byte.
        File photo = new File(Environment.getExternalStorageDirectory(), "deney.png");
        Files.write(photo.toPath(), new byte[] {7, 8, 9});
        pick(add.findViewById(R.id.attachmentImage), 0);
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(photo.getPath()));
        // The image picker never runs. Its result is fed straight back with the photo in
        // EXTRA_SELECTED_IMAGES, the extra the picker library returns images in.
        shadowOf(replies).receiveResult(shadowOf(replies).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, images));
        // Choosing the image starts an upload behind a progress dialog. Once that dialog hides,
        // the description can be typed and the reply saved.
        Dialog uploading = getLatestDialog();
        waitFor(() -> !uploading.isShowing());
        ((EditText) add.findViewById(R.id.txtDescription)).setText("Deney fotoğrafını ekledik.");
        add.findViewById(R.id.btnAddReplyHomework).performClick();
        // A successful save adds the reply, so the list grows from one row to two.
        waitFor(() -> list.getAdapter().getCount() == 2);

        HomeworkReplyResultModel sent = (HomeworkReplyResultModel) list.getAdapter().getItem(1);
        assertEquals("Deney fotoğrafını ekledik.", text(row(list, 1), R.id.txtDescription));
        // Removing the object-URL prefix (objectUrl of the empty key) from the saved attachment
        // path leaves the object key. That key must lie under the homework-reply upload folder and
        // hold the photo's three bytes.
        String key = sent.getAttachmentPath().substring(StandIns.aws.objectUrl("").length());
        assertTrue(key.startsWith("EDU_UPLOADS/ornekokul/Dosyalar/OdevYanit/"));
        assertArrayEquals(new byte[] {7, 8, 9}, StandIns.aws.getObject(key));

        list.performItemClick(null, 1, 0);
        Dialog open = getLatestDialog();
        // An existing reply opens read-only, with its attachment's file name shown.
        assertFalse(open.findViewById(R.id.txtDescription).isEnabled());
        // An id of 0 makes text read the given view itself.
        assertEquals("deney.png", text(open.findViewById(R.id.attachmentText), 0));
        // storage refused once before: after the rationale the request goes on, and once granted the download runs
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A pending rationale for the storage permission is how the app sees an earlier refusal,
        // so the download goes through Dexter's request flow instead of starting at once.
        shadowOf(replies.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        pick(open.findViewById(R.id.attachmentImage), 1);
        DexterActivity asking = next(replies, DexterActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertNotNull(request);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted on the shadow application first. Delivering a granted result
        // to DexterActivity then ends the request, which lets the download start.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        File folder = new File(Environment.getExternalStorageDirectory(), "Eduwiser");
        // Waiting for a length of 3 as well means the file is only read once all of it has been
        // written.
        waitFor(() -> folder.list() != null && folder.list().length == 1 && folder.listFiles()[0].length() == 3);
        assertArrayEquals(new byte[] {7, 8, 9}, Files.readAllBytes(folder.listFiles()[0].toPath()));
        // In an opened reply the same button deletes it, so the list shrinks back to one row.
        open.findViewById(R.id.btnAddReplyHomework).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void readingAnAnnouncementMarksItReadAndOpensItsAttachment() {
        MainActivity main = logIn("zeynep.demir", "veli1");
        ListView list = drawer(main, 2, R.id.listViewAnnouncements, 3);
        // Row 2 is still unread and drawn white. Row 1 has been read already and is drawn light
        // gray.
        assertEquals("Veli Toplantısı", text(row(list, 2), R.id.AnnouncementTitle));
        assertEquals(color(R.color.white), background(row(list, 2)));
        assertEquals(color(R.color.light_gray), background(row(list, 1)));

        list.performItemClick(null, 2, 0);
        AnnouncementDetailActivity detail = next(main, AnnouncementDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Okul Duyurusu", text(screen, R.id.announcementType));
        assertEquals("Veli Toplantısı", text(screen, R.id.announcement));
        assertTrue(text(screen, R.id.description).startsWith("Dönem sonu veli toplantımız"));
        assertEquals("toplanti_duyurusu.png", text(screen, R.id.attachmentText));
        pick(detail.findViewById(R.id.attachmentImage), 0);
        assertEquals(StandIns.aws.objectUrl(NOTICE), shadowOf(detail).getNextStartedActivity().getDataString());

        // Opening the detail marks the announcement read on the server. After that call is
        // answered, reopening the screen reloads the list, and row 2 must now show the read
        // colour.
        waitForServer();
        assertEquals(color(R.color.light_gray), background(row(drawer(main, 2, R.id.listViewAnnouncements, 3), 2)));
    }

    @Test
    public void filtersKeepOnlyTheChosenHomeworkStatusAndAnnouncementType() {
        MainActivity main = logIn("zeynep.demir", "veli1");
        ListView homework = drawer(main, 1, R.id.listViewHomeworks, 4);
        Spinner status = main.findViewById(R.id.spinnerHomeworks);
        // Status position 6 leaves exactly one matching homework.
        status.setSelection(6); // Getirilmedi
        waitFor(() -> homework.getAdapter().getCount() == 1);
        assertTrue(text(row(homework, 0), R.id.HomeworkDescription).startsWith("Doğal sayılarla"));

        ListView notices = drawer(main, 2, R.id.listViewAnnouncements, 3);
        Spinner type = main.findViewById(R.id.spinnerAnnouncements);
        type.setSelection(3); // Özel Duyuru
        waitFor(() -> notices.getAdapter().getCount() == 1);
        assertEquals("Kitap Okuma Etkinliği", text(row(notices, 0), R.id.AnnouncementTitle));
    }

    @Test
    public void dailyActivitiesShowTheChosenOptionAndNoteOfThePickedDay() {
        MainActivity main = logIn("zeynep.demir", "veli1");
        // Drawer row 11 opens the daily activities, which show two entries for today.
        ListView list = drawer(main, 11, R.id.listViewActivities, 2);
        Spinner date = main.findViewById(R.id.datePickerText);
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        // The date spinner shows today in dd.MM.yyyy until another day is picked.
        assertEquals(format.format(day.getTime()), date.getSelectedItem());
        assertEquals("Öğle Yemeği", text(row(list, 0), R.id.txtActivityName));
        assertEquals("Sebzelerini de bitirdi.", text(row(list, 0), R.id.txtActivityDescription));
        // Each entry lists its three options as checkboxes; the first entry has option 0 ticked.
        assertTicked(row(list, 0), 0, "Hepsini yedi", "Yarısını yedi", "Yemedi");

        // A bare ACTION_DOWN on the spinner is enough to open the date picker. The picker is then
        // found by its fragment tag.
        date.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        DatePickerDialog cancelled = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // Cancel must remove the picker fragment. The second touch checks that a cancelled picker
        // does not stop it from opening again.
        cancelled.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_cancel).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog") == null);
        date.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // opens again after a cancel
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // Yesterday is chosen and confirmed. The list must reload with that day's single entry,
        // whose third option is ticked.
        day.add(Calendar.DAY_OF_MONTH, -1);
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(format.format(day.getTime()), date.getSelectedItem());
        assertEquals("Kahvaltıda çok yediğini söyledi.", text(row(list, 0), R.id.txtActivityDescription));
        assertTicked(row(list, 0), 2, "Hepsini yedi", "Yarısını yedi", "Yemedi");
    }

    /**
     * The row's checkbox layout must hold exactly the given options, in order, with only the box
     * at index chosen checked.
     */
    private static void assertTicked(View row, int chosen, String... options) {
        LinearLayout boxes = row.findViewById(R.id.chkLayout);
        assertEquals(options.length, boxes.getChildCount());
        for (int i = 0; i < options.length; i++) {
            assertEquals(options[i], ((CheckBox) boxes.getChildAt(i)).getText().toString());
            assertEquals(i == chosen, ((CheckBox) boxes.getChildAt(i)).isChecked());
        }
    }

    /** Opens a drawer row; returns the new screen's list once it shows its rows. */
    private static ListView drawer(MainActivity main, int position, int listId, int rows) {
        waitFor(() -> main.getVisibleFragment() != null);
        // The fragment shown before the click is remembered, so the wait can tell when a new
        // fragment has replaced it. Otherwise the old screen's list could be searched.
        Fragment before = main.getVisibleFragment();
        ((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, position, 0);
        waitFor(() -> main.getVisibleFragment() != null && main.getVisibleFragment() != before);
        return shown(main.getVisibleFragment().getView(), listId, rows);
    }

    private static ListView shown(View screen, int id, int rows) {
        ListView list = screen.findViewById(id);
        // Waiting on the row count as well as the adapter means a list counts as shown only once
        // it holds exactly rows entries.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static View row(ListView list, int position) {
        // A fresh row view is built from the adapter instead of reading on-screen children, so a
        // row can be checked even if the list has not laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        // An id of 0 means the view passed in is the TextView itself.
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }

    private static int background(View view) {
        // The background must be a plain ColorDrawable; any other background makes the cast throw.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int color(int id) {
        // Resolves a colour resource to the same int that ColorDrawable.getColor returns, so the
        // two can be compared directly.
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    /** Taps an attachment image, picks a row of its menu; returns the menu. */
    private static Dialog pick(View image, int item) {
        image.performClick();
        AlertDialog menu = (AlertDialog) getLatestDialog();
        // Performing an item click on the dialog's list runs the menu's handler for that row, as a
        // tap on it would.
        menu.getListView().performItemClick(null, item, 0);
        waitFor(() -> true);
        return menu;
    }

    /** Waits until the app's Retrofit calls are answered and their callbacks have run. */
    private static void waitForServer() {
        // The Retrofit call factory is cast to OkHttpClient so the test can read its dispatcher.
        // Zero running and zero queued calls means every request has been answered.
        OkHttpClient client = (OkHttpClient) RetroClient.getClient().callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0 && client.dispatcher().queuedCallsCount() == 0);
        // Zero counts only mean the network work is over. This second wait covers the callbacks
        // posted back after it.
        waitFor(() -> true);
    }
}
