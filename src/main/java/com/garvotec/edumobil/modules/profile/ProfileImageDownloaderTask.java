/*
 * Downloads the profile picture on a background thread and shows it in the ProfileImage view of
 * the given activity. The first execute argument is appended to the URL as the token, without
 * encoding. A non-OK status, a decode failure or an exception yields null, and a null bitmap
 * leaves the view as it was.
 */
package com.garvotec.edumobil.modules.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.types.Constants;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProfileImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
    private final String m_ApiUrl = Constants.API_URL + "/profile?tokenid=";
    private FragmentActivity mFragmentActivity = null;

    public ProfileImageDownloaderTask(FragmentActivity activity) {
        mFragmentActivity = activity;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Executing with no arguments throws here, before any request is made.
        return GetProfileImage(m_ApiUrl + params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The view is looked up only after the download finishes, so a screen without ProfileImage
        // simply gets no image.
        ImageView imageView = (ImageView) mFragmentActivity.findViewById(R.id.ProfileImage);
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    private Bitmap GetProfileImage(String url) {
        Bitmap bitmap = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == Constants.HTTP_OK) {
                InputStream content = response.getEntity().getContent();
                bitmap = BitmapFactory.decodeStream(content);
                content.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }
}
