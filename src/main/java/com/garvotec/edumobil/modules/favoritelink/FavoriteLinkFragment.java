/*
 * Hosts the favorite link list and starts loading its contents. onCreateView inflates the layout
 * and attaches the row click handler. Once the host activity exists, onActivityCreated starts
 * FavoriteLinkRetrievalTask with the user's token from shared preferences. That task later finds
 * this same list view through the activity and sets its adapter. Tapping a row opens
 * FavoriteLinkDetailActivity, passing the link under the "LinkAdi" and "Url" keys, which the
 * detail screen reads back.
 */
package com.garvotec.edumobil.modules.favoritelink;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.FavoriteLink;
import com.garvotec.edumobil.types.Constants;

public class FavoriteLinkFragment extends Fragment {

    private ListView m_ListView;

    /**
     * Handles a tapped row by copying its link name and URL into intent extras for the detail
     * screen.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            try {
                // The cast assumes the adapter holds FavoriteLink items. A failed cast or any
                // other error on this path is caught below and shown as a short toast.
                FavoriteLink favoriteLink = (FavoriteLink) adapter.getItemAtPosition(position);
                if (favoriteLink != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("LinkAdi", favoriteLink.LinkAdi);
                    bundle.putString("Url", favoriteLink.Url);

                    // Start FavoriteLinkDetailActivity
                    Intent intent = new Intent(getActivity().getApplicationContext(), FavoriteLinkDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } catch (Exception e) {
                Toast.makeText(getActivity().getApplicationContext(), "FAVORİ LİNK BULUNAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favoritelink, container, false);
        m_ListView = (ListView) view.findViewById(R.id.listViewFavoriteLink);

        // The null check means a layout without the list still inflates, but its rows would get no
        // click handling.
        if (m_ListView != null) {
            m_ListView.setOnItemClickListener(onItemClickListener);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after the activity is created, so getActivity is non-null here and the
        // activity can supply preferences and host the progress dialog.
        FragmentActivity activity = getActivity();
        FavoriteLinkRetrievalTask task = new FavoriteLinkRetrievalTask(activity);
        SharedPreferences settings = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0);

        // The user's token is the task's only parameter and is appended to the endpoint query
        // string.
        task.execute(BusinessManager.GetUserProfile(settings).TokenID);
    }


}
