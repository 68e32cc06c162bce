/*
 * Shows the incoming message list with a three-entry filter spinner and opens a message's detail
 * screen on tap. MessagesRetrievalTask loads the list using the token from the stored user
 * profile: once when the activity is created, on each spinner change, and whenever other code
 * calls the static updateListView. Tapping a row marks the message read in the model, in the
 * adapter and through MessagesMakeReadTask, then starts the detail activity with the message
 * fields in a Bundle. The activity, list view and detail intent are static, shared by all
 * instances, and cleared in onDestroyView only while they still belong to this view.
 */
package com.garvotec.edumobil.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.MessageListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.message.MessageIncomingDetailActivity;
import com.garvotec.edumobil.modules.message.MessagesMakeReadTask;
import com.garvotec.edumobil.modules.message.MessagesRetrievalTask;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.MessageStatus;

import java.util.ArrayList;
import java.util.List;

public class TabFragment1 extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Static so that the static updateListView can reach it. If it is null (before the first
     * onCreateView, or after onDestroyView clears it), the getSharedPreferences call there fails,
     * and the exception is caught and only logged.
     */
    private static FragmentActivity m_Activity;
    private static ListView m_ListView;
    /**
     * Carries the detail intent from onItemClick to MyAsyncTask, which takes no parameters and
     * reads it from here.
     */
    private static Intent detail;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                MessageModel message = (MessageModel) parent.getItemAtPosition(position);    // İlgili satıra tıklanarak mesaj detayına yönlendirme
                if (message != null) {

                    // Gelen kutusundaki mesajlar için durumu 'read' olarak güncelliyoruz
                    message.MessageStatus = MessageStatus.MESSAGE_READ;

                    Bundle bundle = new Bundle();
                    bundle.putString("MessageID", message.MessageID);
                    bundle.putString("MessageBoxID", message.MessageBoxID);
                    bundle.putString("MessageTitle", message.MessageTitle);
                    bundle.putString("MessageContent", message.MessageContent);
                    bundle.putString("MessageDate", message.MessageDate);
                    bundle.putString("MessageDateTime", message.MessageDateTime);
                    bundle.putString("MessageFromID", message.MessageFromID);
                    bundle.putString("MessageFrom", message.MessageFrom);
                    bundle.putString("MessageTos", message.MessageTo);
                    // Written after the status was set to read above, so the detail screen always
                    // receives the read value.
                    bundle.putInt("MessageStatus", message.MessageStatus.getValue());
                    bundle.putString("mesajEkiAdi", message.mesajEkiAdi);
                    bundle.putString("mesajEkiContentType", message.mesajEkiContentType);
                    bundle.putString("mesajEkiRelativePath", message.mesajEkiRelativePath);

                    // Şimdi durumunu okundu olarak işaretliyoruz
                    SharedPreferences sharedPreferences = m_Activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
                    // get the current user profile.
                    UserProfile profile = BusinessManager.GetUserProfile(sharedPreferences);
                    // Sets the numeric code alongside the enum, so the model handed to
                    // MessagesMakeReadTask carries the read state in both fields.
                    message.MessageStatusCode = MessageStatus.MESSAGE_READ.getValue();

                    // İşlemi arka planda yapıyoruz
                    makeMessageRead(message);

                    // Şimdi okundu ibaresi için yeni veriyle gösterimi de güncelliyoruz
                    if (m_ListView != null) {
                        // The cast expects the list's adapter to be a MessageListAdapter; a
                        // failing cast ends in the catch below and shows the error toast.
                        MessageListAdapter messageListAdapter = (MessageListAdapter) m_ListView.getAdapter();
                        // setMessageRead changes the row at the tapped position and
                        // notifyDataSetChanged redraws it, so the list shows the read mark without
                        // a server reload.
                        messageListAdapter.setMessageRead(position);
                        messageListAdapter.notifyDataSetChanged();
                    }

                    detail = new Intent(getActivity().getApplicationContext(), MessageIncomingDetailActivity.class);
                    detail.putExtras(bundle);

                    // The detail screen is started from MyAsyncTask's doInBackground rather than
                    // here, after the read request task has already been started.
                    MyAsyncTask task = new MyAsyncTask();
                    task.execute();

                }
            } catch (Exception mle) {
                // Any exception in the steps above ends here, including a failing cast, profile
                // lookup or task start.
                Toast.makeText(getActivity().getApplicationContext(), "MESAJ ALINAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Reloads the list without calling setStatusFilter, so it fetches all messages whatever the
     * spinner shows. It relies on the static m_Activity set by the latest onCreateView.
     */
    public static void updateListView() {
        try {
            MessagesRetrievalTask task = new MessagesRetrievalTask(m_Activity);

            SharedPreferences sharedPreferences = m_Activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
            // get the current user profile.
            UserProfile profile = BusinessManager.GetUserProfile(sharedPreferences);
            task.execute(profile.TokenID);
        }
        catch (Exception e) {
            System.out.println("TabFragment1 fragment message list refresh error (ignore this message if user is on main screen) = " + e);
        }
    }

    //here read selected message's detail
    class MyAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {

            startActivity(detail);
            return null;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stored first so that makeMessageRead and updateListView, which use the static reference,
        // work as soon as the view exists.
        m_Activity = getActivity();

        View view = inflater.inflate(R.layout.tab_fragment_1, container, false);
        Spinner messagesSpinner = (Spinner) view.findViewById(R.id.spinnerMessages);

        TextView tw = (TextView) view.findViewById(R.id.DetailIdle1);
        tw.setBackgroundColor(BusinessManager.getCurrentAppColor());

        // Set OnItemSelected listener
        messagesSpinner.setOnItemSelectedListener(this);

        // Populate messages filter combo box
        String[] messagesFilter = getResources().getStringArray(R.array.message_status);

        // Spinner positions: 0 is 'all', and 1 and 2 are the first two message_status entries.
        // onItemSelected subtracts one, turning them into filters 0 and 1, so the array needs at
        // least two entries.
        List<String> messageFilterList = new ArrayList<String>();
        messageFilterList.add(getResources().getString(R.string.filter_all));
        messageFilterList.add(messagesFilter[0]);
        messageFilterList.add(messagesFilter[1]);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, messageFilterList);

        // Drop down layput style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        messagesSpinner.setAdapter(dataAdapter);

        // Getting reference to the ListView
        m_ListView = (ListView) view.findViewById(R.id.listViewMessages);

        // Setting the ListView Item click listener
        if(m_ListView != null)
            m_ListView.setOnItemClickListener(onItemClickListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // let the screen go, unless a newer view has taken its place
        if (m_ListView == getView().findViewById(R.id.listViewMessages)) {
            m_Activity = null;
            m_ListView = null;
        }
    }

    //When filter spinner changes get new data from server
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            FragmentActivity ac = getActivity();
            MessagesRetrievalTask task = new MessagesRetrievalTask(ac);

            //If new filter choice is 'Show All' just do not filter
            if (position != 0 ) {
                task.setStatusFilter(position - 1);
            }

            SharedPreferences sharedPreferences = ac.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
            // get the current user profile.
            UserProfile profile = BusinessManager.GetUserProfile(sharedPreferences);
            task.execute(profile.TokenID);
        }
        catch (Exception e) {
            Toast.makeText(parent.getContext().getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        }
    }
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Sends the read state to the server in the background, authorized by the profile's TokenID.
     * It uses the static m_Activity, so onCreateView must have run. Its exceptions propagate to
     * onItemClick's catch.
     */
    public void makeMessageRead(MessageModel msg) {

        MessagesMakeReadTask task = new MessagesMakeReadTask(msg);

        SharedPreferences sharedPreferences = m_Activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // get the current user profile.
        UserProfile profile = BusinessManager.GetUserProfile(sharedPreferences);
        task.execute(profile.TokenID);
    }

    /**
     * Loads the unfiltered list once the host activity exists; getActivity is non-null at this
     * point in the lifecycle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity ac = getActivity();

        MessagesRetrievalTask task = new MessagesRetrievalTask(ac);

        SharedPreferences sharedPreferences = ac.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // get the current user profile.
        UserProfile profile = BusinessManager.GetUserProfile(sharedPreferences);
        task.execute(profile.TokenID);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the messages menu resource to the host's options menu.
        inflater.inflate(R.menu.messages, menu);
    }
}
