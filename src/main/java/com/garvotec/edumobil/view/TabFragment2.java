/*
 * Shows the outgoing message list and opens a message's detail screen on tap. MessagesOutgoingTask
 * loads the list with the stored profile's token: when the activity is created, when other code
 * calls the static updateListView, and when onItemSelected fires. Tapping a row copies the message
 * fields into a Bundle and starts the outgoing detail activity directly, with no server update or
 * adapter change. The activity and list view are static, shared by all instances, and cleared in
 * onDestroyView only while they still belong to this view.
 */
package com.garvotec.edumobil.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.message.MessageOutgoingDetailActivity;
import com.garvotec.edumobil.modules.message.MessagesOutgoingTask;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.MessageStatus;

public class TabFragment2 extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Static so the static updateListView can use them. A null activity makes the
     * getSharedPreferences call there throw, and the exception is caught and only logged.
     */
    private static FragmentActivity m_Activity;
    private static ListView m_ListView;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                MessageModel message = (MessageModel) parent.getItemAtPosition(position);    //Get the message at the line clicked by user and redirect to its detail
                if (message != null) {

                    // Set before the Bundle is filled, so the MessageStatus extra is always the
                    // read value, even for outgoing messages.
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
                    bundle.putInt("MessageStatus", message.MessageStatus.getValue());
                    bundle.putString("mesajEkiAdi", message.mesajEkiAdi);
                    bundle.putString("mesajEkiContentType", message.mesajEkiContentType);
                    bundle.putString("mesajEkiRelativePath", message.mesajEkiRelativePath);

                    //Do the things required when a outgoing message is selected
                    makeOperationOnMessage(message);

                    // Unlike the incoming tab, the detail screen starts on the main thread, right
                    // after makeOperationOnMessage.
                    Intent detail = new Intent(getActivity().getApplicationContext(), MessageOutgoingDetailActivity.class);
                    detail.putExtras(bundle);
                    //Detaya gidiş
                    startActivity(detail);
                }
            } catch (Exception mle) {
                Toast.makeText(getActivity().getApplicationContext(), "MESAJ OKUNAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Called after the Bundle is built, so any change it made to msg would not reach the detail
     * screen.
     */
    public void makeOperationOnMessage(MessageModel msg) {
        // Nothing is done for outgoing messages
    }

    /**
     * Reloads the outgoing list with no status filter, using the static m_Activity from the latest
     * onCreateView.
     */
    public static void updateListView() {
        try {
            MessagesOutgoingTask task = new MessagesOutgoingTask(m_Activity);

            SharedPreferences sharedPreferences = m_Activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
            // get the current user profile.
            UserProfile profile = BusinessManager.GetUserProfile(sharedPreferences);
            task.execute(profile.TokenID);
        }
        catch (Exception e) {
            System.out.println("TabFragment2 fragment message list refresh error (ignore this message if user is on main screen) = " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stored before inflating so updateListView can run as soon as the view exists.
        m_Activity = getActivity();
        View view = inflater.inflate(R.layout.tab_fragment_2, container, false);

        TextView tw = (TextView) view.findViewById(R.id.DetailIdleTab2);
        tw.setBackgroundColor(BusinessManager.getCurrentAppColor());

        // Getting reference to the ListView
        m_ListView = (ListView) view.findViewById(R.id.listViewMessagesTab2);

        // Setting the ListView Item click listener
        if(m_ListView != null)
            m_ListView.setOnItemClickListener(onItemClickListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // let the screen go, unless a newer view has taken its place
        if (m_ListView == getView().findViewById(R.id.listViewMessagesTab2)) {
            m_Activity = null;
            m_ListView = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 loads all messages, and position n sets filter n - 1; for example, position 2
        // sets filter 1. Unlike TabFragment1, a failure here is swallowed with no toast.
        try {
            FragmentActivity ac = getActivity();
            MessagesOutgoingTask task = new MessagesOutgoingTask(ac);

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
        }
    }
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the host activity exists and loads the full outgoing list with the stored
        // profile's token.
        FragmentActivity ac = getActivity();

        MessagesOutgoingTask task = new MessagesOutgoingTask(ac);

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
