/*
 * Hosts the book screen. It reads an optional student id from its arguments, then, once the
 * activity exists, starts a BookRetrievalTask with the stored token. onCreateView runs before
 * onActivityCreated, so mOgrenciID is set before the task is built. The task fills the list view
 * itself.
 */
package com.garvotec.edumobil.modules.book;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

public class BooksFragment extends Fragment {

	private ListView m_ListView;
	/**
	 * Stays empty when there are no arguments, which makes the task omit the student parameter. If
	 * the bundle exists but lacks the key, getString sets it to null.
	 */
	private String mOgrenciID = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.fragment_books, container, false);
		Bundle bundle = getArguments();
		if(bundle!=null) {
			mOgrenciID = bundle.getString("OgrenciID");
		}	
		return contextView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		FragmentActivity activity = getActivity();
		BookRetrievalTask task = new BookRetrievalTask(activity, mOgrenciID);
		
		SharedPreferences prefs = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);
		UserProfile profile = BusinessManager.GetUserProfile(prefs);
		
		// The token is the task's params[0].
		task.execute(profile.TokenID);
	}
}
