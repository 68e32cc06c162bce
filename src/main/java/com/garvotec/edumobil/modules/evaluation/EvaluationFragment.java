/*
 * Shows the signed-in user's evaluations in a list and opens EvaluationDetailActivity for the
 * tapped one. onCreateView inflates the layout and hooks the click listener to listViewEvaluation.
 * onActivityCreated then reads the token from the stored user profile and runs
 * EvaluationRetrievalTask, which finds that same list through the activity and sets its adapter.
 * The click listener copies the tapped Evaluation into the Bundle keys that
 * EvaluationDetailActivity reads.
 */
package com.garvotec.edumobil.modules.evaluation;

import android.content.Context;
import android.content.Intent;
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
import com.garvotec.edumobil.model.Evaluation;
import com.garvotec.edumobil.types.Constants;

public class EvaluationFragment extends Fragment {
	private ListView m_ListView = null;
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			try {
				// The cast requires the adapter to return Evaluation objects. A
				// ClassCastException, or a null EvaluationType reaching getValue, lands in the
				// catch and shows a fixed error toast.
				Evaluation item = (Evaluation) adapterView.getItemAtPosition(position);
				if (item != null) {
					Bundle bundle = new Bundle();
					bundle.putString("EvaluationDate", item.EvaluationDate);
					bundle.putString("EvaluationDescription", item.EvaluationDescription);
					bundle.putString("EvaluationSource", item.EvaluationSource);
					bundle.putInt("EvaluationType", item.EvaluationType.getValue());
					Intent intent = new Intent(getActivity().getApplicationContext(), EvaluationDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			} catch (Exception e) {
				Toast.makeText(getActivity().getApplicationContext(), "OGRENCI DEGERLENDIRME BILGILERI ALINAMADI", Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_evaluation, container, false);

		m_ListView = (ListView) rootView.findViewById(R.id.listViewEvaluation);
		// When the layout has no listViewEvaluation, the view is still returned, just without a
		// click listener.
		if (m_ListView != null) {
			m_ListView.setOnItemClickListener(onItemClickListener);
		}
		return rootView;
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
       // This runs after onCreateView, so the list is already in the view tree when the task looks
       // it up through the activity in onPostExecute.
       super.onActivityCreated(savedInstanceState);
       FragmentActivity mFragmentActivity = getActivity();
	 
       EvaluationRetrievalTask evaluationRetrievalTask = new EvaluationRetrievalTask(mFragmentActivity);
	   String tokenid = BusinessManager.GetUserProfile(mFragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID;
	   evaluationRetrievalTask.execute(tokenid);
    }
    
}
