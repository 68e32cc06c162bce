/*
 * Shows each UserProfile from the constructor's array as a list row holding only the user's full
 * name. A new row is inflated on every call, and the passed-in view is not reused.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.UserProfile;

public class UserProfileListAdapter extends ArrayAdapter<UserProfile> {

	private final Context mContext;
	private final UserProfile[] mProfiles;
	
	public UserProfileListAdapter(Context context, int resource, UserProfile[] objects)
	{
		super(context, resource, objects);
		this.mContext = context;
		this.mProfiles = objects;
	}
	
	@Override
    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_user_profiles,parent, false);
        
        TextView txtTitle = (TextView) rowView.findViewById(R.id.ProfileUserFullName);

        // position indexes mProfiles directly, which is the same array the superclass was given.
        txtTitle.setText(mProfiles[position].UserFullName);
        return rowView;
    }
}
