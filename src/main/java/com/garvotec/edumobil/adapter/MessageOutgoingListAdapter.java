/*
 * Renders sent messages as list rows with the recipients, title, relative send time, attachment
 * marker and a background for the read state. It mirrors the incoming list but uses a To field and
 * its own row layout. The constructor's array is shared with the superclass and with getMessages.
 * setMessageRead mutates that array in place, so the next getView for the same position draws the
 * read colour.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.AttachmentType;
import com.garvotec.edumobil.model.MessageModel;
import com.garvotec.edumobil.types.MessageStatus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class MessageOutgoingListAdapter extends ArrayAdapter<MessageModel> {

	public MessageModel[] getMessages() {
		return mMessages;
	}

	private final Context mContext;
	private final MessageModel[] mMessages;

	/**
	 * Marks the model as read without refreshing any view; the null check covers only the array,
	 * not whether position is in range.
	 */
	public void setMessageRead(int position) {
		if (mMessages!=null)
			mMessages[position].MessageStatus= MessageStatus.MESSAGE_READ;
	}

	public MessageOutgoingListAdapter(Context context, int resource,MessageModel[] objects) {
		super(context, resource,objects);
		mContext = context;
		mMessages = objects;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 1. Create inflater
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 2. Get rowView from inflater
		View rowView = inflater.inflate(R.layout.row_outgoing_message_list, parent, false);

		// 3. Get the row's layout, text and attachment views
		RelativeLayout layout = (RelativeLayout) rowView.findViewById(R.id.layoutMessages);
		TextView msgToText = (TextView) rowView.findViewById(R.id.MessageTo);
		TextView msgTitleText = (TextView) rowView.findViewById(R.id.MessageTitle);
		TextView msgDateText = (TextView) rowView.findViewById(R.id.MessageDate);
		ImageView attachmentImage=(ImageView) rowView.findViewById(R.id.attachmentImageRow);

		// 4. Set the text for textView 
		msgToText.setText(mMessages[position].MessageTo.replaceAll("; ", "\n"));
		msgTitleText.setText(mMessages[position].MessageTitle);

		Date date = null;
		try {
			// Parses in the default time zone; any exception, including a null or misformatted
			// value, is caught so the row still renders, with the date text left as inflated.
			date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(mMessages[position].MessageDateTime);
			PrettyTime p = new PrettyTime();
			msgDateText.setText(p.format(date));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty value, NONE in any letter case and the text "null" all mean no attachment;
		// INVISIBLE keeps the icon's space reserved.
		if (mMessages[position].mesajEkiContentType.isEmpty() ||
				mMessages[position].mesajEkiContentType.equalsIgnoreCase(AttachmentType.NONE.toString()) ||
				mMessages[position].mesajEkiContentType.equalsIgnoreCase("null")
				)
			attachmentImage.setVisibility(View.INVISIBLE);

		MessageStatus messageStatus = mMessages[position].MessageStatus;
		// Any status other than UNREAD or READ keeps the background from the layout.
		if (messageStatus==MessageStatus.MESSAGE_UNREAD) {
			layout.setBackgroundResource(R.color.white);

		} else if (messageStatus==MessageStatus.MESSAGE_READ) {
			layout.setBackgroundResource(R.color.light_gray);
		}

		// 5. return rowView
		return rowView;

	}

}
