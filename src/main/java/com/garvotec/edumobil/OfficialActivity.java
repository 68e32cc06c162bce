/*
 * Shows a full-screen page with a logo on a white background and a set of link buttons. Each
 * button reads a string resource when clicked. Most treat it as a URI and open it with an
 * ACTION_VIEW intent. The last one treats it as a package name and either launches that app or, if
 * it is not installed, opens its store listing. Because targets are read from resources at click
 * time, changing a link needs only a resource change.
 */
package com.garvotec.edumobil;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

public class OfficialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two calls have to stay
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_official);

        ImageView officialLogo = (ImageView) findViewById(R.id.imageViewOfficialLogo);
        LinearLayoutCompat layoutCompat = (LinearLayoutCompat) findViewById(R.id.layout_official);

        // Logo and background are set in code after inflation, so they override whatever the
        // layout declares.
        logoCustomSettings(officialLogo);

        layoutCustomSettings(layoutCompat);

        // All eight buttons must exist in activity_official. Otherwise findViewById returns null
        // and setting the listener throws.
        Button facebookButton = (Button) findViewById(R.id.facebook);
        Button twitterButton = (Button) findViewById(R.id.twitter);
        Button youtubeButton = (Button) findViewById(R.id.youtube);
        Button googlePlusButton = (Button) findViewById(R.id.googleplus);
        Button linkedinButton = (Button) findViewById(R.id.linkedin);
        Button instagramButton = (Button) findViewById(R.id.instagram);
        Button webButton = (Button) findViewById(R.id.weblink);
        Button eduLinkButton = (Button) findViewById(R.id.edulink);

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(R.string.facebook);
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(R.string.twitter);
            }
        });
        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(R.string.youtube);
            }
        });

        googlePlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(R.string.googleplus);
            }
        });
        linkedinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(R.string.linkedin);
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(R.string.instagram);
            }
        });
        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(R.string.weblink);
            }
        });
        eduLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this resource holds a package name rather than a URI,
                // so it goes through openApp.
                openApp(R.string.edulink);
            }
        });

    }

    /**
     * An empty resource string makes the button do nothing. A non-empty one is parsed as a URI and
     * handed to whatever activity handles it.
     */
    private void open(int stringId) {
        String uri = getResources().getString(stringId);
        if (!TextUtils.isEmpty(uri)) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(i);
        }
    }

    private void openApp(int stringId) {
        String packagename = getResources().getString(stringId);

//check if the application already is installed
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packagename);
        // A non-null launch intent means the package is installed and has a launcher activity.
        if (launchIntent != null) {
            startActivity(launchIntent);
        }else{
            try {
                // The market scheme opens the store app. When no app handles it, the
                // ActivityNotFoundException path opens the same listing as a web page in the
                // browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
            }
        }
    }

    private void logoCustomSettings(ImageView logo) {
        logo.setImageResource(R.drawable.tanitim_okul_logo);
    }

    private void layoutCustomSettings(LinearLayoutCompat layoutCompat) {
        layoutCompat.setBackgroundColor(Color.WHITE);
    }
}
