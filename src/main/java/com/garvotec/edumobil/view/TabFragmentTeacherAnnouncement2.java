/*
 * Shows a teacher's outgoing announcements in a list, filling it by executing a retrieval task
 * with the user's token, which is read from the profile in the shared preferences file. The host
 * activity and list view are kept in static fields so the static updateListView can start the same
 * load from outside any instance. onCreateView sets those fields and onDestroyView clears them.
 * Tapping a row copies that announcement's fields into a bundle and opens the detail activity,
 * while selecting an item starts a retrieval task for that single announcement.
 */
package com.garvotec.edumobil.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.announcement.AnnouncementOutgoingRetrievalTask;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherOutgoingAnnouncementDetailActivity;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherOutgoingAnnouncementRetrievalTask;
import com.garvotec.edumobil.types.Constants;

public class TabFragmentTeacherAnnouncement2 extends  Fragment implements AdapterView.OnItemSelectedListener {

	/**
	 * Static so updateListView, which has no instance, can reach the host; it is null before the
	 * first view is created and after that view is destroyed.
	 */
	private static FragmentActivity m_Activity;
	private static ListView m_ListView;	
	
	public static void updateListView(){
		// no screen shows the list now: it reads the list again when it opens
		if (m_Activity == null) return;
		
		// The token from the stored user profile is the task's only argument.
		new AnnouncementOutgoingRetrievalTask(m_Activity).execute(new String[]{ 
				BusinessManager.GetUserProfile(m_Activity.
						getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID});
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	    // Each newly created view replaces the reference left by any earlier one, so
	    // updateListView always uses the latest host.
	    m_Activity = getActivity();
		
		View rootView = inflater.inflate(R.layout.fragment_teacher_outgoing_announcement, container, false);		
		
		m_ListView = (ListView)rootView.findViewById(R.id.listViewAnnouncementsOutgoing);       
        // The click listener is attached only when the inflated layout contains the list.
        if(m_ListView != null){    	
        	m_ListView.setOnItemClickListener(onItemClickListener);
        }
        
	    return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// let the screen go, unless a newer view has taken its place
		if (m_ListView == getView().findViewById(R.id.listViewAnnouncementsOutgoing)) {
			m_Activity = null;
			m_ListView = null;
		}
	}
   
	@Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try{
			FragmentActivity activity = getActivity();
			UserProfile up = BusinessManager.GetUserProfile(activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));
			// The item at the current selection is cast to Announcement; a null item or an item of
			// another type throws, and the catch below shows load_failed.
			Announcement a = (Announcement)(parent.getSelectedItem());
			
			// The type goes to the task as its numeric value in string form, so a type whose value
			// is 2 is passed as "2".
			new TeacherOutgoingAnnouncementRetrievalTask(activity, a.AnnouncementId, String.valueOf(a.AnnouncementType.getValue())).execute(new String[]{up.TokenID});
		}catch(Exception ex){
			Toast.makeText(parent.getContext().getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
		}  
    }
	
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        	try{
	        	// A null item ends the tap with no action and no toast.
	        	Announcement item = (Announcement)(parent.getItemAtPosition(position));
	        	if(item == null) return;
	        	
		           // Each field is stored under a key matching its field name, and the type is
		           // stored as its int value rather than as the enum.
		           Bundle bundle = new Bundle();
		           bundle.putString("AnnouncementId", item.AnnouncementId);					
		           bundle.putString("AnnouncementDate", item.AnnouncementDate);
		           bundle.putString("AnnouncementDescription", item.AnnouncementDescription);
		           bundle.putString("AnnouncementSource", item.AnnouncementSource); 
		           bundle.putString("AnnouncementTitle", item.AnnouncementTitle); 
		           bundle.putString("AnnouncementAttachment", item.AnnouncementAttachment); 
		           bundle.putInt("AnnouncementType", item.AnnouncementType.getValue()); 
		           bundle.putString("DuyuruEkiAdi", item.DuyuruEkiAdi);
		           bundle.putString("DuyuruEkiContentType", item.DuyuruEkiContentType);
		           bundle.putString("DuyuruEkiRelativePath", item.DuyuruEkiRelativePath);
	                      
		           Intent intent = new Intent(getActivity().getApplicationContext(),TeacherOutgoingAnnouncementDetailActivity.class);        
		           intent.putExtras(bundle);
		           startActivity(intent);
				
        	}catch(Exception ex){
        		// Any exception while building the bundle or starting the activity, such as a null
        		// AnnouncementType, ends here with a short toast.
        		Toast.makeText(getActivity().getApplicationContext(), "DUYURU ALINAMADI", Toast.LENGTH_SHORT).show();
        	}
        }
    };
	
	/**
	 * Clearing the selection needs no work.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
			
	super.onActivityCreated(savedInstanceState);	
	
		// The list is loaded each time the host activity is created, separately from any later
		// updateListView calls.
		FragmentActivity activity = getActivity();
new AnnouncementOutgoingRetrievalTask(activity).execute(new String[]{ 
			BusinessManager.GetUserProfile(activity.
					getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID});		
	}
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
         super.onCreateOptionsMenu(menu, inflater);
         // Adds the items from the messages menu resource to the host's options menu.
         inflater.inflate(R.menu.messages, menu);
	}
}
