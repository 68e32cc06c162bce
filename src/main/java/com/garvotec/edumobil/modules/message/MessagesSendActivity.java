/*
 * Activity for writing and sending a message to recipients chosen in selection screens. A spinner
 * entry starts a teacher or parent selection activity. Its result fills mSelectedUserIDs, the
 * recipient text and MesageSentTypeTeacherParent (1 for teachers, 2 for parents). Each attachment
 * picker sets fileLocalPath and fileLocalName, shows a preview and starts AttachmentUploadTask at
 * once. sendMessage copies the static attachment fields, which onCreate clears, into a
 * MessageModel and passes it to MessagesSendingTask along with the stored token.
 */
package com.garvotec.edumobil.modules.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.gson.Gson;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;
import com.garvotec.edumobil.utils.AttachmentUploadTask;
import com.garvotec.edumobil.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessagesSendActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener
{
	/**
	 * Request codes tell the results apart in onActivityResult, so they must stay distinct.
	 */
	private static int TEACHER_SELECTION_CODE = 1;
	private static int PARENT_SELECTION_CODE = 2;
	private static int REQUEST_CODE_DOC_PICKER = 3;
	private static int REQUEST_CODE_IMAGE_VIDEO_PICKER = 4;

	private AppCompatTextView mMessageTos;
	/**
	 * Recipient names from the last named selection; sendMessage copies it into MessageTo.
	 */
	private String mMessageTosStr;
	private AppCompatButton mCancelDestinationsButton;
	/**
	 * Recipient IDs; when null or empty, sendMessage does nothing.
	 */
	private List<String> mSelectedUserIDs;
	private AppCompatSpinner mSpinner;

	// Attachment

	public static String mesajEkiRelativePath = "";
	public static String mesajEkiAdi = "";
	public static String mesajEkiContentType = "";
	/**
	 * The most recently created instance, handed to every AttachmentUploadTask.
	 */
	static AppCompatActivity topActivity;

	/**
	 * 1 sends to teacher destinations, 2 to parent destinations; the default 0 sets neither list.
	 */
	private int MesageSentTypeTeacherParent;

	private RoundedImageView mAttachmentImage;
	private AppCompatTextView mAttachmentText;

	/**
	 * Path and display name of the most recent attachment; both stay null until one is picked.
	 */
	private String fileLocalPath;
	private String fileLocalName;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		// The static fields outlive the instance, so clearing them keeps an earlier message's
		// attachment out of this one.
		mesajEkiContentType = "";
		mesajEkiAdi = "";
		mesajEkiRelativePath = "";
		topActivity = this;
		
		setContentView(R.layout.activity_messages_send);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		mMessageTos = (AppCompatTextView)findViewById(R.id.txtMessagesSendTo);

		Button butonMessageSend = (Button)findViewById(R.id.btnSendMessage);
		mCancelDestinationsButton = (AppCompatButton)findViewById(R.id.btnCancelDestinations);
		
		butonMessageSend.setOnClickListener(new View.OnClickListener()
			{
				@Override
		        public void onClick(View v) 
		        {
					sendMessage();
				}
		    }
		);
		
		// Hidden until a selection result arrives.
		mCancelDestinationsButton.setVisibility(View.INVISIBLE);
		mCancelDestinationsButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					cancelDestinationSelections();
				}
			}
		);
		
		mSpinner = (AppCompatSpinner)findViewById(R.id.spinnerMessagesUserType);
		mSpinner.setOnItemSelectedListener(this);

		//Attachment
		mAttachmentImage = (RoundedImageView)findViewById(R.id.attachmentImageSending);
		mAttachmentText = (AppCompatTextView)findViewById(R.id.attachmentText);
		
		// Prepare the strings for the spinner (user types)
		String[] strings = getResources().getStringArray(R.array.messages_user_types);
		
		// Get the current user type
        SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
        // The profile type decides which spinner entries exist.
        UserProfile userProfile = BusinessManager.GetUserProfile(prefs); 
        
        // Create the list of options for the spinner
        List<String> spinnerArray =  new ArrayList<>();
        // Entry 0 is a placeholder, so the spinner's initial selection of position 0 launches
        // nothing.
        spinnerArray.add(getString(R.string.select_one));
        // Parents get position 1 (teacher selection) only; teachers also get position 2 (parent
        // selection); any other type sees only the placeholder.
        if (userProfile.UserProfileType == UserType.USER_PARENT)
        {
        	spinnerArray.add(strings[0]);
        }
        else if (userProfile.UserProfileType == UserType.USER_TEACHER)
        {
        	spinnerArray.add(strings[0]);
        	spinnerArray.add(strings[1]);
        }
        
        // Set the up the adapter for the spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
			this, android.R.layout.simple_spinner_item, spinnerArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> lv, View v, int position, long id)
	{
		try
		{
			// Positions map to the entries built in onCreate: 1 opens teacher selection and 2
			// opens class/parent selection.
			if (position == 1)
			{
				// Launch the destination select activity for teachers
				Intent i = new Intent(getBaseContext(), MessagesDestinationSelectionActivity.class);
				startActivityForResult(i, TEACHER_SELECTION_CODE);
			}
			else if (position == 2)
			{
				// Launch the destination select activity for classes and parents
				Intent i = new Intent(getBaseContext(), MessagesDestinationSelectionParentsActivity.class);
				startActivityForResult(i, PARENT_SELECTION_CODE);
			}
		}
		catch (Exception e) {
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> lv)
	{
	}
	
	/**
	 * Clears the recipients. Resetting the spinner to 0 allows the same entry to be chosen again,
	 * because a spinner fires no event when the selection does not change.
	 */
	private void cancelDestinationSelections()
	{
		mMessageTosStr = "";
		mSelectedUserIDs = null;
		mMessageTos.setText("");
		mCancelDestinationsButton.setVisibility(View.INVISIBLE);
		mSpinner.setSelection(0);
	}

	/**
	 * Takes results from both selection screens, the file picker and ImagePicker. The ImagePicker
	 * check runs after the resultCode branches, whatever the result code is.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			if (requestCode == TEACHER_SELECTION_CODE)
			{
				// These extra keys must match the ones the selection activity puts in its result.
				mMessageTosStr = data.getExtras().getString("DestinationNames");
				mSelectedUserIDs = data.getStringArrayListExtra("DestinationIDs");
				mMessageTos.setText(mMessageTosStr);
				mCancelDestinationsButton.setVisibility(View.VISIBLE);
				MesageSentTypeTeacherParent = 1;
			}
			else if (requestCode == PARENT_SELECTION_CODE)
			{
				boolean allClassesSelected = data.getExtras().getBoolean("DestinationAllClasses");
				if (allClassesSelected)
				{
					mSelectedUserIDs = data.getStringArrayListExtra("DestinationAllClassesStudentIds");
					// Shows only a count, e.g. 25 IDs gives "<all classes> (25 <student>)";
					// mMessageTosStr is left as it was, so MessageTo carries whatever was last
					// stored there.
					mMessageTos.setText(getString(R.string.all_classes) + " (" + mSelectedUserIDs.size() + " " + getString(R.string.student) + ")");
					mCancelDestinationsButton.setVisibility(View.VISIBLE);
					MesageSentTypeTeacherParent = 2;
				}
				else
				{
					mMessageTosStr = data.getExtras().getString("DestinationNames");
					mSelectedUserIDs = data.getStringArrayListExtra("DestinationIDs");
					mMessageTos.setText(mMessageTosStr);
					mCancelDestinationsButton.setVisibility(View.VISIBLE);
					MesageSentTypeTeacherParent = 2;
				}
			}
			// A separate if, not else-if: the picker codes never equal the selection codes, so at
			// most one branch runs.
			if (requestCode == REQUEST_CODE_IMAGE_VIDEO_PICKER)
			{
				ArrayList<MediaFile> mediaFiles = data.getParcelableArrayListExtra("MEDIA_FILES");
				// Only the first file is used; the picker is set to allow one selection.
				if (mediaFiles.size() > 0)
				{
					fileLocalPath = mediaFiles.get(0).getPath();

					if (mediaFiles.get(0).getMimeType() != null)
					{
						// Adds the MIME subtype as an extension, e.g. name "IMG_1" with
						// "image/jpeg" gives "IMG_1.jpeg"; without a MIME type, the text after the
						// path's last dot is used.
						fileLocalName = mediaFiles.get(0).getName() + "." + mediaFiles.get(0).getMimeType()
								.substring(mediaFiles.get(0).getMimeType().lastIndexOf("/") + 1);
					}
					else
					{
						fileLocalName = mediaFiles.get(0).getName() + "." + fileLocalPath
								.substring(fileLocalPath.lastIndexOf(".") + 1);
					}

					// bazı cihazlarda image picker tarafından sağlanan dosya yolunun başına ekstra süfix ekleniyor
					// bunun başladığı yeri bulup bu yazıyı siliyoruz
					if (fileLocalPath.contains("/storage"))
					{
						// lastIndexOf keeps the text from the last "/storage" on, e.g.
						// "/x/storage/emulated/0/a.jpg" becomes "/storage/emulated/0/a.jpg".
						fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
					}

					// A file that is neither image nor video keeps the previous preview, but the
					// upload below still starts.
					if (FileUtil.isImageFile(fileLocalPath))
					{
						Bitmap bitmap = BitmapFactory.decodeFile(fileLocalPath);
						mAttachmentImage.setImageBitmap(bitmap);
						mAttachmentText.setText(fileLocalName);
					}
					else if (FileUtil.isVideoFile(fileLocalPath))
					{
						mAttachmentImage.setImageResource(R.drawable.video_player);
						mAttachmentText.setText(fileLocalName);
					}

					// The upload starts as soon as the file is picked; the fourth argument is
					// false here and true in onCancelMessageButtonClicked.
					AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 0);
					attachmentUploadTask.execute();
				}
			}
			else if (requestCode == REQUEST_CODE_DOC_PICKER)
			{
				ArrayList<MediaFile> mediaFiles = data.getParcelableArrayListExtra("MEDIA_FILES");
				if (mediaFiles.size() > 0)
				{
					fileLocalPath = mediaFiles.get(0).getPath();

					if (mediaFiles.get(0).getMimeType() != null)
					{
						fileLocalName = mediaFiles.get(0).getName() + "." + mediaFiles.get(0).getMimeType()
								.substring(mediaFiles.get(0).getMimeType().lastIndexOf("/") + 1);
					}
					else
					{
						fileLocalName = mediaFiles.get(0).getName() + "." + fileLocalPath
								.substring(fileLocalPath.lastIndexOf(".") + 1);
					}

					// bazı cihazlarda image picker tarafından sağlanan dosya yolunun başına ekstra süfix ekleniyor
					// bunun başladığı yeri bulup bu yazıyı siliyoruz
					if (fileLocalPath.contains("/storage"))
					{
						fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
					}

					// Documents always show the generic document icon.
					mAttachmentImage.setImageResource( R.drawable.doc_large);
					mAttachmentText.setText(fileLocalName);

					AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 0);
					attachmentUploadTask.execute();
				}
			}
		}
		else if (resultCode == RESULT_CANCELED)
		{
			// Shown for any cancelled request, selection screens included.
			Toast.makeText(this, this.getResources().getString(R.string.no_selected), Toast.LENGTH_SHORT).show();
		}

		if (ImagePicker.shouldHandle(requestCode, resultCode, data))
		{
			List<Image> images = ImagePicker.getImages(data);
			if (images.size() > 0)
			{
				fileLocalPath = images.get(0).getPath();
				// The name is the last path segment, e.g. ".../DCIM/a.jpg" gives "a.jpg". It is
				// taken before trimming, and trimming only removes a prefix, so the name is
				// unaffected.
				fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/") + 1);
				// bazı cihazlarda image picker tarafından sağlanan dosya yolunun başına ekstra süfix ekleniyor
				// bunun başladığı yeri bulup bu yazıyı siliyoruz
				if (fileLocalPath.contains("/storage"))
				{
					fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
				}

				if (FileUtil.isImageFile(fileLocalPath))
				{
					Bitmap bitmap = BitmapFactory.decodeFile(fileLocalPath);
					mAttachmentImage.setImageBitmap(bitmap);
					mAttachmentText.setText(fileLocalName);
				}
				else if (FileUtil.isVideoFile(fileLocalPath))
				{
					mAttachmentImage.setImageResource(R.drawable.video_player);
					mAttachmentText.setText(fileLocalName);
				}

				AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 0);
				attachmentUploadTask.execute();
			}
		}

		// Lets the base class pass the result on to any other handlers.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks that title and content are filled in and that recipients exist, builds the model, and
	 * starts MessagesSendingTask with the stored token.
	 */
	public void sendMessage()
	{
		EditText txtMessagesTitle = (EditText)findViewById(R.id.txtMessagesTitle);
		EditText txtMessagesContent = (EditText)findViewById(R.id.txtMessagesContent);
		
		String messageTitle = txtMessagesTitle.getText().toString();
		String messageContent = txtMessagesContent.getText().toString();
		
		if ((messageTitle == null) || (messageContent == null) ||
			("".equals(messageTitle)) || ("".equals(messageContent)))
		{
			Toast.makeText(this, "Mesaj başlığı ve içeriğini boş bırakmayınız", Toast.LENGTH_SHORT).show();
			return;
		}

		// With no recipients, the method returns without any feedback.
		if ((mSelectedUserIDs == null) || (mSelectedUserIDs.size() <= 0))
		{
			return;
		}
		
		MessageModel message = new MessageModel();		
		message.MessageTitle = messageTitle;		
		message.MessageContent = messageContent;
		message.MessageTo = mMessageTosStr;
		message.mesajEkiContentType = mesajEkiContentType;
		message.mesajEkiAdi = mesajEkiAdi;
		message.mesajEkiRelativePath = mesajEkiRelativePath;

		// When the type is still 0, neither destination list is set.
		if (MesageSentTypeTeacherParent == 1)
        {
        	message.MessageTeacherDestinations = mSelectedUserIDs;
        }
        else if (MesageSentTypeTeacherParent == 2)
        {
        	message.MessageParentDestinations = mSelectedUserIDs;
        }
		
		try 
		{
			Gson gson = new Gson();
			// The JSON string is used only for this emptiness check; the model object itself goes
			// to the task.
			String mesajStr = gson.toJson(message);
			if (!"".equals(mesajStr))
			{		
				SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
				UserProfile userProfile = BusinessManager.GetUserProfile(prefs); 
				MessagesSendingTask sendTask = new MessagesSendingTask(this, message);
				sendTask.execute(userProfile.TokenID);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_messages_send, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
		{
			// The settings item is consumed but does nothing.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/* Cancel message button triggers this method */
	public void onCancelMessageButtonClicked(View view)
	{
		try
		{
			// When an attachment name is set, the task starts with true as its fourth argument and
			// the activity is not finished here. When no attachment was ever picked, fileLocalName
			// is null, so isEmpty throws and the catch finishes the activity.
			if (!fileLocalName.isEmpty() & fileLocalName != null)
			{
				AttachmentUploadTask task = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, true, 0);
				task.execute();
			}
			else
			{
				finish();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			finish();
		}
	}

	// Let the user pick an attachment: a photo/video or a document from the device
	public void onAttachmentImageSendingClicked(View attachmentImage)
	{
		// Index 0 opens ImagePicker, whose result comes back through onActivityResult. Index 1
		// opens a ChooserDialog, whose choice is handled in its dismiss listener instead.
		String[] options = new String[] { getString(R.string.select_photo_video), getString(R.string.select_document) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_one);
		builder.setItems(options, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(which == 0)
				{
					ImagePicker.create(MessagesSendActivity.this)
							.includeVideo(true)
							.folderMode(true)
							.start();
				}
				else if(which == 1)
				{
					// Choosing a file adds it and choosing it again removes it; directories are
					// only logged.
					final ArrayList<String> paths = new ArrayList<>();
					new ChooserDialog(MessagesSendActivity.this)
							.withStartFile(Environment.getExternalStorageDirectory().getAbsolutePath())
							.withChosenListener(new ChooserDialog.Result() {
								@Override
								public void onChoosePath(String path, File pathFile)
								{
									if (pathFile.isDirectory())
										Log.e("FILEs", "list : " + paths);
									else if (paths.contains(path))
										paths.remove(path);
									else
										paths.add(path);
								}
							})

							.withOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog)
								{
									// Uses the first chosen path; closing with nothing chosen
									// leaves the current attachment as it is.
									if (paths.size() > 0)
									{
										fileLocalPath = paths.get(0).toString();
										fileLocalName = fileLocalPath.substring(fileLocalPath.lastIndexOf("/") + 1);

										// bazı cihazlarda image picker tarafından sağlanan dosya yolunun başına ekstra süfix ekleniyor
										// bunun başladığı yeri bulup bu yazıyı siliyoruz
										if (fileLocalPath.contains("/storage"))
										{
											fileLocalPath = fileLocalPath.substring(fileLocalPath.lastIndexOf("/storage"));
										}

										mAttachmentImage.setImageResource(R.drawable.doc_large);
										mAttachmentText.setText(fileLocalName);

										AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(topActivity, fileLocalPath, fileLocalName, false, 0);
										attachmentUploadTask.execute();
									}
								}
							})
							// dialog title and the OK / cancel button texts
							.withStringResources(
									getResources().getString(R.string.title_choose_file),
									getResources().getString(R.string.okay),
									getResources().getString(R.string.cancel))
							.build()
							.show();
				}
			}
		});
		builder.show();

	}

	/**
	 * Opens FilePickerActivity for a single non-empty image or video; the result is handled under
	 * REQUEST_CODE_IMAGE_VIDEO_PICKER.
	 */
	private void selectImageVideoFileFromGallery()
	{
		Intent intent = new Intent(this, FilePickerActivity.class);
		intent.putExtra("CONFIGS", new Configurations.Builder()
				.setCheckPermission(true)
				.setShowImages(true)
				.setShowVideos(true)
				.enableImageCapture(true)
				.setMaxSelection(1)
				.setSkipZeroSizeFiles(true)
				.build());
		startActivityForResult(intent, REQUEST_CODE_IMAGE_VIDEO_PICKER);
	}

	/**
	 * Same as the gallery picker, but lists only files with the given suffixes; the result is
	 * handled under REQUEST_CODE_DOC_PICKER.
	 */
	private void selectDocFileFromDevice()
	{
		Intent intent = new Intent(this, FilePickerActivity.class);
		intent.putExtra("CONFIGS", new Configurations.Builder()
				.setCheckPermission(true)
				.setShowFiles(true)
				.setSuffixes("txt", "pdf", "rtf", "csv", "zip", "tar", "gz" , "rar", "7z",
							 "doc", "docx", "ppt", "pptx", "pps", "xls", "xlsx")
				.setMaxSelection(1)
				.setSkipZeroSizeFiles(true)
				.build());
		startActivityForResult(intent, REQUEST_CODE_DOC_PICKER);
	}

	private void showToastImageCouldNotPicked()
	{
		Toast.makeText(this, "Image file could not picked", Toast.LENGTH_SHORT).show();
	}
}
