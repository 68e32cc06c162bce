/*
 * Static helpers that keep the signed-in user's session in SharedPreferences and register the
 * device for push notifications. GetUserProfile rebuilds a UserProfile from the keys that
 * RegisterForSettings(prefs, profile) writes and ClearUserPreferences blanks; a missing or empty
 * TokenID means no one is logged in. subscribeAwsTopic derives up to four SNS topic names from a
 * profile, and starts an endpoint task when a device token exists but no endpoint ARN is stored.
 * createAwsTopic then, on a background thread, creates each topic, subscribes the endpoint and
 * Firebase, and records the subscription ARNs. Static fields carry the theme colours, plus the SNS
 * client and preferences that thread uses.
 */
package com.garvotec.edumobil.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.CreateTopicRequest;
import com.amazonaws.services.sns.model.CreateTopicResult;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.parse.ParseInstallation;
import com.garvotec.edumobil.AmazonSns.AWSCreateEndpointTask;
import com.garvotec.edumobil.AmazonSns.AWSManager;
import com.garvotec.edumobil.AmazonSns.AWSRemoveEndpointTask;
import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.login.LoginActivity;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;
import com.garvotec.edumobil.utils.PrefUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BusinessManager {
    /**
     * In-memory flag only. ClearUserPreferences resets the stored "isMultiProfile" preference but
     * does not touch this field.
     */
    public static boolean isMultiProfile = false;
    /**
     * Theme colour ids held only in memory; they read as 0 until their setters run.
     */
    private static int mCurrentAppColorID;
    private static int mCurrentAppLightColorID;

    /**
     * Shared with createAwsTopic's background thread, which reads the client and preferences and
     * reassigns both request fields on each topic.
     */
    private static AmazonSNSClient amazonSNSClient;
    private static SubscribeRequest amazonSubscribeRequest;
    private static CreateTopicRequest createAwsTopicRequest;
    /**
     * Assigned only in subscribeAwsTopic, so that method must run before createAwsTopic's thread
     * writes subscription ARNs here.
     */
    private static SharedPreferences sharedPreferences;

    public static void setCurrentAppColor(int colorID){
        mCurrentAppColorID = colorID;
    }
    public static void setCurrentAppLightColor(int colorID){
        mCurrentAppLightColorID = colorID;
    }
    public static int getCurrentAppColor(){
        return mCurrentAppColorID;
    }
    public static int getCurrentAppLightColor(){
        return mCurrentAppLightColorID;
    }

    /**
     * Returns null for null prefs, or when TokenID is absent (read as "NONE") or blank. Otherwise
     * it builds a profile from the stored strings, reading absent keys as "". The stored UserType
     * int is matched against parent, teacher and parent-teacher, and any other value becomes
     * USER_NONE. ParentIdentifier is not restored.
     */
    public static UserProfile GetUserProfile(SharedPreferences appPrefs){
        UserProfile userProfile = null;
        if(appPrefs != null){
            String tokenID = appPrefs.getString("TokenID", "NONE");
            if("NONE".equals(tokenID) || "".equals(tokenID)){
                userProfile = null;
            }
            else{
                String schoolName = appPrefs.getString("SchoolName", "");
                String userFullName = appPrefs.getString("UserFullName", "");
                String userMetaData = appPrefs.getString("UserMetaData", "");
                String domainTxt = appPrefs.getString("Domain", "");
                String UserIdentifier = appPrefs.getString("UserIdentifier", "");
                String userClass = appPrefs.getString("Class", "");
                String userClassIdentifier = appPrefs.getString("ClassIdentifier", "");

                int userProfileType = appPrefs.getInt("UserType", UserType.USER_NONE.getValue());

                UserType currentUserType = UserType.USER_NONE;
                if (UserType.USER_PARENT.getValue() == userProfileType) {
                    currentUserType = UserType.USER_PARENT;
                } else if (UserType.USER_TEACHER.getValue() == userProfileType) {
                    currentUserType = UserType.USER_TEACHER;
                } else if (UserType.USER_PARENT_TEACHER.getValue() == userProfileType) {
                    currentUserType = UserType.USER_PARENT_TEACHER;
                }

                userProfile = new UserProfile();
                userProfile.TokenID = tokenID;
                userProfile.Domain = domainTxt;
                userProfile.SchoolName = schoolName;
                userProfile.UserFullName = userFullName;
                userProfile.UserProfileType = currentUserType;
                userProfile.UserMetaData = userMetaData;
                userProfile.UserIdentifier = UserIdentifier;
                userProfile.Class = userClass;
                userProfile.ClassIdentifier = userClassIdentifier;
            }
        }
        return userProfile;
    }

    /**
     * Each session key is blanked, not removed, so a later GetUserProfile sees an empty TokenID
     * and returns null. Username is left as it was, and commit writes synchronously.
     */
    public static void ClearUserPreferences(SharedPreferences appPrefs) {
        if(appPrefs != null) {
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putString("TokenID", "");
            editor.putString("UserFullName", "");
            editor.putString("SchoolName", "");
            editor.putString("Domain", "");
            editor.putString("UserIdentifier", "");
            editor.putString("Class", "");
            editor.putString("ClassIdentifier", "");
            editor.putString("UserMetaData", "");
            editor.putBoolean("isMultiProfile", false);
            editor.putInt("UserType", UserType.USER_NONE.getValue());
            editor.commit();
        }
    }
    public static void RegisterForSettings(SharedPreferences appPrefs){
        // Initialize default values when no token has been stored yet
        if(appPrefs != null){
            String logInStatus = appPrefs.getString("TokenID", "NONE");
            if(logInStatus == "NONE"){
                SharedPreferences.Editor editor = appPrefs.edit();
                editor.putString("TokenID", "");
                editor.putString("UserFullName", "");
                editor.putString("SchoolName", "");
                editor.putInt("UserType", UserType.USER_NONE.getValue());
                editor.putString("Username", "");
                editor.putString("Domain", "");
                editor.putString("UserMetaData", "");
                // An empty GcmPrefToken makes subscribeAwsTopic skip creating an endpoint until a
                // real token is stored.
                editor.putString("GcmPrefToken","");
                editor.commit();
            }
        }
    }

    /**
     * Stores the value under Constants.PARAM_APPCONFIG, overwriting any earlier one; null prefs
     * are ignored.
     */
    public static void RegisterForAppConfigSettings(SharedPreferences appPrefs, String AppConfigVal){
        if(appPrefs != null){
                SharedPreferences.Editor editor = appPrefs.edit();
                editor.putString(Constants.PARAM_APPCONFIG, AppConfigVal);
                editor.commit();

        }
    }

    public static void RegisterForLoginSettings(SharedPreferences appPrefs){
        // Initialize default login values when no username has been stored yet
        if(appPrefs != null){
            String logInStatus = appPrefs.getString("Username", "NONE");
            if(logInStatus == "NONE"){
                SharedPreferences.Editor editor = appPrefs.edit();
                // These defaults are written only on first run; later logins overwrite them
                // through the three-argument overload.
                editor.putString("Username", "");
                editor.putString("Domain", "");

                editor.commit();
            }
        }
    }

    /**
     * Saves a logged-in profile under the keys GetUserProfile reads; nothing is written unless
     * both arguments are non-null. UserProfileType must also be non-null, since getValue is called
     * on it. ParentIdentifier is not saved.
     */
    public static void RegisterForSettings(SharedPreferences appPrefs, UserProfile userProfile){
        if(appPrefs != null && userProfile != null){
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putString("TokenID", userProfile.TokenID);
            editor.putString("UserFullName", userProfile.UserFullName);
            editor.putString("SchoolName", userProfile.SchoolName);
            editor.putString("Domain", userProfile.Domain);
            editor.putString("UserMetaData", userProfile.UserMetaData);
            editor.putString("UserIdentifier", userProfile.UserIdentifier);
            editor.putString("Class", userProfile.Class);
            editor.putString("ClassIdentifier", userProfile.ClassIdentifier);
            editor.putInt("UserType", userProfile.UserProfileType.getValue());
            editor.commit();
        }
    }


    /**
     * Any exception thrown while getting the installation or starting the background delete is
     * logged under "MOBIL_PUSH" and swallowed.
     */
    public static void DeleteInstallationForPushNotification() {
        try {
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.deleteInBackground();
        }
        catch (Exception ex) {
            Log.e("MOBIL_PUSH", "DeleteInstallationForPushNotification Error");

        }
    }

    /**
     * Overwrites the remembered username and domain whatever was stored before; null prefs are
     * ignored.
     */
    public static void RegisterForLoginSettings(SharedPreferences appPrefs, String username, String domain){
        if(appPrefs != null){
            String logInStatus = appPrefs.getString("Username", "");
            SharedPreferences.Editor editor = appPrefs.edit();
            editor.putString("Username", username);
            editor.putString("Domain", domain);
            editor.commit();
        }
    }
    /**
     * Returns "" both for null prefs and when no username was saved.
     */
    public static String GetLoggedInUsername(SharedPreferences appPrefs){
        if(appPrefs != null){
            return appPrefs.getString("Username", "");
        }
        return "";
    }
    /**
     * Sends a GET to the appusage endpoint on a new thread and ignores the response. The token is
     * appended to the query string as given, and errors are only printed, so the caller never
     * waits and never sees a failure.
     */
    public static void LogAppUsage(String tokenID){
        try {
            final String url = Constants.API_URL+"/appusage?tokenid="+tokenID;

            Thread t = new Thread(){
                public void run(){
                    try {
                        StringBuilder result = new StringBuilder();
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpResponse response = httpclient.execute(new HttpGet(url));
                        response.getStatusLine();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            };

            t.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts AWSRemoveEndpointTask with the stored endpoint ARN, passing "NONE" when none is
     * stored. It then opens LoginActivity and finishes the calling activity without waiting for
     * the task.
     */
    public static void unsubscribeFromAwsPushNotifications(AppCompatActivity activity){
        SharedPreferences prefs = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        String EndpointArn = prefs.getString(activity.getString(R.string.endpoint_arn), "NONE");
        new AWSRemoveEndpointTask(activity).execute(EndpointArn);
        Intent i = new Intent(activity, LoginActivity.class);
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * On first use, while the cached token is null, it is loaded from preferences into
     * CustomApplication; later calls return the cached value.
     */
    public static String getAccessToken(){
        if (CustomApplication.getAccessToken() == null) {
            CustomApplication.setAccessToken(PrefUtils.getAccessToken(CustomApplication.getContext()));
        }
        return CustomApplication.getAccessToken();
    }

    public static void subscribeAwsTopic(Context context, UserProfile userProfile, String awsTopic){

        // Stored in the static field because createAwsTopic's thread writes subscription ARNs
        // through it.
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("GcmPrefToken","");
        String endpointArn = sharedPreferences.getString(context.getString(R.string.endpoint_arn), "NONE");
        AWSCreateEndpointTask endpointTask = null;
        // An endpoint is requested only when a device token has been saved under GcmPrefToken.
        if(!TextUtils.isEmpty(token)) {
            // An ARN shorter than five characters, including the four-character "NONE" default,
            // counts as missing and triggers a new endpoint.
            if (endpointArn.length() < 5) {
                // created in the background: the topic thread waits for its ARN
                endpointTask = BusinessManager.createAwsEndpoint(context, token);
            }
        }

        String domain = "";
        String userIdentifier = "";
        String classIdentifier = "";

        // The four slots hold the domain, user, class and parent topics. Slots left as "" are
        // skipped by createAwsTopic.
        String[] createAWSTopicList = {"","","",""};

        // Dots become underscores, so "school.example" gives the prefix "school_example", which is
        // then joined to each identifier.
        domain = awsTopic.replace('.','_');
        userIdentifier = domain + userProfile.UserIdentifier;
        classIdentifier = domain + userProfile.ClassIdentifier;

        createAWSTopicList[0] = domain;
        createAWSTopicList[1] = userIdentifier;
        // A class topic is added only for parents and students; for other user types slot 2 stays
        // empty.
        if(userProfile.UserProfileType == UserType.USER_PARENT || userProfile.UserProfileType == UserType.USER_STUDENT){
            createAWSTopicList[2] = classIdentifier;
        }

        // For parents the parent identifier fills slot 3; classIdentifier is reused, but slot 2
        // already holds the class topic.
        if(userProfile.UserProfileType == UserType.USER_PARENT){
            classIdentifier = domain + userProfile.ParentIdentifier;
            createAWSTopicList[3] = classIdentifier;
        }

        BusinessManager.createAwsTopic(createAWSTopicList, endpointArn, endpointTask, context);

    }
    /**
     * Returns the started task, or null for an empty token. createAwsTopic calls get() on the
     * returned task to wait for the endpoint result.
     */
    public static AWSCreateEndpointTask createAwsEndpoint(Context context, String token){
        if(!TextUtils.isEmpty(token)){
            // The platform application ARN is a fixed prefix plus the aws_application_endpoint
            // string resource.
            String arn = "arn:aws:sns:us-west-2:YOUR_AWS_ACCOUNT_ID:app/GCM/"+context.getResources().getString(R.string.aws_application_endpoint);
            return (AWSCreateEndpointTask) new AWSCreateEndpointTask(context).execute(arn, token, context.getResources().getString(R.string.app_name));
        }
        return null;
    }
    /**
     * All network calls run on one new thread, handling the topics in slot order. Each slot's
     * index decides which preference key receives its subscription ARN.
     */
    public static void createAwsTopic(final String[] topicList, final String storedEndpointArn, final AWSCreateEndpointTask endpointTask, final Context context){
        amazonSNSClient = AWSManager.getSNSClient();
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    // When an endpoint task was started, this waits for it to finish. Otherwise
                    // the ARN read from preferences is used, which may be "NONE".
                    CreatePlatformEndpointResult created = endpointTask != null ? endpointTask.get() : null;
                    String endpointArn = created != null ? created.getEndpointArn() : storedEndpointArn;
                    for (int i = 0; i < topicList.length; i++) {
                        // Unused (empty) topic slots are skipped
                        if (topicList[i].length() > 4) {
                            createAwsTopicRequest = new CreateTopicRequest(topicList[i]);
                            CreateTopicResult createTopicResult = amazonSNSClient.createTopic(createAwsTopicRequest);
                            amazonSubscribeRequest = new SubscribeRequest()
                                    .withTopicArn(createTopicResult.getTopicArn())
                                    .withProtocol("application")
                                    .withEndpoint(endpointArn);
                            SubscribeResult subscribeResult = amazonSNSClient.subscribe(amazonSubscribeRequest);
                            // Firebase is subscribed to the same topic name; the outcome of its
                            // completion callback is not stored anywhere.
                            FirebaseMessaging.getInstance().subscribeToTopic(topicList[i]).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (!task.isSuccessful()) {
                                        String msg = "Error";
                                    } else {
                                        String msg = "Success";
                                    }
                                }
                            });
                            // The slot index picks the key: 0 is the domain, 1 the user
                            // identifier, 2 the class identifier and 3 the parent identifier, each
                            // named by a string resource.
                            if (i == 0) {
                                sharedPreferences.edit().putString(context.getResources().getString(R.string.updated_domain), subscribeResult.getSubscriptionArn()).commit();
                            }
                            if (i == 1) {
                                sharedPreferences.edit().putString(context.getResources().getString(R.string.updated_user_identifier), subscribeResult.getSubscriptionArn()).commit();
                            }
                            if (i == 2) {
                                sharedPreferences.edit().putString(context.getResources().getString(R.string.updated_class_identifier), subscribeResult.getSubscriptionArn()).commit();
                            }
                            if (i == 3) {
                                sharedPreferences.edit().putString(context.getResources().getString(R.string.updated_parent_identifier), subscribeResult.getSubscriptionArn()).commit();
                            }
                            // Also maps the topic ARN itself to its subscription ARN, so a
                            // subscription can be looked up by its topic.
                            sharedPreferences.edit().putString(createTopicResult.getTopicArn(), subscribeResult.getSubscriptionArn()).commit();
                        }
                    }
                } catch (Exception ex) {
                    // Any failure, including a failed endpoint task, skips the remaining slots and
                    // is only printed.
                    ex.printStackTrace();
                }
            }
        });
        t.start();
    }
}
