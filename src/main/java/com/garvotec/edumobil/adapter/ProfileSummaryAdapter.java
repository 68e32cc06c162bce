/*
 * Feeds a List of ProfileSummary items to a list as rows showing a name, a relative timestamp and
 * an optional status message. Unlike the ArrayAdapter-based adapters, it extends BaseAdapter and
 * reports its size and items straight from the supplied list. It reuses convertView when one is
 * given and creates its LayoutInflater lazily on the first getView.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.ProfileSummary;

import java.util.List;

public class ProfileSummaryAdapter extends BaseAdapter {
	private AppCompatActivity activity;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes to the caller's list change what getCount and getItem report.
	 */
	private List<ProfileSummary> feedItems;

	public ProfileSummaryAdapter(AppCompatActivity activity, List<ProfileSummary> feedItems) {
		this.activity = activity;
		this.feedItems = feedItems;
	}

	@Override
	public int getCount() {
		return feedItems.size();
	}

	@Override
	public Object getItem(int location) {
		return feedItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with a null parent only when no recycled row is given; otherwise the recycled
		// row's views are looked up and rebound below.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.row_profile_summary, null);


		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
		 TextView statusMsg = (TextView) convertView
		 .findViewById(R.id.txtStatusMsg);
		TextView url = (TextView) convertView.findViewById(R.id.txtUrl);
		 ImageView profilePic = (ImageView) convertView.findViewById(R.id.profilePic);
		 ImageView feedImageView = (ImageView) convertView
		 .findViewById(R.id.feedImage1);

		ProfileSummary item = feedItems.get(position);

		name.setText(item.getName());

		// getTimeStamp must be a decimal string of epoch milliseconds, and a non-numeric value
		// throws NumberFormatException; with second resolution, a stamp 90000 ms old reads as
		// about "1 minute ago".
		timestamp.setText(DateUtils.getRelativeTimeSpanString
				(Long.parseLong(item.getTimeStamp()),System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));

		// Check for empty status message
		if (!TextUtils.isEmpty(item.getStatus())) {
			statusMsg.setText(item.getStatus());
			// VISIBLE is set explicitly because a recycled row may still be GONE from an earlier
			// item with no status; GONE, unlike INVISIBLE, frees the space.
			statusMsg.setVisibility(View.VISIBLE);
		} else {
			// status is empty, remove from view
			statusMsg.setVisibility(View.GONE);
		}

		return convertView;
	}

}
