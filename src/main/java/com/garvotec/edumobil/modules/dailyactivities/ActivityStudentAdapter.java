/*
 * Shows one row per student for a teacher's daily activity and lets the teacher set that student's
 * activity value and note through a dialog. getView inflates a new row for each position and shows
 * the student's name and number, plus the chosen value and note when a note exists. The edit icon
 * carries its student as the view tag. Its dialog offers the value list passed in by the fragment,
 * and OK posts a one-entry list to addActivity with the class id, date text and activity id given
 * to the constructor. On success the dialog closes and the fragment's fetchStudents reloads the
 * list, which builds a new adapter.
 */
package com.garvotec.edumobil.modules.dailyactivities;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ActivityAddModel;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ActivityStudentAdapter extends BaseAdapter {

    private Context context;
    /**
     * These are reassigned on every getView call, so after binding they point at the last row
     * built and hold no per-row state.
     */
    private TextView name, description;
    private LinearLayout rootlayout;
    /**
     * Student rows from the activity detail response; getCount and getView index into it directly,
     * so it must not be null.
     */
    private ArrayList<com.garvotec.edumobil.model.TeacherDailyActivityDetail.Student> arrayList;
    /**
     * Set each time a dialog opens and read by that dialog's OK handler, so they refer to the most
     * recently opened dialog.
     */
    private AppCompatSpinner spinnerVariables;
    private List<String> variables;

    RetroInterface retroInterface;

    private EditText txtDescription;
    private ImageView imgEdit;
    /**
     * Request keys sent with every save: the class id, the date text from the fragment's date
     * spinner, and the activity id.
     */
    private  String sinifId;
    private String tarih;
    private String etkinlikId;
    /**
     * Fragment called back after a successful save so the student list is fetched again.
     */
    DailyActivitiesFragment fragment;


    /**
     * Constructor
     *
     */
    public ActivityStudentAdapter(DailyActivitiesFragment fragment,Context context, ArrayList<com.garvotec.edumobil.model.TeacherDailyActivityDetail.Student> arrayList, List<String> variables,String sinifId,String tarih,String etkinlikId) {
        this.context = context;
        this.arrayList = arrayList;
        this.variables = variables;
        this.sinifId = sinifId;
        this.etkinlikId = etkinlikId;
        this.tarih = tarih;
        this.fragment = fragment;
    }

    /**
     * @return the number of items in the Adapter
     */
    @Override
    public int getCount() {
        return arrayList.size();
    }

    /**
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return the given position
     */
    @Override
    public Object getItem(int position) {
        // Returns the position, not the student; the click handler gets the student from the edit
        // icon's tag instead.
        return position;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so a recycled view never
        // carries over old content.
        LayoutInflater inflater = LayoutInflater.from(context);
        View rowView = inflater.inflate(R.layout.activity_student_row, parent, false);

        imgEdit = rowView.findViewById(R.id.imgEdit);
        name = rowView.findViewById(R.id.txtActivityStudentName);
        description = rowView.findViewById(R.id.txtActivityStudentDescription);
        rootlayout = (LinearLayout) rowView.findViewById(R.id.rootlayout);
        // The label has the form "Name Surname (12)" for a student numbered 12.
        name.setText(arrayList.get(position).getOgrenciAdiSoyadi()+" ("+arrayList.get(position).getOgrenciNo()+")");
        // The value line appears only when the note is non-empty, so a value with no note stays
        // hidden; value X with note Y shows as "X: Y".
        if(arrayList.get(position).getAciklama()!=null && !arrayList.get(position).getAciklama().isEmpty()){
            description.setVisibility(View.VISIBLE);
            description.setText(arrayList.get(position).getDegiskenDegeri()+": "+arrayList.get(position).getAciklama());
        }
        else{
            description.setVisibility(View.GONE);
        }

        // Tagging the icon with its student lets the click handler find the tapped row's student
        // without using the position.
        imgEdit.setTag(arrayList.get(position));
        imgEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                com.garvotec.edumobil.model.TeacherDailyActivityDetail.Student obj = (com.garvotec.edumobil.model.TeacherDailyActivityDetail.Student) v.getTag();
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_add_activities);
                setDialogSizeWithScreen(dialog);
                dialog.setTitle("Set Activity");

                txtDescription = (EditText) dialog.findViewById(R.id.txtDescription);

                TextView txtStudentName = (TextView) dialog.findViewById(R.id.txtStudentName);

                txtStudentName.setText(obj.getOgrenciAdiSoyadi());

                spinnerVariables = (AppCompatSpinner) dialog.findViewById(R.id.spinnerVariables);

                // The spinner's choices are the activity's value list as passed in; if that list
                // is empty, nothing can be selected and getSelectedItem returns null.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, variables);
                spinnerVariables.setAdapter(arrayAdapter);


                Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The value sent is whatever the spinner shows at the moment OK is
                        // pressed.
                        String variable = (String) spinnerVariables.getSelectedItem();
                        retroInterface = RetroClient.getClient().create(RetroInterface.class);

                        //create request models
                        ActivityAddModel activity = new ActivityAddModel();

                        // The note is set only when text was entered, so an empty field leaves it
                        // unset in the request.
                        if(txtDescription.getText()!=null && !txtDescription.getText().toString().isEmpty()){
                            activity.setAciklama(txtDescription.getText().toString());
                        }

                        activity.setDegiskenDegeri(variable);
                        activity.setOgrenciID(obj.getOgrenciID());

                        // The endpoint takes a list, but this dialog always sends exactly one
                        // student's entry.
                        List<ActivityAddModel> activities = new ArrayList<>();
                        activities.add(activity);
                        // The access token, class id, date text and activity id together identify
                        // the day's activity record to update.
                        retroInterface.addActivity(CustomApplication.getAccessToken(),sinifId,tarih,etkinlikId,activities).enqueue(new EDUCallback<Object>(null) {
                            @Override
                            public void onSuccess(Response<Object> response) {

                                // Only success closes the dialog, so it stays open after an error.
                                // fetchStudents then replaces this adapter with one built from
                                // fresh data.
                                dialog.dismiss();
                                fragment.fetchStudents(etkinlikId);
                            }
                            @Override
                            protected void onAPIError(String message, String displayMessage) {
                                // Error reporting is left to EDUCallback's default handling.
                                super.onAPIError(message, displayMessage);
                            }

                            @Override
                            protected void onSystemError(Throwable throwable) {
                                super.onSystemError(throwable);
                            }
                        });

                    }
                });

                dialog.show();
            }
        });

        return rowView;
    }

    /**
     * Copies the window's current attributes first so that only width and height change: full
     * screen width, and a height that fits the content.
     */
    private void setDialogSizeWithScreen(Dialog dialog) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }
}
