/*
 * Drives the messages screens end to end under Robolectric. Tests log in through the launcher,
 * open the messages page from the drawer, and then act on the inbox, outbox, detail screens,
 * compose screen and recipient pickers as a user would. The app's calls finish on other threads,
 * so steps that depend on a server answer go through waitFor, and assertTitles retries until a
 * list matches. Several tests then log a second account in to check what the other side received,
 * or read the stored upload through StandIns.aws. Private helpers at the end open pages, pick
 * recipients, attach files, fill the compose form and click views by their shown text.
 */
package com.garvotec.edumobil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.garvotec.edumobil.model.MessageDestinationModel;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.modules.message.MessageIncomingDetailActivity;
import com.garvotec.edumobil.modules.message.MessageOutgoingDetailActivity;
import com.garvotec.edumobil.modules.message.MessageReplyActivity;
import com.garvotec.edumobil.modules.message.MessagesDestinationSelectionActivity;
import com.garvotec.edumobil.modules.message.MessagesDestinationSelectionParentsActivity;
import com.garvotec.edumobil.modules.message.MessagesSendActivity;
import com.garvotec.edumobil.types.MessageStatus;
import com.garvotec.edumobil.view.TabFragment1;
import com.garvotec.edumobil.view.TabFragment2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.StandIns;

public class MessagesTest extends AppTestCase {

    /**
     * The parent's inbox lists two messages. Opening the first and replying must close the reply
     * screen and reload the inbox with its first row marked read. The teacher then sees the reply
     * as the newest inbox row, with the reply prefix before the subject.
     */
    @Test
    public void parentReadsAMessageAndRepliesToItsSender() {
        MainActivity main = openMessages(logIn("zeynep.demir", "veli1"));
        ListView inbox = main.findViewById(R.id.listViewMessages);
        assertTitles(inbox, "Elif'in matematik çalışmaları", "Kitap fuarı");
        // Kept so the wait below can only pass once the inbox holds a different adapter object,
        // which is how a reload shows.
        Adapter before = inbox.getAdapter();
        inbox.performItemClick(before.getView(0, null, inbox), 0, 0);
        MessageIncomingDetailActivity detail = next(main, MessageIncomingDetailActivity.class);
        assertEquals("Ayşe Yılmaz", text(detail, R.id.sender));
        click(detail, detail.getString(R.string.Reply));
        MessageReplyActivity reply = next(detail, MessageReplyActivity.class);
        ((EditText) reply.findViewById(R.id.txtMessagesContent)).setText("Teşekkürler");
        click(reply, reply.getString(R.string.Reply));
        // Both conditions are needed, because the reply screen can finish before the inbox has
        // reloaded.
        waitFor(() -> reply.isFinishing() && inbox.getAdapter() != before);
        assertEquals(MessageStatus.MESSAGE_READ, row(inbox, 0).MessageStatus); // as the server recorded the tap

        // switchTo clears the stored session and logs the teacher in, so the same test can check
        // the receiving side.
        MessageModel received = row(openMessages(switchTo("ayse.yilmaz", "ogretmen1")).findViewById(R.id.listViewMessages), 0);
        assertEquals(reply.getString(R.string.message_re) + "Elif'in matematik çalışmaları", received.MessageTitle);
        assertEquals("Zeynep Demir (Elif Demir Velisi)", received.MessageFrom);
    }

