/*
 * Lists tests for the current user, optionally for a given OgrenciID, and starts a detail fetch
 * when one is tapped. onCreateView inflates the layout, reads OgrenciID from the fragment
 * arguments and registers the item click listener. onActivityCreated then starts
 * AssesmentEvaluationRetrievalTask with the stored token, and that task fills the list view. A tap
 * starts PushAssesmentEvaluationRetrievalTask with the tapped test's SinavSonucID, the same
 * OgrenciID and the token.
 */
package com.garvotec.edumobil.modules.assesmentevaluation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.TestModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

public class AssesmentEvaluationFragment extends Fragment
{
	private FragmentActivity m_Activity;
	private ListView m_ListView;
	/**
	 * Starts as "", which the retrieval task takes to mean that no ogrenciid parameter is sent;
	 * arguments can replace it in onCreateView.
	 */
	private String mOgrenciID;
	
	public AssesmentEvaluationFragment()
	{
		mOgrenciID = "";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStates)
	{
		View view = inflater.inflate(R.layout.fragment_assesmentevaluation, container, false);
		Bundle args = getArguments();	
		if (args != null)
		{
			mOgrenciID = args.getString("OgrenciID");
		}
		
		m_ListView = (ListView)view.findViewById(R.id.listViewAssesmentEvaluations);
		if (m_ListView != null) { m_ListView.setOnItemClickListener(onItemClickListener); }
		
		return view;
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Set here and reused by the click listener, so taps rely on onActivityCreated having run
		// first.
		m_Activity = getActivity();
		SharedPreferences myprefs = m_Activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
		UserProfile userProfile = BusinessManager.GetUserProfile(myprefs);
		AssesmentEvaluationRetrievalTask task = new AssesmentEvaluationRetrievalTask(m_Activity, mOgrenciID);
		// The token from the stored user profile is the task's single execute parameter.
		task.execute(userProfile.TokenID);
	}
	
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
    	@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    	{
    		try
    		{
    			// Items are cast to TestModel; an item of any other type throws, and the catch
    			// below reports it.
    			TestModel test = (TestModel)parent.getItemAtPosition(position);
    			if (test != null)
    			{
    				SharedPreferences myprefs = m_Activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);    				
    				UserProfile userProfile = BusinessManager.GetUserProfile(myprefs);
    				PushAssesmentEvaluationRetrievalTask task = new PushAssesmentEvaluationRetrievalTask(m_Activity, test.SinavSonucID, mOgrenciID);
    				task.execute(userProfile.TokenID);
    			}
    		}
    		catch (Exception ex)
    		{
    			// Any failure while starting the detail fetch shows this fixed message instead of
    			// crashing.
    			Toast.makeText(getActivity().getApplicationContext(), "OLCME/DEGERLENDIRME DETAY ALINAMADI", Toast.LENGTH_SHORT).show();
    		}          	
		}
    };    
}
