package com.garvotec.edumobil;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.login.LoginActivity;
import com.garvotec.edumobil.types.Constants;

/**
 * Launcher: a user with a stored profile goes on to MainActivity, anyone else to LoginActivity.
 */
public class ApplicationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserProfile profile = BusinessManager.GetUserProfile(getSharedPreferences(Constants.PREFERENCE_FILENAME, 0));

        Intent intent;
        if (profile != null) {
            CustomApplication.setAccessToken(profile.TokenID);

            intent = new Intent(this, MainActivity.class);
            // a tapped notification hands its type and id on
            intent.putExtra(Constants.PUSH_TYPE, getIntent().getStringExtra(Constants.PUSH_TYPE));
            intent.putExtra(Constants.PUSH_ID, getIntent().getStringExtra(Constants.PUSH_ID));
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
