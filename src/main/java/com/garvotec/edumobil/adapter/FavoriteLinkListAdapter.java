/*
 * Lists favorite links as rows that show each link name in a fixed dark blue. Tapping the text
 * opens the stored Url through an ACTION_VIEW intent. The URL is read when the row is bound and
 * captured by that row's click listener.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.FavoriteLink;

public class FavoriteLinkListAdapter extends ArrayAdapter<FavoriteLink> {

	private final Context mContext;
	private final FavoriteLink[] mFavoriteLinks;

	public FavoriteLinkListAdapter(Context context, int resource,
			FavoriteLink[] objects) {
		super(context, resource, objects);
		mContext = context;
		mFavoriteLinks = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.row_favoritelink_list, parent,
				false);
		TextView favoriteLink = (TextView) rowView
				.findViewById(R.id.FavoriteLink);

		// The value is final so the anonymous click listener below can capture it.
		final String urllink = mFavoriteLinks[position].Url;
		favoriteLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Uri webpage = Uri.parse(urllink);
				Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
				// Starting an activity from a Context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK. Since mContext can be any Context, the flag is always
				// added.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

		favoriteLink.setClickable(true);
		// A mask of 0 turns off automatic link detection, so the name is shown as plain text and
		// only the click listener opens the URL.
		favoriteLink.setAutoLinkMask(0);
		Color color = new Color();
		favoriteLink.setTextColor(Color.parseColor("#02075d"));
		favoriteLink.setText(mFavoriteLinks[position].LinkAdi);
		favoriteLink.setMovementMethod(LinkMovementMethod.getInstance());

		return rowView;
	}

}
