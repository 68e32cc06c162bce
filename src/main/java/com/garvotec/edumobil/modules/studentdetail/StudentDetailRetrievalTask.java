/*
 * Fetches one student's detail record and profile photo off the main thread and shows them in a
 * dialog. onPreExecute puts up a progress dialog that cannot be cancelled. doInBackground issues
 * the detail GET and then, only when that yields a record, a second GET for the photo using the
 * same two query values. onPostExecute dismisses the progress dialog and builds the detail dialog
 * from the result. The m_AlertView field carries the progress dialog from the first step to the
 * last, and a null record ends the task with no detail dialog.
 */
package com.garvotec.edumobil.modules.studentdetail;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.StudentDetailInformation;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class StudentDetailRetrievalTask extends AsyncTask<String, Void, StudentDetailInformation> {

    /**
     * Both base URLs end in the tokenid parameter so doInBackground can append the first argument
     * directly and then add ogrenciid; for example, token abc and id 42 give API_URL +
     * /studentdetail?tokenid=abc&ogrenciid=42.
     */
    private final String m_ApiUrl = Constants.API_URL + "/studentdetail?tokenid=";
    private final String m_PhotoUrl = Constants.API_URL + "/profile?tokenid=";
    /**
     * Created in onPreExecute and dismissed in onPostExecute; the null check there covers the
     * field never having been set.
     */
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    public StudentDetailRetrievalTask(FragmentActivity activity) {
        mFragmentActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate and not cancelable, so the back button cannot close it and the user waits
        // until onPostExecute dismisses it.
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    // arg0: TokenID, arg1: OgrenciID
    @Override
    protected StudentDetailInformation doInBackground(String... strings) {
        // The photo request is skipped when the detail request returns null, so a missing record
        // never costs a second call; a failed photo alone leaves OgrenciResim null, which
        // onPostExecute replaces with the profilex drawable.
        StudentDetailInformation detail = GetStudentDetail(m_ApiUrl + strings[0] + "&ogrenciid=" + strings[1]);
        if (detail != null) {
            detail.OgrenciResim = GetStudentPhoto(m_PhotoUrl + strings[0] + "&ogrenciid=" + strings[1]);
        }
        return detail;
    }

    @Override
    protected void onPostExecute(StudentDetailInformation detail) {
        try {
            // Dismissed first so the spinner goes away even when detail is null or building the
            // dialog throws.
            if (m_AlertView != null)
                m_AlertView.dismiss();

            if (detail != null) {
                // The parent is null because the view becomes the content of the AlertDialog
                // rather than being attached to a container.
                View view = LayoutInflater.from(mFragmentActivity).inflate(R.layout.dialog_student_detail, null);

                ImageView photo = view.findViewById(R.id.studentDetailPhoto);
                if (detail.OgrenciResim != null) {
                    photo.setImageBitmap(detail.OgrenciResim);
                } else {
                    photo.setImageResource(R.drawable.profilex);
                }

                ((TextView) view.findViewById(R.id.studentDetailNo)).setText(
                        mFragmentActivity.getString(R.string.student_detail_no, detail.OgrenciNo));
                ((TextView) view.findViewById(R.id.studentDetailClass)).setText(
                        mFragmentActivity.getString(R.string.student_detail_class, detail.OgrenciSube));
                ((TextView) view.findViewById(R.id.studentDetailAbsence)).setText(
                        mFragmentActivity.getString(R.string.student_detail_absence, detail.Devamsizlik));
                ((TextView) view.findViewById(R.id.studentDetailHomeworkDone)).setText(
                        mFragmentActivity.getString(R.string.student_detail_homework_done, detail.OdevYapilan));
                ((TextView) view.findViewById(R.id.studentDetailHomeworkNotDone)).setText(
                        mFragmentActivity.getString(R.string.student_detail_homework_not_done, detail.OdevYapilmayan));
                ((TextView) view.findViewById(R.id.studentDetailParent)).setText(
                        mFragmentActivity.getString(R.string.student_detail_parent, detail.VeliAdi));
                ((TextView) view.findViewById(R.id.studentDetailParentPhone)).setText(
                        mFragmentActivity.getString(R.string.student_detail_parent_phone, detail.VeliTel));

                // Each field above is formatted through a string resource that takes the value as
                // its argument; the student's name becomes the dialog title, and the close button
                // has no listener, so it only dismisses the dialog.
                new AlertDialog.Builder(mFragmentActivity)
                        .setTitle(detail.OgrenciAdi)
                        .setView(view)
                        .setPositiveButton(R.string.close, null)
                        .show();
            }
        } catch (Exception ex) {
            // Any exception while inflating or filling the dialog is shown as a short toast with
            // the exception's message, using the application context.
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Performs a blocking GET and joins the body's lines into one string; dropping the line breaks
     * does not affect JSON parsing. Returns null when the status differs from Constants.HTTP_OK,
     * when the body is the word null, or when any exception occurs, including a missing key or
     * wrong type, because getString and getInt throw JSONException.
     */
    private StudentDetailInformation GetStudentDetail(String url) {
        StudentDetailInformation detail = null;
        try {
            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String resultStr = builder.toString();
                // A body of null in any letter case counts as no record; JSONObject would reject
                // that text anyway and land in the catch with the same null result.
                if (!resultStr.equalsIgnoreCase("null")) {
                    JSONObject object = new JSONObject(resultStr);
                    detail = new StudentDetailInformation();
                    detail.OgrenciID = object.getString("OgrenciID");
                    detail.OgrenciAdi = object.getString("OgrenciAdi");
                    // OgrenciNo, Devamsizlik, OdevYapilan and OdevYapilmayan are read as integers;
                    // getInt also accepts numeric strings, and a non-numeric value throws and
                    // discards the whole record.
                    detail.OgrenciNo = object.getInt("OgrenciNo");
                    detail.OgrenciSube = object.getString("OgrenciSube");
                    detail.Devamsizlik = object.getInt("Devamsizlik");
                    detail.OdevYapilan = object.getInt("OdevYapilan");
                    detail.OdevYapilmayan = object.getInt("OdevYapilmayan");
                    detail.VeliAdi = object.getString("VeliAdi");
                    detail.VeliTel = object.getString("VeliTel");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return detail;
    }

    /**
     * Decodes the response stream straight into a Bitmap; it returns null on a non-OK status, on
     * an exception, or on data BitmapFactory cannot decode, and onPostExecute then shows the
     * default drawable.
     */
    private Bitmap GetStudentPhoto(String url) {
        Bitmap photo = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);

            if (response.getStatusLine().getStatusCode() == Constants.HTTP_OK) {
                InputStream content = response.getEntity().getContent();
                photo = BitmapFactory.decodeStream(content);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return photo;
    }
}
