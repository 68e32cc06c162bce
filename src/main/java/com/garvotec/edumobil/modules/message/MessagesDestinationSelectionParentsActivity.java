/*
 * Recipient picker for messages to parents, driven by a class spinner. onCreate starts
 * TeacherClassRetrievalTask to fill spinnerTeacherClasses. Choosing a class starts
 * MessagesDestinationParentRetrievalTask with the token and class id to fill the destination list;
 * for one fixed class id it also starts AllClassesStudentsRetrievalTask over every spinner class.
 * completeSelections returns the ticked rows as DestinationIDs and DestinationNames. When nothing
 * is ticked and the first spinner entry is selected, it instead returns the OgrenciID values of
 * the static allClassesStudentInformationList as DestinationAllClassesStudentIds, with
 * DestinationAllClasses set to true.
 */
package com.garvotec.edumobil.modules.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.MessageDestinationListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.model.MessageDestinationModel;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.studentdetail.AllClassesStudentsRetrievalTask;
import com.garvotec.edumobil.modules.teacherattendance.TeacherClassRetrievalTask;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;
import java.util.List;

public class MessagesDestinationSelectionParentsActivity extends AppCompatActivity {

    /**
     * Shared static state. It is replaced with an empty list in each onCreate, and
     * completeSelections reads its OgrenciID values for the all-classes result, so it holds only
     * what is added after this screen was created.
     */
    public static List<StudentInformation> allClassesStudentInformationList;

    private AppCompatActivity mActivity;
    private ListView mListView;
    private AppCompatSpinner mClassesSpinner;
    /**
     * Rebuilt from allClassesStudentInformationList each time the all-classes result is returned.
     */
    private ArrayList<String> mAllClassesStudentIdList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Reset before anything else so that entries from an earlier instance of this screen do
        // not carry over into this one.
        allClassesStudentInformationList = new ArrayList<>();
        setContentView(R.layout.activity_messages_destination_selection);

        mActivity = this;

        // Uses the same layout as the single-list selection screen; the class spinner is looked up
        // by id.
        mClassesSpinner = (AppCompatSpinner) findViewById(R.id.spinnerTeacherClasses);

        // Buttons
        Button btnChoose = (Button) findViewById(R.id.btnChoose);

        Button btnCancel = (Button) findViewById(R.id.btnCancel);

        // ListView
        mListView = (ListView) findViewById(R.id.listViewDestination);
        mListView.setOnItemClickListener(this.onItemClickListener);

        btnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completeSelections();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel operation.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // Retrieve user profile(user id) for retrieval service.
        SharedPreferences sharedPreferences =
                this.getSharedPreferences(
                        Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile userProfile = BusinessManager.GetUserProfile(
                sharedPreferences);

        // Sınıfları getir bölümü.
        TeacherClassRetrievalTask teacherClassRetrievalTask = new TeacherClassRetrievalTask(mActivity,
                R.id.spinnerTeacherClasses);
        // The spinner's id is passed so the task can fill it with the teacher's classes, using the
        // token from the stored profile.
        teacherClassRetrievalTask.execute(userProfile.TokenID);

        // Every spinner selection goes through this listener, which reloads the destination list
        // for the chosen class.
        mClassesSpinner.setOnItemSelectedListener(onClassHourItemClickListener);

    }

    /**
     * Same toggle as the other selection screen: it flips UserSelected and mirrors it on the check
     * box kept in the row's tag.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {

                // Hedef seçimini gerçekleştir.
                MessageDestinationModel messageDestination = (MessageDestinationModel)parent.getItemAtPosition(position);

                if (messageDestination != null) {
                    messageDestination.toggleSelected();
                    ((CheckBox)view.getTag()).setChecked(messageDestination.UserSelected);
                }

            } catch (Exception e) {
                Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /** Sınıf seçildiğinde yapılacak operasyonlar.*/
    private AdapterView.OnItemSelectedListener onClassHourItemClickListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            try {

                // Seçilen sınıfı bul.
                ClassModel classModel = (ClassModel)mClassesSpinner.getSelectedItem();

                if (classModel != null){
                    // Made visible first, so that choosing an ordinary class after the fixed-id
                    // class brings the hidden list back.
                    mListView.setVisibility(View.VISIBLE);

                    // Retrieve user profile(user id) for retrieval service.
                    SharedPreferences sharedPreferences =
                            mActivity.getSharedPreferences(
                                    Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
                    // The profile is read again on each selection to get the token for both
                    // requests.
                    UserProfile userProfile = BusinessManager.GetUserProfile(
                            sharedPreferences);

                    MessagesDestinationParentRetrievalTask messagesDestinationRetrievalTask =
                            new MessagesDestinationParentRetrievalTask(mActivity);
                    // The list request is started for every class, including the fixed-id one,
                    // with the token first and the class id second.
                    messagesDestinationRetrievalTask.execute(userProfile.TokenID,classModel.sinifID);

                    // Tüm sınıfları mı gönderiyor?
                    if(classModel.sinifID.equalsIgnoreCase("1881")) {
                        mListView.setVisibility(View.INVISIBLE);
                        // Every class currently in the spinner, in adapter order, is passed to the
                        // all-classes task.
                        List<ClassModel> allClassesList = retrieveAllItems(mClassesSpinner);
                        AllClassesStudentsRetrievalTask allClassesStudentsRetrievalTask =
                                new AllClassesStudentsRetrievalTask(
                                        mActivity, allClassesList);
                        allClassesStudentsRetrievalTask.execute(userProfile.TokenID);
                    }
                }

            } catch (Exception e) {
                // Any failure during selection shows a fixed short toast; tasks already started
                // keep running.
                Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
            }
        }

