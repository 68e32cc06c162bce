/*
 * Feeds a list of strings to a spinner, one item_spinner row per string. BaseAdapter's default
 * drop-down view calls getView, so the open list uses the same layout as the closed spinner.
 */
package com.garvotec.edumobil.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;

import java.util.List;

public class CustomizeSpinnerAdapter extends BaseAdapter implements
		SpinnerAdapter {
	
	private List<String> StringList;
	private FragmentActivity mActivity;

	public CustomizeSpinnerAdapter(FragmentActivity activity,
			List<String> items) {
		this.mActivity = activity;
		this.StringList = items;
	}

	@Override
	public int getCount() {
		return StringList.size();
	}

	@Override
	public String getItem(int position) {
		return StringList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports the id -1, so ids cannot tell rows apart. Callers have to use the
		// position.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, and a new one is inflated only when none is passed
		// in.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_spinner, null);
		}

		TextView mTextView = (TextView) convertView.findViewById(R.id.textViewString);
		// String.valueOf turns a null entry into the text "null" before it reaches the view.
		mTextView.setText(String.valueOf(StringList.get(position)));
		return convertView;
	}
}
