/*
 * Shows the replies to one homework, lets a student add a reply with an optional attachment or
 * delete an existing one, and lets the user open, save or share a reply's attachment. onCreate
 * picks the list to load by user type: teachers get the replies for the homework and student ids
 * passed in the intent with the add button hidden, while others get their own replies. ShowDialog
 * serves both adding (null model) and viewing or deleting (a list item), and the static attachment
 * fields carry the current attachment between that dialog, the submit handler and the open, save
 * and share actions. Every successful add or delete reloads the list through FetchHomeworkreply,
 * which replaces the adapter.
 */
package com.garvotec.edumobil.modules.homework;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ShareCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.AddNewReplyRequestModel;
import com.garvotec.edumobil.model.AttachmentType;
import com.garvotec.edumobil.model.HomeworkReplyResultModel;
import com.garvotec.edumobil.model.HomeworkReplyTeacherResultModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;
import com.garvotec.edumobil.utils.AttachmentUploadTask;
import com.garvotec.edumobil.utils.FileUtil;
import com.garvotec.edumobil.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

/**
 * Screen for one homework's replies; list loading, the reply dialog and attachment handling all
 * run on the main thread except the retrofit calls and the DownloadFile task.
 */
public class HomeworkReplyActivity extends AppCompatActivity {

    /**
     * Receives a new adapter after each successful fetch, so items always mirror the last list
     * returned by the server.
     */
    private ListView listView;
    RetroInterface retroInterface;

    /**
     * Filled only from a fetch response body, so it stays null until the first fetch succeeds;
     * item clicks index into it by position.
     */
    private ArrayList<HomeworkReplyResultModel> replies;
    private ArrayList<HomeworkReplyTeacherResultModel> teacherReplies;

    UserProfile profile;

    private AppCompatTextView textViewTitle;
    private RoundedImageView mAttachmentImage;
    private AppCompatTextView mAttachmentText;

    /**
     * Static attachment state (name, content type, relative path or URL) shared by the dialog, the
     * submit handler and the open, save and share actions. ShowDialog clears it on every open and
     * fills it only when viewing a reply that has an attachment; submit sends whatever it holds at
     * that moment.
     */
    public static String replyEkiAdi = "";
    public static String replyEkiContentType = "";
    public static String replyEkiRelativePath = "";
    /**
     * Taken from the "HomeworkId" intent extra and sent with every list fetch and every new reply.
     */
    private String mHomeworkID;
    /**
     * Set from the "StudentId" intent extra only for teachers, and used only by
     * FetchTeacherHomeworkreply.
     */
    private String mStudentID;

