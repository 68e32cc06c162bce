/*
 * Builds the message screen: a two-page pager of inbox and outbox fragments tied to a tab strip,
 * plus a floating button that opens MessagesSendActivity. The pages are children of this fragment,
 * so they live in its child fragment manager rather than the activity's.
 */
package com.garvotec.edumobil.modules.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.view.TabFragment1;
import com.garvotec.edumobil.view.TabFragment2;

public class MessagesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.messagesViewPager);
        // FragmentPagerAdapter calls getItem only when a page's fragment is not already held by
        // the child manager, so new TabFragment instances are made only for pages not yet created.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // tab 0: inbox, tab 1: outbox
                if (position == 0) {
                    return new TabFragment1();
                }
                return new TabFragment2();
            }

            @Override
            public int getCount() {
                // Must agree with the branches in getItem and getPageTitle: any position other
                // than 0 yields the outbox page and title.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return getString(R.string.message_tab_inbox);
                }
                return getString(R.string.message_tab_outbox);
            }
        });

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.messagesTabLayout);
        // Tabs are created from the adapter set above and labelled by its getPageTitle values.
        tabLayout.setupWithViewPager(viewPager);

        FloatingActionButton actionButton = (FloatingActionButton) rootView.findViewById(R.id.messagesFlButton);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNewMessage();
            }
        });

        return rootView;
    }

    private void openNewMessage() {
        Intent intent = new Intent(getActivity().getApplicationContext(), MessagesSendActivity.class);
        startActivity(intent);
    }
}
