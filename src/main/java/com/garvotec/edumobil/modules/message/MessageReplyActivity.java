/*
 * Shows an incoming message from intent extras and lets the user type and send a reply.
 * onReplyMessageClicked builds a MessageModel from the same extras plus the typed text and passes
 * it to replyMessage. replyMessage shows a loading dialog and posts the model through Retrofit
 * with the stored access token. A true response refreshes both message tab lists and closes the
 * screen. A false or null body, or an API error, only dismisses the dialog, and the screen stays
 * open with the text intact.
 */
package com.garvotec.edumobil.modules.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.core.EDUBaseActivity;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.MessageStatus;
import com.garvotec.edumobil.view.TabFragment1;
import com.garvotec.edumobil.view.TabFragment2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MessageReplyActivity extends EDUBaseActivity
{
	private Bundle mData;
	/**
	 * Kept so the Retrofit callback can finish this screen.
	 */
	private AppCompatActivity mActivity;
	private String[] mSelectedUserIDs;
	private String mMessageBoxID;

	private RetroInterface retroInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_reply);

		mActivity = this;
		// One Retrofit service is built per activity and used by replyMessage.
		retroInterface = RetroClient.getClient().create(RetroInterface.class);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);

		mData = getIntent().getExtras();

		if(mData != null)
		{
			String messageID = mData.getString("MessageID");
			mMessageBoxID = mData.getString("MessageBoxID");
			String messageTitle = mData.getString("MessageTitle");
			String messageContent = mData.getString("MessageContent");
			String messageDate = mData.getString("MessageDateTime");
			String messageFrom = mData.getString("MessageFrom");
			String messageTos = mData.getString("MessageTos");

			// Stored by ordinal; a missing key gives the first constant and an out-of-range value
			// throws.
			MessageStatus messageStatus = MessageStatus.values()[mData.getInt("MessageStatus")];

			TextView title = findViewById(R.id.receiversTitle);
			title.setText(R.string.message_reply_receiver);

			TextView receivers = findViewById(R.id.receivers);
			// The original sender is shown in the receiver slot, since the reply goes back to
			// them. Entries joined by "; " are split onto lines.
			receivers.setText(messageFrom.replaceAll("; ", "\n"));

			title = findViewById(R.id.messageDateTitle);
			title.setText(R.string.message_date_title);

			TextView date = findViewById(R.id.messageDate);
			date.setText(messageDate);
			try {
				// Same reformatting as elsewhere: a parse failure is only logged and the raw text
				// stays visible.
				@SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
				Date startDate = df.parse(messageDate);
				df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
				messageDate = df.format(startDate);

				date.setText(messageDate);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}

			// Mesajdaki baslik
			title = findViewById(R.id.subjectTitle);
			title.setText(R.string.message_subject);

			// Mesajin baslik bilgisi
			AppCompatTextView subject = findViewById(R.id.subject);
			subject.setText(messageTitle);

			// Mesajin icerigi
			title = findViewById(R.id.contentTitle);
			title.setText(R.string.message_content);

			AppCompatTextView contentView = findViewById(R.id.content);
			contentView.setText(messageContent);
		}
	}

	public void onCancelMessageReplyClicked(View view)
	{
		finish();
	}

	public void onReplyMessageClicked(View view)
	{
		EditText messageContent = findViewById(R.id.txtMessagesContent);

		// yeni mesaj atalim
		// Get selected teacher ID, selected parent ID, subject, content.
		String content = messageContent.getText().toString();

		// getText().toString() never returns null here, so only empty text is refused, and a toast
		// is shown.
		if(content != null && !content.isEmpty())
		{
			Bundle extras = getIntent().getExtras();
			MessageModel message = new MessageModel();

			// Without extras no request is sent and no message is shown.
			if(extras != null)
			{
				// The original sender's ID becomes the only destination of the reply.
				String messageFromID = extras.getString("MessageFromID");
				List<String> teacherIds = new ArrayList<>();
				teacherIds.add(messageFromID);
				ArrayList<String> parentIds = extras.getStringArrayList("MessageFromID");

				message.MessageID = extras.getString("MessageID");
				// The subject is the original title with the R.string.message_re text put in
				// front.
				message.MessageTitle = this.getString(R.string.message_re) + extras.getString("MessageTitle");

				message.MessageContent = content;
				message.MessageTeacherDestinations = teacherIds;
				message.MessageParentDestinations = teacherIds;
				message.MessageBoxID = extras.getString("MessageBoxID");

				// Send to server, this model.
				replyMessage(message);
			}
		}
		else
		{
			Toast.makeText(this, "Mesaj içeriğini boş bırakmayınız", Toast.LENGTH_SHORT).show();
		}
	}

	public void replyMessage(MessageModel message)
	{
		getMessageBox().showLoadingDialog(getResources().getString(R.string.alert_loading_message));

		// The token comes from CustomApplication, and the callback runs through EDUCallback, which
		// splits success from API errors.
		Call<Boolean> call = retroInterface.MessageReply(CustomApplication.getAccessToken(), message);

		call.enqueue(new EDUCallback<Boolean>(this) {
			@Override
			public void onSuccess(@NonNull Response<Boolean> response) {
				Boolean messageSaved = response.body();
				// A null body is treated like false: a failure toast is shown and the screen stays
				// open.
				if (!Boolean.TRUE.equals(messageSaved)) {
					MessageReplyActivity.this.getMessageBox().showToast(MessageReplyActivity.this.getString(R.string.success_message_failed));
					MessageReplyActivity.this.getMessageBox().dismissDialog();
					return;
				}
				MessageReplyActivity.this.getMessageBox().showToast(MessageReplyActivity.this.getString(R.string.success_message_sent));
				MessageReplyActivity.this.getMessageBox().dismissDialog();
				// Both tab lists are refreshed through static calls before this screen closes.
				TabFragment1.updateListView();
				TabFragment2.updateListView();
				MessageReplyActivity.this.mActivity.finish();
			}

			@Override
			protected void onAPIError(String code, String errorMessage) {
				// After the base handling, only the loading dialog is dismissed, so the user can
				// retry.
				super.onAPIError(code, errorMessage);
				MessageReplyActivity.this.getMessageBox().dismissDialog();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}
}
