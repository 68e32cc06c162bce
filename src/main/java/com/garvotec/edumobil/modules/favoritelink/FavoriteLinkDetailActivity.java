/*
 * Shows one favorite link's name and URL on a full-screen detail screen that reuses the evaluation
 * detail layout. The launching intent supplies the "Url" and "LinkAdi" extras, and the OK button
 * handler closes the screen.
 */
package com.garvotec.edumobil.modules.favoritelink;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.PushMessageType;

public class FavoriteLinkDetailActivity extends AppCompatActivity {

    /**
     * Maps a push message type to an entry of the evaluation_types string array: attitude
     * evaluations take index 2, class evaluations index 0 and course evaluations index 1. Any
     * other type gets an empty string.
     */
    private String GetEvaluationTypeString(PushMessageType msgType) {
        String[] arr = getResources().getStringArray(R.array.evaluation_types);

        if (msgType == PushMessageType.PUSH_STUDENT_ATTITUDE_EVALUATION)
            return arr[2];
        else if (msgType == PushMessageType.PUSH_CLASS_EVALUATION)
            return arr[0];
        else if (msgType == PushMessageType.PUSH_STUDENT_COURSE_EVALUATION)
            return arr[1];

        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_detail);
        // The full-screen flag is applied to the window after the layout is set, so the screen has
        // no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SharedPreferences settings = this.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
        String apiConfig = settings.getString(Constants.PARAM_APPCONFIG, "");

        TextView typeTextView = (TextView) findViewById(R.id.DetailEvaluationType);

        Bundle extras = getIntent().getExtras();

        // Without extras the text views keep whatever the layout gives them.
        if (extras != null) {
            String url = extras.getString("Url");
            String linkAdi = extras.getString("LinkAdi");

            TextView sourceTextView = (TextView) findViewById(R.id.DetailEvaluationSource);
            TextView descriptionTextView = (TextView) findViewById(R.id.DetailEvaluationDescription);

            String documents = getString(R.string.due_date);

            // The URL goes into the description view and the link name into the source view,
            // reusing the evaluation layout's fields.
            descriptionTextView.setText(url);

            sourceTextView.setText(linkAdi);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.evaluation_detail, menu);
        return true;
    }

    /**
     * Finishing returns to the screen that launched the detail view, which is the favorite link
     * list when opened from FavoriteLinkFragment.
     */
    public void onOkButtonEvaluationDetailClicked(View v) {
        this.finish();
    }
}