    /**
     * Builds the reply screen directly from extras with a sender ID of "0". Sending must show the
     * failure toast and leave the screen open instead of finishing it.
     */
    @Test
    public void aReplyTheServerDoesNotSaveIsNotShownAsSent() {
        logIn("zeynep.demir", "veli1");
        MessageReplyActivity reply = Robolectric.buildActivity(MessageReplyActivity.class, new Intent()
                .putExtra("MessageFrom", "Eski Öğretmen").putExtra("MessageFromID", "0").putExtra("MessageTitle", "Gezi")
                .putExtra("MessageDateTime", "2026-12-01T10:00:00.000")).setup().get();
        ((EditText) reply.findViewById(R.id.txtMessagesContent)).setText("Teşekkürler");
        click(reply, reply.getString(R.string.Reply));
        waitFor(() -> reply.getString(R.string.success_message_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reply.isFinishing());
    }

    /**
     * With the outgoing detail open, StandIns.school is set to answer with 500. Refreshing each
     * tab must show the load-failed toast and keep both list adapters. Deleting from the detail
     * screen must then show the delete-failed toast.
     */
    @Test
    public void mailboxesAndADeleteThatFailSaySoAndLeaveTheListsAsTheyWere() {
        MainActivity main = openMessages(logIn("ayse.yilmaz", "ogretmen1"));
        ListView inbox = main.findViewById(R.id.listViewMessages), outbox = main.findViewById(R.id.listViewMessagesTab2);
        Adapter in = inbox.getAdapter(), out = outbox.getAdapter();
        outbox.performItemClick(out.getView(0, null, outbox), 0, 0);
        MessageOutgoingDetailActivity detail = next(main, MessageOutgoingDetailActivity.class);
        StandIns.school.failWith = 500;
        // Reset so that the toast counts below start from zero.
        ShadowToast.reset();
        // updateListView is static on both tab classes, so the refresh is started without touching
        // the tab views. The counts 1 and then 2 make sure each assertion reads that refresh's own
        // toast.
        TabFragment1.updateListView();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(main.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
        TabFragment2.updateListView();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(main.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
        // assertSame shows that a failed load did not install a new adapter, unlike the successful
        // reload in the reply test.
        assertSame(in, inbox.getAdapter());
        assertSame(out, outbox.getAdapter());

        // "Sil" is the delete button's shown text. The positive button of the confirmation dialog
        // starts the delete.
        click(detail, "Sil");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.getString(R.string.delete_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Position 0 shows all three inbox rows. Positions 1 and 2 each show a subset, and together
     * the two subsets make up the whole list in its original order. assertTitles retries, so the
     * filter may apply after a delay.
     */
    @Test
    public void inboxFilterShowsUnreadOrReadMessages() {
        MainActivity main = openMessages(logIn("ayse.yilmaz", "ogretmen1"));
        ListView inbox = main.findViewById(R.id.listViewMessages);
        Spinner filter = main.findViewById(R.id.spinnerMessages);
        assertTitles(inbox, "Devamsızlık hakkında", "Servis saati", "Can'ın ödevi");
        filter.setSelection(1);
        assertTitles(inbox, "Devamsızlık hakkında");
        filter.setSelection(2);
        assertTitles(inbox, "Servis saati", "Can'ın ödevi");
    }

    /**
     * Opens the second outbox row and checks that its receivers are listed one per line, each line
     * ending in a newline, and that the attachment name is shown. Once the deleted message's
     * screen finishes, the outbox holds only the other message.
     */
    @Test
    public void teacherDeletesASentMessage() {
        MainActivity main = openMessages(logIn("mehmet.kaya", "ogretmen2"));
        ListView outbox = main.findViewById(R.id.listViewMessagesTab2);
        assertTitles(outbox, "Deniz'in kompozisyonu", "Kitap fuarı");
        outbox.performItemClick(outbox.getAdapter().getView(1, null, outbox), 1, 1);
        MessageOutgoingDetailActivity detail = next(main, MessageOutgoingDetailActivity.class);
        assertEquals("Zeynep Demir (Elif Demir Velisi)\nAli Çelik (Can Çelik Velisi)\n", text(detail, R.id.receivers));
        assertEquals("kitap_listesi.txt", text(detail, R.id.attachmentText));
        click(detail, "Sil");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertTitles(outbox, "Deniz'in kompozisyonu");
    }

    @Test
    public void parentWritesToATeacherWithAPhoto() throws Exception {
        MessagesSendActivity send = compose(logIn("zeynep.demir", "veli1"));
        choose(send, pick(send, 1, MessagesDestinationSelectionActivity.class), "Ayşe Yılmaz");
        // A few bytes are enough, since they are only compared after the upload and download round
        // trip.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G'};
        File file = new File(Environment.getExternalStorageDirectory(), "foto.png");
        Files.write(file.toPath(), photo);
        attach(send, 0);
        // The started image-picker request is answered directly with one selected Image for the
        // file just written.
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, new ArrayList<>(List.of(new Image(file.getPath())))));
        // mesajEkiAdi is static on the compose screen, so the test polls it until the upload has
        // set a file name.
        waitFor(() -> !MessagesSendActivity.mesajEkiAdi.isEmpty());
        write(send, "Veli toplantısı", "Saat kaçta?");
        waitFor(send::isFinishing);
        MessageModel received = row(openMessages(switchTo("ayse.yilmaz", "ogretmen1")).findViewById(R.id.listViewMessages), 0);
        assertEquals("Veli toplantısı", received.MessageTitle);
        assertEquals("foto.png", received.mesajEkiAdi);
        // mesajEkiRelativePath holds the full object address. Cutting off the length of
        // objectUrl("") leaves the storage key that getObject expects.
        assertArrayEquals(photo, StandIns.aws.getObject(received.mesajEkiRelativePath.substring(StandIns.aws.objectUrl("").length())));
    }

    /**
     * The chosen image's file was never written. The uploading dialog must close and the
     * upload-failed toast must appear.
     */
    @Test
    public void photoThatCannotBeUploadedIsReported() {
        MessagesSendActivity send = compose(logIn("zeynep.demir", "veli1"));
        attach(send, 0);
        File gone = new File(Environment.getExternalStorageDirectory(), "silinmis.png");
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, new ArrayList<>(List.of(new Image(gone.getPath())))));
        // Captured right after the result, so the wait watches the dialog that this result opened.
        Dialog uploading = ShadowDialog.getLatestDialog();
        waitFor(() -> !uploading.isShowing());
        assertEquals(send.getString(R.string.upload_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The teacher picks recipient type 2, selects class 1, waits for its three students, ticks one
     * and sends. The new message must head the outbox, and the parent must then see it first in
     * the inbox.
     */
    @Test
    public void teacherWritesToAParentOfAClass() {
        MainActivity main = openMessages(logIn("ayse.yilmaz", "ogretmen1"));
        main.findViewById(R.id.messagesFlButton).performClick();
        MessagesSendActivity send = next(main, MessagesSendActivity.class);
        Activity picker = pick(send, 2, MessagesDestinationSelectionParentsActivity.class);
        Spinner classes = picker.findViewById(R.id.spinnerTeacherClasses);
        // The class spinner gets its adapter only after the classes load, so the selection has to
        // wait for it.
        waitFor(() -> classes.getAdapter() != null);
        classes.setSelection(1);
        ListView students = picker.findViewById(R.id.listViewDestination);
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() == 3);
        choose(send, picker, "Elif Demir (101)");
        write(send, "Gezi", "Cuma günü.");
        waitFor(send::isFinishing);
        assertTitles(main.findViewById(R.id.listViewMessagesTab2), "Gezi", "Zümre toplantısı", "Elif'in matematik çalışmaları");

        MessageModel received = row(openMessages(switchTo("zeynep.demir", "veli1")).findViewById(R.id.listViewMessages), 0);
        assertEquals("Gezi", received.MessageTitle);
        assertEquals("Ayşe Yılmaz", received.MessageFrom);
    }

    /**
     * With no class chosen and nobody ticked, confirming returns DestinationAllClasses as true. It
     * also returns the student IDs of all classes in exactly the listed order, which is not
     * sorted.
     */
    @Test
    public void allClassesWithNobodyTickedMeansEveryStudentOfEveryClass() {
        logIn("ayse.yilmaz", "ogretmen1");
        Activity picker = Robolectric.buildActivity(MessagesDestinationSelectionParentsActivity.class).setup().get();
        // allClassesStudentInformationList is static, and the wait ensures at least one student
        // has loaded before confirming.
        waitFor(() -> MessagesDestinationSelectionParentsActivity.allClassesStudentInformationList.size() > 0);
        picker.findViewById(R.id.btnChoose).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(result.getBooleanExtra("DestinationAllClasses", false));
        assertEquals(List.of("4001", "4002", "4004", "4003", "4005"), result.getStringArrayListExtra("DestinationAllClassesStudentIds"));
    }

    /**
     * An empty subject and an empty content each show the same warning toast. With both filled but
     * no recipient chosen, no toast appears and the screen stays open.
     */
    @Test
    public void composeRefusesMissingSubjectContentOrRecipients() {
        MessagesSendActivity send = compose(logIn("zeynep.demir", "veli1"));
        write(send, "", "İçerik");
        assertEquals("Mesaj başlığı ve içeriğini boş bırakmayınız", ShadowToast.getTextOfLatestToast());
        write(send, "Konu", "");
        // The second empty-field case must add exactly one more toast.
        assertEquals(2, ShadowToast.shownToastCount());
        write(send, "Konu", "İçerik"); // nobody chosen: nothing happens
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(send.isFinishing());
    }

    /**
     * A file chosen through attach option 1 is uploaded as soon as it is picked. Cancelling
     * afterwards must close the screen and remove the stored object, so that getObject returns
     * null.
     */
    @Test
    public void cancelAfterAnUploadDeletesTheUploadedObject() throws Exception {
        MessagesSendActivity send = compose(logIn("zeynep.demir", "veli1"));
        Files.write(new File(Environment.getExternalStorageDirectory(), "liste.txt").toPath(), "kalem".getBytes());
        attach(send, 1);
        // The file list dialog's view is a ListView of names. getPosition finds the file's row
        // wherever the directory listing places it.
        ListView files = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        int row = ((ArrayAdapter<String>) files.getAdapter()).getPosition("liste.txt");
        files.performItemClick(files.getAdapter().getView(row, null, files), row, row);
        waitFor(() -> !MessagesSendActivity.mesajEkiRelativePath.isEmpty());
        String key = MessagesSendActivity.mesajEkiRelativePath;
        assertArrayEquals("kalem".getBytes(), StandIns.aws.getObject(key));
        click(send, send.getString(R.string.cancel));
        waitFor(send::isFinishing);
        assertNull(StandIns.aws.getObject(key));
    }

    /**
     * Drawer row 3 opens the messages page. The wait requires both lists to exist and to have
     * adapters before any test reads them.
     */
    private static MainActivity openMessages(MainActivity main) {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        waitFor(() -> {
            ListView in = main.findViewById(R.id.listViewMessages), out = main.findViewById(R.id.listViewMessagesTab2);
            return in != null && in.getAdapter() != null && out != null && out.getAdapter() != null;
        });
        return main;
    }

    /**
     * The compose button only appears once the main screen has loaded, so the click waits for it.
     */
    private static MessagesSendActivity compose(MainActivity main) {
        waitFor(() -> main.findViewById(R.id.profileFloatingActionButton) != null);
        main.findViewById(R.id.profileFloatingActionButton).performClick();
        return next(main, MessagesSendActivity.class);
    }

    /** Chooses a recipient type and returns the picker it opens. */
    private static Activity pick(MessagesSendActivity send, int type, Class<? extends Activity> picker) {
        ((Spinner) send.findViewById(R.id.spinnerMessagesUserType)).setSelection(type);
        // peek leaves the request in place, so that choose can take it later and send the picker's
        // answer back. The picker is built from that same intent, so it gets the extras the
        // compose screen sent.
        waitFor(() -> shadowOf(send).peekNextStartedActivityForResult() != null);
        return Robolectric.buildActivity(picker, shadowOf(send).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** Ticks the named recipient, confirms, and hands the picker's answer back. */
    private static void choose(MessagesSendActivity send, Activity picker, String name) {
        ListView list = picker.findViewById(R.id.listViewDestination);
        waitFor(() -> list.getAdapter() != null);
        // Every row whose UserName matches is clicked, so duplicate names would all be ticked, and
        // a name that isn't found ticks nothing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((MessageDestinationModel) list.getAdapter().getItem(i)).UserName)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        picker.findViewById(R.id.btnChoose).performClick();
        // Confirming must close the picker. Its result code and intent are then handed to the
        // compose screen as the answer to the request it started.
        assertTrue(picker.isFinishing());
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * In these tests, option 0 leads to the image picker and option 1 to a dialog listing files.
     */
    private static void attach(MessagesSendActivity send, int option) {
        send.findViewById(R.id.attachmentImageSending).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
    }

    /**
     * Does not wait after the tap, so callers check toasts or wait for the screen to finish.
     */
    private static void write(MessagesSendActivity send, String subject, String content) {
        ((EditText) send.findViewById(R.id.txtMessagesTitle)).setText(subject);
        ((EditText) send.findViewById(R.id.txtMessagesContent)).setText(content);
        send.findViewById(R.id.btnSendMessage).performClick();
    }

    private static MessageModel row(ListView list, int i) {
        return (MessageModel) list.getAdapter().getItem(i);
    }

    /**
     * Retries until the titles match, and treats a list with no adapter as empty. On timeout it
     * compares the last titles read, so the failure shows the expected and actual lists instead of
     * a bare timeout.
     */
    private static void assertTitles(ListView list, String... expected) {
        List<String> titles = new ArrayList<>();
        try {
            waitFor(() -> {
                titles.clear();
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    titles.add(row(list, i).MessageTitle);
                }
                return titles.equals(List.of(expected));
            });
        } catch (AssertionError e) {
            assertEquals(List.of(expected), titles);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the shown view with the given text, as the user does. */
    private static void click(Activity activity, String text) {
        // If no visible view shows this text, find returns null and the click throws a
        // NullPointerException.
        find(activity.getWindow().getDecorView(), text).performClick();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; the loop stops
     * at the first match. A view that isn't VISIBLE returns null even when a child matches, so
     * nothing under a hidden parent is found, and the search moves on to the next sibling.
     */
    private static View find(View view, String text) {
        View found = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return view.getVisibility() == View.VISIBLE ? found : null;
    }
}
