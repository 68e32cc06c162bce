/*
 * Builds a two-tab announcement screen. A ViewPager backed by an anonymous FragmentPagerAdapter
 * supplies the pages, and the TabLayout takes its tab titles from that adapter. A floating action
 * button opens TeacherAnnouncementSendActivity to write a new announcement.
 */
package com.garvotec.edumobil.modules.teacherannouncement;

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
import com.garvotec.edumobil.view.TabFragmentTeacherAnnouncement1;
import com.garvotec.edumobil.view.TabFragmentTeacherAnnouncement2;

public class TeacherAnnouncementTabbedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.fragment_teacher_announcement_tabbed, container, false);

        ViewPager viewPager = (ViewPager) theView.findViewById(R.id.teacherAnnouncementViewPager);
        // The child fragment manager is used because the pages are nested inside this fragment;
        // the adapter keeps the page fragments it has made, so getItem runs only when a page has
        // none yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // tab 0: received announcements, tab 1: announcements the teacher sent
                if (position == 0) {
                    return new TabFragmentTeacherAnnouncement1();
                }
                // Every position other than 0 falls through to the second tab; getCount limits
                // positions to 0 and 1, so the count and the branches here and in getPageTitle
                // must change together when a tab is added.
                return new TabFragmentTeacherAnnouncement2();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return getString(R.string.teacher_announcement_tab_incoming);
                }
                return getString(R.string.teacher_announcement_tab_outgoing);
            }
        });

        TabLayout tabLayout = (TabLayout) theView.findViewById(R.id.teacherAnnouncementTabLayout);
        // Creates one tab per adapter page, titled by getPageTitle, and keeps tab selection and
        // page swipes in step.
        tabLayout.setupWithViewPager(viewPager);

        FloatingActionButton flButton = (FloatingActionButton) theView.findViewById(R.id.teacherAnnouncementTabbedFlButton);
        flButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNewAnnouncement();
            }
        });

        return theView;
    }

    private void openNewAnnouncement()
    {
        // The send screen starts as a separate activity from the host activity's application
        // context; this fragment only launches it and gets no result back.
        Intent sendAnnouncement = new Intent(getActivity().getApplicationContext(), TeacherAnnouncementSendActivity.class);
        startActivity(sendAnnouncement);
    }
}
