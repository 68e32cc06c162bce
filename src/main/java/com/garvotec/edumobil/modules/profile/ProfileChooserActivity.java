/*
 * Shows the user profiles passed in the launching intent as a list, and when one is tapped makes
 * it the active profile and opens the main screen. onCreate reads the "domain" string and the
 * "multi_profile" parcelable list from the intent, copies the list into an array for
 * UserProfileListAdapter and attaches the click listener. The listener then stores the chosen
 * profile in shared preferences, sets the application-wide access token, subscribes to
 * notifications for that profile and domain, and starts MainActivity.
 */
package com.garvotec.edumobil.modules.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.UserProfileListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;

/**
 * Profil listesindeki profile tıklanınca ilgili ekran seçilen kullanıcı ile ilişkili hale gelir.
 */
public class ProfileChooserActivity extends AppCompatActivity {


    /**
     * Stays null if the layout has no listViewProfiles view, in which case no click listener is
     * attached.
     */
    private ListView m_ListView = null;
    private ArrayList<UserProfile> m_Profiles = null;
    //intent ile gelen domain bilgisi
    private String mDomain=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_chooser);
        //tam ekran
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        m_ListView = (ListView)findViewById(R.id.listViewProfiles);
        if (m_ListView != null){
            m_ListView.setOnItemClickListener(onItemClickListener);
        }

        Intent intent = this.getIntent();
        mDomain = intent.getStringExtra("domain");
        if (intent != null) {
            m_Profiles = intent.getParcelableArrayListExtra("multi_profile");
        }

        // If the intent carries no "multi_profile" list, no adapter is set and the list shows
        // nothing.
        if (m_Profiles != null) {
            // The adapter takes an array, so the list is copied into one sized to match.
            UserProfile[] profiles = m_Profiles.toArray(new UserProfile[m_Profiles.size()]);
           UserProfileListAdapter adapter = new UserProfileListAdapter(getApplicationContext(), R.layout.row_user_profiles, profiles);

            m_ListView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_chooser, menu);
        return true;
    }
    /**
     * The item at the tapped position is the UserProfile taken from the adapter's array.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            // Any exception in these steps is caught and shown as a short toast, and the activity
            // stays open.
            try {
                //Position parametresi tıklanan satırı veriyor.
                UserProfile profile = (UserProfile)parent.getItemAtPosition(position);
                //domain bilgisi boşsa seçilen profilinki kullanılır
                if ("".equals(mDomain) && profile != null)
                    mDomain= profile.Domain;

                // The domain falls back to the profile's own only when the intent gave an empty
                // string; a missing extra stays null and is passed on as null. Settings and token
                // are set before subscribing and starting MainActivity, so the next screen finds
                // the chosen profile saved.
                if (profile != null){
                    //Seçilen profil ayarlara kaydediliyor.
                    BusinessManager.RegisterForSettings(getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE), profile);
                    CustomApplication.setAccessToken(profile.TokenID);
                    //Seçilen profil için ilgili bildirimler yine buna göre
                    BusinessManager.subscribeAwsTopic(getApplicationContext(), profile, mDomain);
                    //Ana forma geçiş yapıyoruz.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                }
            }
            catch(Exception ex){
                Toast.makeText(getApplicationContext(),"OGRENCI DEGERLENDIRME BILGILERI ALINAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