    /**
     * Path and file name of the file last picked for a new reply, set by either the image picker
     * result or the document chooser and then handed to AttachmentUploadTask.
     */
    private String fileLocalPath;
    private String fileLocalName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_homework_reply);

        // The user profile read from these preferences supplies the user type that decides which
        // list loads, and the token sent on every API call.
        SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        String appConfigJson = preferences.getString(Constants.PARAM_APPCONFIG, "");

        profile = BusinessManager.GetUserProfile(preferences);
        mHomeworkID = getIntent().getStringExtra("HomeworkId");

        // Runs after setContentView and makes this window fullscreen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppCompatImageView imageViewBack = findViewById(R.id.imgViewBack);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Button btnAddReplyHomework = findViewById(R.id.btnAddReplyHomework);

        listView = findViewById(R.id.listView);
        // Opens the reply dialog in view mode for the tapped item; this relies on the adapter
        // having been built from the same replies list, so positions match.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                HomeworkReplyResultModel model = replies.get(position);

                ShowDialog(model);
            }
        });

        btnAddReplyHomework.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowDialog(null);
            }
        });

        // Teachers cannot add replies here, so the add button is hidden and the teacher list,
        // filtered by student, is loaded instead of the user's own replies.
        if (profile.UserProfileType == UserType.USER_TEACHER) {
            mStudentID = getIntent().getStringExtra("StudentId");
            btnAddReplyHomework.setVisibility(View.GONE);
            FetchTeacherHomeworkreply();

        } else
            FetchHomeworkreply();
    }

    /**
     * Lets the user choose between the image/video picker, whose result comes back through
     * onActivityResult, and a file chooser for documents, whose result is handled in its dismiss
     * listener.
     */
    public void onReplyAttachmentImageClicked(View view) {
        final String[] pickTypes = {getString(R.string.select_photo_video), getString(R.string.select_document)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_one);
        builder.setItems(pickTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Single-select picker that also lists videos; only the first returned item is
                    // used anyway.
                    ImagePicker.create(HomeworkReplyActivity.this)
                            .includeVideo(true)
                            .folderMode(true)
                            .single() // single mode
                            .start();
                } else if (which == 1) {
                    // Paths ticked in the chooser; it must be final because the chooser and
                    // dismiss listeners both capture it.
                    final ArrayList<Object> paths = new ArrayList<>();
                    ChooserDialog chooserDialog = new ChooserDialog(HomeworkReplyActivity.this)
                            .withStartFile(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .withChosenListener(new ChooserDialog.Result() {
                                @Override
                                public void onChoosePath(String path, File pathFile) {


                                    // Choosing a directory only logs the current selection; only
                                    // files are added or removed.
                                    if (pathFile.isDirectory()) {
                                        Log.e("FILEs", "list : " + paths);
                                    } else {

                                        // Picking the same file twice toggles it: choosing a.pdf
                                        // adds it, choosing it again removes it, leaving the list
                                        // empty so nothing is uploaded on dismiss.
                                        if (paths.contains(path)) {
                                            paths.remove(path);
                                        } else
                                            paths.add(path);
                                    }
                                }
                            })

                            .withOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Work happens only when the chooser closes, and only the
                                    // first collected path is used, even if several were ticked.
                                    if (paths.size() > 0) {
                                        fileLocalPath = paths.get(0).toString();
                                        fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/") + 1);

                                        // Trims anything before the last "/storage" segment, e.g.
                                        // "/mnt/x/storage/emulated/0/Docs/a.pdf" becomes
                                        // "/storage/emulated/0/Docs/a.pdf", while the name is
                                        // still "a.pdf".
                                        if (fileLocalPath.contains("/storage")) {
                                            fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
                                        }

                                        mAttachmentImage.setImageResource(R.drawable.doc_large);
                                        mAttachmentText.setText(fileLocalName);

                                        // Starts uploading the chosen document right away, after
                                        // the preview shows the generic document icon and the file
                                        // name.
                                        AttachmentUploadTask task = new AttachmentUploadTask(HomeworkReplyActivity.this, fileLocalPath, fileLocalName, false, 0);
                                        task.execute();
                                    }
                                }
                            })
                            .withStringResources(getResources().getString(R.string.title_choose_file),
                                    getResources().getString(R.string.okay),
                                    getResources().getString(R.string.cancel));
                    chooserDialog.build().show();
                }
            }
        });

        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only image picker results are handled; any other request code just goes on to the
        // superclass.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {

            List<Image> images = ImagePicker.getImages(data);

            // An empty selection, such as a cancelled picker, leaves the preview and the stored
            // path untouched.
            if (images.size() > 0) {
                fileLocalPath = images.get(0).getPath();
                fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/") + 1);

                // Same trim as in the document chooser: the path keeps only its part from the last
                // "/storage" onward.
                if (fileLocalPath.contains("/storage")) {

                    fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));

                }

                // Images get a full bitmap preview decoded from the trimmed path, and videos get a
                // player icon; any other type keeps the current preview but still updates the path
                // and is uploaded below.
                if (FileUtil.isImageFile(fileLocalPath)) {

                    Bitmap bitmap = BitmapFactory.decodeFile(fileLocalPath);
                    mAttachmentImage.setImageBitmap(bitmap);
                    mAttachmentText.setText(fileLocalName);

                } else if (FileUtil.isVideoFile(fileLocalPath)) {

                    mAttachmentImage.setImageResource(R.drawable.video_player);
                    mAttachmentText.setText(fileLocalName);

                }

                // Uploads the picked file whatever its type, using the same task as document
                // uploads but with a different last argument.
                AttachmentUploadTask task = new AttachmentUploadTask(this, fileLocalPath, fileLocalName, false, 3);
                task.execute();

            }
        }

        // Called for every result, handled or not, so other consumers still receive theirs.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Builds the reply dialog: a null model means "add a new reply", a non-null model shows that
     * reply read-only with a delete button. It also rebinds the attachment preview fields to this
     * dialog's views, so later picker results update the dialog opened last.
     */
    private void ShowDialog(HomeworkReplyResultModel model) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_homework_reply);

        // Clearing the shared attachment state here stops a new reply from inheriting the
        // attachment of a reply viewed earlier.
        replyEkiAdi = "";
        replyEkiContentType = "";
        replyEkiRelativePath = "";

        mAttachmentImage = (RoundedImageView) dialog.findViewById(R.id.attachmentImage);
        mAttachmentText = (AppCompatTextView) dialog.findViewById(R.id.attachmentText);
        textViewTitle = dialog.findViewById(R.id.textViewTitle);
        LinearLayoutCompat attachmentLayout = dialog.findViewById(R.id.attachmentLayout);

        // When an existing reply has no attachment path, the attachment area is hidden; in add
        // mode it always stays visible.
        if (model != null && (model.getAttachmentPath() == null || model.getAttachmentPath().isEmpty()))
            attachmentLayout.setVisibility(View.GONE);


            EditText txtDescription = dialog.findViewById(R.id.txtDescription);
            RoundedImageView imageAttachment = dialog.findViewById(R.id.attachmentImage);


            // In add mode a tap picks a new file to attach; in view mode it offers the actions for
            // the existing attachment.
            imageAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (model == null) {
                        onReplyAttachmentImageClicked(v);

                    } else
                        onAttachmentImageClicked(v);
                }
            });


            AppCompatImageView imageViewBack = dialog.findViewById(R.id.imageViewBack);
            imageViewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button btnAddReplyHomework = dialog.findViewById(R.id.btnAddReplyHomework);
            // Viewing an existing reply turns the button into a red delete button and makes the
            // description read-only.
            if (model != null) {
                btnAddReplyHomework.setText(getResources().getString(R.string.delete_Reply));
                btnAddReplyHomework.setBackgroundColor(Color.RED);

                txtDescription.setEnabled(false);

            }

            // Teachers never get the add or delete button in this dialog, so they can only view
            // replies.
            if (profile.UserProfileType == UserType.USER_TEACHER) {

                btnAddReplyHomework.setVisibility(View.GONE);


            }

            btnAddReplyHomework.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Delete sends the reply id and closes at once; the list refreshes later, when
                    // the delete call succeeds.
                    if (model != null) {

                        DeleteHomeworkreply(model.getHomeworkStudentReplyID());
                        dialog.dismiss();

                    } else {

                        // An empty description only shows a toast and keeps the dialog open; an
                        // attachment alone is not enough to send a reply.
                        if (txtDescription.getText().toString().isEmpty() == false) {

                            // The attachment fields come from the shared static state, so a reply
                            // with no attachment sends the empty strings set when the dialog
                            // opened.
                            AddNewReplyRequestModel replyRequestModel = new AddNewReplyRequestModel();
                            replyRequestModel.setAttachmentName(replyEkiAdi);
                            replyRequestModel.setAttachmentPath(replyEkiRelativePath);
                            replyRequestModel.setAttachmentType(replyEkiContentType);
                            replyRequestModel.setDescription(txtDescription.getText().toString());
                            replyRequestModel.setHomeworkID(mHomeworkID);

                            SendHomeworkreply(replyRequestModel);
                            dialog.dismiss();


                        } else
                            Toast.makeText(HomeworkReplyActivity.this, getResources().getString(R.string.fillReplyMessage), Toast.LENGTH_SHORT).show();
                    }
                }


            });

            if (model == null) {

                textViewTitle.setText(getResources().getString(R.string.AddNewReply));


            } else {

                txtDescription.setText(model.getDescription());
                txtDescription.setEnabled(false);
                textViewTitle.setText(getResources().getString(R.string.Reply));
                btnAddReplyHomework.setText(getResources().getString(R.string.DeleteReply));
                btnAddReplyHomework.setBackgroundColor(Color.RED);


                // Copies the reply's attachment into the shared state so the open, save and share
                // actions in onAttachmentImageClicked act on this reply.
                if (model.getAttachmentPath() != null && !model.getAttachmentPath().isEmpty()) {

                    replyEkiAdi = model.getAttachmentName();
                    replyEkiContentType = model.getAttachmentType();
                    replyEkiRelativePath = model.getAttachmentPath();

                    mAttachmentText.setText(model.getAttachmentName());

                    // Image attachments are loaded from their path by Glide, bypassing the memory
                    // cache and showing a placeholder until loading completes.
                    if (model.getAttachmentType() != null && model.getAttachmentType().equalsIgnoreCase(AttachmentType.IMAGE.toString())) {
                        //resim

                        Glide.with(HomeworkReplyActivity.this)
                                .load(model.getAttachmentPath())
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .skipMemoryCache(true)
                                .placeholder(R.drawable.add_large)
                                .into(mAttachmentImage);

                    } else if (model.getAttachmentType() != null && !model.getAttachmentType().isEmpty() && !model.getAttachmentType().equalsIgnoreCase(AttachmentType.NONE.toString()) && !model.getAttachmentType().equalsIgnoreCase("null")) {
                        // A type that is non-empty and neither NONE nor the literal text "null"
                        // gets an icon for video or document; any other such type keeps the
                        // layout's default image.
                        if (model.getAttachmentType() != null && model.getAttachmentType().equalsIgnoreCase(AttachmentType.VIDEO.toString())) {
                            ////video

                            mAttachmentImage.setImageResource(R.drawable.video_player);

                        } else if (model.getAttachmentType() != null && model.getAttachmentType().equalsIgnoreCase(AttachmentType.DOCUMENT.toString())) {

                            mAttachmentImage.setImageResource(R.drawable.doc_large);

                        }

                    } else {
                        // A missing, NONE or "null" type is shown as "no attachment", even though
                        // a path is present.
                        mAttachmentImage.setImageResource(R.drawable.hide_large);

                        mAttachmentText.setText(R.string.messages_no_attachment);
                    }


                }


            }
            // The size is applied after show, overriding the window attributes so the dialog spans
            // the screen width and wraps its content height.
            dialog.show();
            setDialogSizeWithScreen(dialog);

        }

    /**
     * Posts a new reply with the user's token; on success the body is ignored and the user's own
     * reply list is reloaded, while errors go only to the base callback handling.
     */
    public void SendHomeworkreply(AddNewReplyRequestModel request) {
        retroInterface = RetroClient.getClient().create(RetroInterface.class);

        retroInterface.addHomeworkReply(profile.TokenID, request)
                .enqueue(new EDUCallback<Boolean>(null) {
                    @Override
                    public void onSuccess(Response<Boolean> response) {

                        Boolean result = response.body();

                        FetchHomeworkreply();

                    }

                    @Override
                    protected void onAPIError(String message, String stackTrace) {
                        super.onAPIError(message, stackTrace);
                    }

                    @Override
                    protected void onSystemError(Throwable e) {
                        super.onSystemError(e);
                    }
                });
    }

    /**
     * Deletes a reply by id with the user's token; on success the user's own reply list is
     * reloaded, and errors go only to the base callback handling.
     */
    public void DeleteHomeworkreply(String homeworkReplyID) {
        retroInterface = RetroClient.getClient().create(RetroInterface.class);

        retroInterface.DeleteHomeworkReply(profile.TokenID, homeworkReplyID)
                .enqueue(new EDUCallback<Object>(null) {
                    @Override
                    public void onSuccess(Response<Object> response) {

                        Object result = response.body();

                        FetchHomeworkreply();
                    }

                    @Override
                    protected void onAPIError(String message, String stackTrace) {
                        super.onAPIError(message, stackTrace);
                    }

                    @Override
                    protected void onSystemError(Throwable e) {
                        super.onSystemError(e);
                    }
                });
    }

    /**
     * Loads the user's replies for mHomeworkID and replaces both the replies list and the adapter
     * with the response.
     */
    public void FetchHomeworkreply() {
        retroInterface = RetroClient.getClient().create(RetroInterface.class);

        retroInterface.GetHomeworkReplyList(profile.TokenID, mHomeworkID)
                .enqueue(new EDUCallback<ArrayList<HomeworkReplyResultModel>>(null) {
                    @Override
                    public void onSuccess(Response<ArrayList<HomeworkReplyResultModel>> response) {

                        replies = response.body();
                        HomeworkReplyAdapter adapter = new HomeworkReplyAdapter(HomeworkReplyActivity.this, replies);

                        listView.setAdapter(adapter);

                    }

                    @Override
                    protected void onAPIError(String message, String stackTrace) {
                        super.onAPIError(message, stackTrace);
                    }

                    @Override
                    protected void onSystemError(Throwable e) {
                        super.onSystemError(e);
                    }
                });
    }

    /**
     * Teacher variant of the fetch: it also passes mStudentID and fills the same replies list and
     * adapter type as the student fetch.
     */
    public void FetchTeacherHomeworkreply() {
        retroInterface = RetroClient.getClient().create(RetroInterface.class);

        retroInterface.GetHomeworkReplyTeacherList(profile.TokenID, mHomeworkID, mStudentID)
                .enqueue(new EDUCallback<ArrayList<HomeworkReplyResultModel>>(null) {
                    @Override
                    public void onSuccess(Response<ArrayList<HomeworkReplyResultModel>> response) {

                        replies = response.body();
                        HomeworkReplyAdapter adapter = new HomeworkReplyAdapter(HomeworkReplyActivity.this, replies);

                        listView.setAdapter(adapter);

                    }

                    @Override
                    protected void onAPIError(String message, String stackTrace) {
                        super.onAPIError(message, stackTrace);
                    }

                    @Override
                    protected void onSystemError(Throwable e) {
                        super.onSystemError(e);
                    }
                });
    }

    /**
     * Does nothing unless the shared path is set and is not the literal text "null"; otherwise it
     * offers open or download.
     */
    public void onAttachmentImageClicked(View view) {

        if (replyEkiRelativePath != null && !replyEkiRelativePath.isEmpty() && !replyEkiRelativePath.equalsIgnoreCase("null")) {

            final String[] pickTypes = {getString(R.string.select_open_file), getString(R.string.select_download_file)};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.select_one);
            builder.setItems(pickTypes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Index 0 opens the attachment with another app and index 1 downloads it to
                    // device storage; the options array has only these two entries.
                    if (which == 0) {

                        openAttachment();

                    } else if (which == 1) {

                        saveFileToDevice();

                    } else if (which == 2) {

                        shareFile();

                    }
                }

            });
            builder.show();
        }
    }

    /**
     * Shares the attachment's path or URL as plain text through the system chooser, not the file's
     * contents.
     */
    private void shareFile() {
        ShareCompat.IntentBuilder
                .from(this)
                .setType("text/plain")
                .setChooserTitle(R.string.select_share_file)
                .setText(replyEkiRelativePath)
                .startChooser();
    }

    /**
     * Downloads the attachment only when external storage is present and write permission is
     * granted; otherwise the user sees a toast about the missing card.
     */
    private void saveFileToDevice() {

        if (Utils.isSDCardPresent()) {

            Dexter.withActivity(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {

                    // If any permission is denied, the listener does nothing, so the download
                    // silently does not start.
                    if (report.areAllPermissionsGranted()) {
                        new DownloadFile().execute(replyEkiRelativePath);
                    }

                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Continues the permission request instead of showing a custom rationale.
                    token.continuePermissionRequest();
                }
            }).check();

        } else
            Toast.makeText(getApplicationContext(), "SD Card not found", Toast.LENGTH_LONG).show();
    }

    /**
     * Picks a MIME type by substring search of the attachment name, first match wins in this
     * order: e.g. "song.mp3" opens as "audio/x-wav", "photo.png" as "image/jpeg", and "a.pdf.txt"
     * as PDF because the PDF check comes first.
     */
    private void openAttachment() {

        if (replyEkiAdi.contains(".pdf")) {
            openInIntent("application/pdf");
        } else if (replyEkiAdi.contains(".wav") || replyEkiAdi.contains(".mp3")) {
            openInIntent("audio/x-wav");
        } else if (replyEkiAdi.contains(".gif")) {
            openInIntent("image/gif");
        } else if (replyEkiAdi.contains(".jpg") || replyEkiAdi.contains(".jpeg") || replyEkiAdi.contains(".png")) {
            openInIntent("image/jpeg");
        } else if (replyEkiAdi.contains(".txt")) {
            openInIntent("text/plain");
        } else if (replyEkiAdi.contains(".3gp") || replyEkiAdi.contains(".mpg") || replyEkiAdi.contains(".mpeg") || replyEkiAdi.contains(".mpe") || replyEkiAdi.contains(".mp4") || replyEkiAdi.contains(".avi")) {
            openInIntent("video/*");
        } else {
            // For unknown types, setAction replaces the action given in the constructor, so this
            // becomes a plain ACTION_VIEW on the parsed URL with no MIME type.
            Intent intent = new Intent("android.intent.category.BROWSABLE", Uri.parse(replyEkiRelativePath));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }
    }

    /**
     * Views the attachment URL with the given MIME type; Android then chooses the app that opens
     * it.
     */
    private void openInIntent(String type) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(replyEkiRelativePath), type);
        startActivity(intent);
    }

    /**
     * Copies the dialog's current window attributes and then overrides only the width (full
     * screen) and height (wrap content).
     */
    private void setDialogSizeWithScreen(Dialog dialog) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Downloads one URL to a fixed folder under external storage in the background, shows progress
     * in a horizontal dialog and then shows the result in an alert. Field values are set in
     * doInBackground and used only within this task.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private String folder;
        private String fileName;

        private boolean isDownloaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A non-cancelable progress dialog blocks the screen until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(HomeworkReplyActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {

                URL url = new URL(strings[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The content length comes from one connection, while the bytes are read through a
                // separate stream opened by url.openStream, buffered in 8192-byte chunks.
                int lenghtOfFile = connection.getContentLength();
                inputStream = new BufferedInputStream(url.openStream(), 8192);

                String timeStamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
                // The file name is the URL text after its last '/', e.g. ".../files/Odev.PDF"
                // gives "Odev.PDF".
                fileName = strings[0].substring(strings[0].lastIndexOf('/') + 1, strings[0].length());
                // Lowercases the name and replaces several accented letters with plain ASCII
                // letters, so "Odev.PDF" becomes "odev.pdf".
                fileName = fileName.toLowerCase().replace("Ç", "c").replace("Ğ", "g").replace("Ö", "o").replace("Ü", "u").replace("Ş", "s").
                        replace("İ", "i").replace("ı", "i").replace("I", "i").replace("İ", "i").replace("ç", "c").replace("ğ", "g").
                        replace("ö", "o").replace("ü", "u").replace("ş", "s");
                // Prefixing the timestamp and an underscore keeps repeated downloads of the same
                // URL from overwriting each other.
                fileName = timeStamp + "_" + fileName;
                folder = Environment.getExternalStorageDirectory() + File.separator + "Eduwiser/";

                //create folder if it does not exist
                File directory = new File(folder);
                // The folder is created with any missing parents before the output stream is
                // opened, since FileOutputStream does not create folders.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                outputStream = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                // Progress is the percentage of bytes read so far: after 51200 of 102400 bytes it
                // publishes "50", which onProgressUpdate parses back into an int.
                while ((count = inputStream.read(data)) != -1) {

                    total += count;
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    outputStream.write(data, 0, count);

                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();

                // On success the streams are already closed and the returned message shows the
                // full saved path.
                return getString(R.string.downloaded_at) + "\n\n" + folder + fileName;

            } catch (Exception e) {

                // Any failure (bad URL, network, file creation) is logged and both streams are
                // closed quietly, then the generic failure text below is returned.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                FileUtil.closeQuietly(outputStream, inputStream);

            }

            return "Something went wrong";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the main thread with the percentage string published in doInBackground.
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(String message) {

            // Closes the progress dialog and shows either the saved path or the failure text in an
            // alert with a single OK button.
            progressDialog.dismiss();

            AlertDialog alertDialog = new AlertDialog.Builder(HomeworkReplyActivity.this).create();
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();

        }
    }

}