        // Nothing is done, so the list keeps whatever the last selection loaded.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Kontroller tamamlanır ve son işlemler yapılır.
     */
    private void completeSelections()
    {
        // The adapter is null until the parent retrieval task has bound the list, in which case no
        // ids are collected here.
        MessageDestinationListAdapter messageDestinationListAdapter =
                (MessageDestinationListAdapter)mListView.getAdapter();
        ArrayList<String> selectedUserIDs = new ArrayList<String>();
        String selectedUserNames = "";

        if (messageDestinationListAdapter != null)
        {
            MessageDestinationModel[] destinations = messageDestinationListAdapter.getDestinations();
            if (destinations != null)
            {
                int numberOfDestinations = destinations.length;
                if (numberOfDestinations > 0)
                {
                    for (int i = 0; i < numberOfDestinations; i++)
                    {
                        if (destinations[i].UserSelected)
                        {
                            selectedUserIDs.add(destinations[i].UserID);
                            // Each name is followed by "; ", so picking A then B gives "A; B; ".
                            selectedUserNames += destinations[i].UserName + "; ";
                        }
                    }
                }
            }
        }

        // Ticked rows take priority over the all-classes branch, even when the first spinner entry
        // is selected.
        if (selectedUserIDs.size() > 0) {

            // Sonuç bilgilerini hazırla. ActivityResult metoduyla ilgili olan elemanlar aktif olacak.
            Intent returnIntent = getIntent();
            returnIntent.putStringArrayListExtra("DestinationIDs", selectedUserIDs);
            returnIntent.putExtra("DestinationNames", selectedUserNames);
            setResult(RESULT_OK, returnIntent);
            finish();

        }
        else {
            // Veliye mesaj göndereceksek ve tum siniflara gönder secenegini işaretlediysek yine bir hedef listesi gönderiyor olacağız.
            int selectedClassPosition = mClassesSpinner.getSelectedItemPosition();
            if (selectedClassPosition == 0){

                // If allClassesStudentInformationList is empty, an empty id list is returned with
                // DestinationAllClasses still set to true.
                mAllClassesStudentIdList = new ArrayList<>();

                for(StudentInformation item : allClassesStudentInformationList){
                    mAllClassesStudentIdList.add(item.OgrenciID);
                }

                // Sonuç bilgilerini hazırla. ActivityResult metoduyla ilgili olan elemanlar aktif olacak.
                Intent returnIntent = getIntent();
                // These extras replace the DestinationIDs and DestinationNames pair, so the caller
                // has to check DestinationAllClasses to tell the two results apart.
                returnIntent.putStringArrayListExtra("DestinationAllClassesStudentIds", mAllClassesStudentIdList);
                returnIntent.putExtra("DestinationAllClasses", true);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
            else{
                // Hiçbir kullanici seçilmemiş durumdadır. Kullanıcıya bu durumda bilgi mesajı verilir.
                String warningMessage = mActivity.getResources().getString(
                        R.string.message_destination_no_user);
                // With nothing ticked and a class other than the first selected, the screen stays
                // open with a warning.
                Toast toast = Toast.makeText(mActivity,
                        warningMessage,
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_messages_destination_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the spinner's adapter items in order, e.g. three classes give a three-element list.
     * The spinner must already have an adapter, and its items must be ClassModel, or the cast
     * throws.
     */
    public List<ClassModel> retrieveAllItems(AppCompatSpinner spinner) {
        Adapter adapter = spinner.getAdapter();
        int n = adapter.getCount();
        List<ClassModel> items = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            ClassModel item = (ClassModel) adapter.getItem(i);
            items.add(item);
        }
        return items;
    }
}
