/*
 * Supplies navigation drawer rows from a list of DrawerItem, each with an icon, a title and a
 * counter view. Views are recycled through convertView. Each bind resets the selector background
 * and title color, sets the icon and title from the item, and hides the counter both on the item
 * and on the view. The app config and profile given at construction are kept in fields.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.DrawerItem;
import com.garvotec.edumobil.model.UserProfile;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DrawerItem> navDrawerItems;
	private String mAppConfig;
	private UserProfile profile;

	public DrawerListAdapter(Context context,
			ArrayList<DrawerItem> navDrawerItems, String appConfig,
			UserProfile profile) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
		this.mAppConfig = appConfig;
		this.profile = profile;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id only stays tied to an item while the list order
		// does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			// A recycled view is reused when one is given, and a new one is inflated only
			// otherwise.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.drawer_list_item, null);
			}

			RelativeLayout itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.drawerRelativeLayout);
			// The background and title color are set on every bind, because a recycled view can
			// carry them over from another row.
			itemLayout.setBackgroundResource(R.drawable.list_selector);

			ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
			TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
			TextView txtCounter = (TextView) convertView
					.findViewById(R.id.counter);

			txtTitle.setTextColor(context.getResources().getColor(
					R.color.black_color));

			imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
			txtTitle.setText(navDrawerItems.get(position).getTitle());

			// This changes the shared DrawerItem itself, so after its row is drawn the item
			// reports its counter as hidden to any other code that reads it.
			navDrawerItems.get(position).setCounterVisibility(false);

			txtCounter.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
