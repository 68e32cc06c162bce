/*
 * Shows one received message, passed in full as intent extras, and lets the user open or save its
 * attachment. onCreate keeps the Bundle in mData and the attachment name, type and URL in fields.
 * It then fills the sender, date, subject, body and attachment views and picks the attachment icon
 * from the content type. Tapping the attachment offers two actions. Open calls openAttachment,
 * which picks a MIME type from the attachment name and fires ACTION_VIEW on the URL. Download
 * calls saveFileToDevice, which asks for storage permission through Dexter and then runs
 * DownloadFile, streaming the file to external storage and reporting the saved path in a dialog.
 * Reply forwards the same extras to MessageReplyActivity.
 */
package com.garvotec.edumobil.modules.message;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.AttachmentType;
import com.garvotec.edumobil.utils.Utils;
import com.garvotec.edumobil.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageIncomingDetailActivity extends AppCompatActivity
{
	/**
	 * The original extras, kept so reply can pass them on unchanged; null when the activity starts
	 * without extras, and then every view keeps its layout value and reply does nothing.
	 */
	private Bundle mData;

	/**
	 * Attachment name, content type and URL from the extras, read again by the click handlers
	 * after onCreate.
	 */
	String mesajEkiAdi;
	String mesajEkiContentType;
	String mesajEkiRelativePath;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_incoming_detail);
		// The full-screen flag hides the status bar while the message is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mData = getIntent().getExtras();

		if(mData != null)
		{
			String messageTitle = mData.getString("MessageTitle");
			String messageContent = mData.getString("MessageContent");
			String messageDate = mData.getString("MessageDateTime");
			String messageFrom = mData.getString("MessageFrom");

			mesajEkiAdi = mData.getString("mesajEkiAdi");
			mesajEkiContentType = mData.getString("mesajEkiContentType");
			mesajEkiRelativePath = mData.getString("mesajEkiRelativePath");

			// Mesajin gondereni
			TextView sender = findViewById(R.id.sender);
			sender.setText(messageFrom);

			TextView date = findViewById(R.id.messageDate);
			// The raw server text is shown first, so it stays visible when the parse below fails.
			date.setText(messageDate);
			try {
				// Converts the server pattern yyyy-MM-dd'T'HH:mm:ss.SSS to dd.MM.yyyy HH:mm,
				// dropping seconds and milliseconds. A null or differently shaped date throws and
				// is only logged.
				@SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
				Date startDate = df.parse(messageDate);
				df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
				messageDate = df.format(startDate);

				date.setText(messageDate);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}

			// Mesajin baslik bilgisi
			TextView subject = findViewById(R.id.subject);
			subject.setText(messageTitle);

			// Mesaj ekinin adi
			TextView attachmentText = findViewById(R.id.attachmentText);
			attachmentText.setText(mesajEkiAdi);

			// Attachment ile baglantili resim
			RoundedImageView attachmentImage = findViewById(R.id.attachmentImage);
			// Hourglass is the default and stays when the content type is set but is none of
			// image, video, document or none.
			attachmentImage.setImageResource(R.drawable.hourglass);
			// Content types are compared with the enum names ignoring case. An image is loaded
			// from the URL by Glide, skipping the memory cache, with add_large shown until it
			// arrives.
			if(mesajEkiContentType != null && mesajEkiContentType.equalsIgnoreCase(AttachmentType.IMAGE.toString()))
			{
				Glide.with(this).load(mesajEkiRelativePath)
						.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
						.skipMemoryCache(true)
						.placeholder(R.drawable.add_large)
						.into(attachmentImage);
			}
			else if(mesajEkiContentType != null && !mesajEkiContentType.isEmpty() &&
					!mesajEkiContentType.equalsIgnoreCase(AttachmentType.NONE.toString()) && !mesajEkiContentType.equalsIgnoreCase("null"))
			{
				if(mesajEkiContentType.equalsIgnoreCase(AttachmentType.VIDEO.toString()))
				{
					attachmentImage.setImageResource(R.drawable.video_player);
				}
				else if(mesajEkiContentType.equalsIgnoreCase(AttachmentType.DOCUMENT.toString()))
				{
					attachmentImage.setImageResource(R.drawable.doc_large);
				}
			}
			else{
				// Reached for a null, empty, NONE or literal null content type; the attachment
				// name is replaced by the no-attachment text.
				attachmentImage.setImageResource(R.drawable.hide_large);
				attachmentText.setText(R.string.messages_no_attachment);
			}

			// Mesajin icerigi
			TextView contentView = findViewById(R.id.content);
			contentView.setText(messageContent);
		}
	}

	public void onOkButtonClicked(View view)
	{
		finish();
	}

	// Gelen mesaja cevap
	public void onReplyMessageClicked(View view)
	{
		if(mData != null)
		{
			Intent intent = new Intent(this, MessageReplyActivity.class);
			// The whole original Bundle is forwarded, so the reply screen gets the same keys this
			// screen read.
			intent.putExtras(mData);
			startActivity(intent);
		}
	}

	/**
	 * Builds an ACTION_VIEW intent for the attachment URL with an explicit MIME type;
	 * startActivity throws ActivityNotFoundException when no installed app accepts it.
	 */
	private void openInIntent(String fileType)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		Uri data = Uri.parse(mesajEkiRelativePath);
		intent.setDataAndType(data, fileType);

		startActivity(intent);
	}

	// Burada attachment dosya aciyoruz, indiriyoruz
	public void onAttachmentImageClicked(View view)
	{
		// The chooser appears only for a non-empty path that is not the literal text null;
		// otherwise the tap is ignored.
		if(mesajEkiRelativePath != null && !mesajEkiRelativePath.isEmpty() &&
				!mesajEkiRelativePath.equalsIgnoreCase("null"))
		{
			String[] items = new String[]{
					getString(R.string.select_open_file),
					getString(R.string.select_download_file)};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.select_one);
			builder.setItems(items, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// which is the index into items: 0 opens the attachment, 1 downloads it.
					if(which == 0) // This is openAttachment.
					{
						openAttachment();
					}
					else if(which == 1) // This is downloadFile.
					{
						saveFileToDevice();
					}
				}
			});
			builder.show();
		}
	}

	private void saveFileToDevice()
	{
		// External storage must be present before permission is requested; without it a toast is
		// shown and nothing is downloaded.
		if(Utils.isSDCardPresent())
		{
			Dexter.withActivity(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener()
			{
				@Override
				public void onPermissionsChecked(MultiplePermissionsReport report)
				{
					// The download starts only when write permission is granted; a refusal ends
					// without a message.
					if(report.areAllPermissionsGranted())
					{
						new DownloadFile().execute(mesajEkiRelativePath);
					}
				}

				@Override
				public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permission, PermissionToken token)
				{
					// Goes straight on to the system permission dialog without showing a
					// rationale.
					token.continuePermissionRequest();
				}
			}).check();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "SD Card not found", Toast.LENGTH_LONG).show();
		}
	}

	private void openAttachment()
	{
		// Picks a MIME type by substring, tested in this order, and the first match wins. For
		// example, song.mp3 gives audio/x-wav and photo.png gives image/jpeg. Because contains is
		// used rather than a suffix test, a name with .pdf anywhere opens as PDF. Names matching
		// none of these open the URL in a plain view intent.
		if(mesajEkiAdi.contains(".pdf"))
			openInIntent("application/pdf");
		else if(mesajEkiAdi.contains(".wav") || mesajEkiAdi.contains(".mp3"))
			openInIntent("audio/x-wav");
		else if(mesajEkiAdi.contains(".gif"))
			openInIntent("image/gif");
		else if(mesajEkiAdi.contains(".jpg") || mesajEkiAdi.contains(".jpeg") || mesajEkiAdi.contains(".png"))
			openInIntent("image/jpeg");
		else if(mesajEkiAdi.contains(".txt"))
			openInIntent("text/plain");
		else if(mesajEkiAdi.contains(".3gp") || mesajEkiAdi.contains(".mpg") ||
				mesajEkiAdi.contains(".mpeg") || mesajEkiAdi.contains(".mpe") ||
				mesajEkiAdi.contains(".mp4") || mesajEkiAdi.contains(".avi"))
			openInIntent("video/*");
		else
		{
			Intent browserIntent = new Intent(Intent.CATEGORY_BROWSABLE, Uri.parse(mesajEkiRelativePath));
			browserIntent.setAction(Intent.ACTION_VIEW);
			startActivity(browserIntent);
		}
	}

	/**
	 * One instance runs per download; folder and fileName are set in doInBackground and make up
	 * the path reported on success.
	 */
	private class DownloadFile extends AsyncTask<String, String, String>
	{

		private ProgressDialog progressDialog;
		private String folder;
		private String fileName;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The horizontal style lets onProgressUpdate show a percentage; the dialog is not
			// cancelable and stays until onPostExecute.
			this.progressDialog = new ProgressDialog(MessageIncomingDetailActivity.this);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		}

		/**
		 * Downloading file in background thread
		 */
		@Override
		protected String doInBackground(String... f_url)
		{
			int count;
			InputStream input = null;
			OutputStream output = null;
			try
			{
				URL url = new URL(f_url[0]);
				// This connection is used only to read the content length; the bytes come through
				// a second stream from url.openStream.
				URLConnection connection = url.openConnection();
				connection.connect();
				// getting file length
				int lengthOfFile = connection.getContentLength();

				// input stream to read file - with 8k buffer
				input = new BufferedInputStream(url.openStream(), 8192);

				@SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
				String timestamp = dateFormat.format(new Date());

				//Extract file name from URL
				fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1, f_url[0].length());
				//append timestamp to prefix
				fileName = timestamp + "_" + fileName;

				//External directory path to save file
				folder = Environment.getExternalStorageDirectory() + File.separator + "Eduwiser/";

				//Create Eduwiser folder if it does not exist
				File directory = new File(folder);

				// If the folder still cannot be created, opening the output stream throws and the
				// catch returns the failure text.
				if(!directory.exists())
				{
					directory.mkdirs();
				}

				// Output stream to write file
				output = new FileOutputStream(folder + fileName);

				byte[] data = new byte[1024];
				long total = 0;

				while((count = input.read(data)) != -1)
				{
					// Progress is the share of bytes read so far: for a 512000-byte file, after
					// 256000 bytes total*100/512000 gives 50. total is a long, so the
					// multiplication does not overflow for large files.
					total += count;
					// publishing the progress....
					publishProgress("" + (int)((total * 100) / lengthOfFile));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

				// On success the message is the downloaded_at text, a blank line, then the full
				// saved path.
				return getString(R.string.downloaded_at) + "\n\n" + folder + fileName;

			}
			catch(Exception e)
			{
				// On any failure, whichever streams were opened are closed and the fixed failure
				// text is returned for the dialog.
				Log.e("Error: ", String.valueOf(e.getMessage()));
				FileUtil.closeQuietly(output, input);
			}

			return "Something went wrong";
		}

		/**
		 * Updating progress bar
		 */
		protected void onProgressUpdate(String... progress)
		{
			// setting progress percentage
			this.progressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 **/
		@Override
		protected void onPostExecute(String message)
		{
			// Runs on the UI thread with either the saved path or the failure text, which the
			// dialog shows as is.
			this.progressDialog.dismiss();
			AlertDialog alertDialog = new AlertDialog.Builder(MessageIncomingDetailActivity.this).create();
			alertDialog.setMessage(message);
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			alertDialog.show();
		}
	}
}
