/*
 * Base fragment that turns two visibility signals into onFragmentActive and onFragmentInActive
 * callbacks for subclasses to override. The two signals are the user-visible hint, as sent by
 * pagers, and the onResume/onPause cycle. isCreated is true between onResume and onPause, and
 * isVisibleToUser holds the last hint. isFirstLoad makes onFragmentActive receive true only on the
 * first activation and false on every later one.
 */
package com.garvotec.edumobil.core;

import androidx.fragment.app.Fragment;

import com.garvotec.edumobil.dialog.MessageBox;

public class EDUBaseFragment extends Fragment implements EDUBaseInterface, EDUFragmentInterface {

    private boolean isVisibleToUser;
    private boolean isCreated = false;
    private boolean isFirstLoad = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);

        // A hint that arrives before the first resume, or while paused, is only stored; onResume
        // later fires the callback if the fragment is visible.
        if (isCreated) {
            if (isVisibleToUser) {
                if (isFirstLoad) {
                    onFragmentActive(true);
                    isFirstLoad = false;
                } else
                    onFragmentActive(false);
            } else {
                // byPause false marks a deactivation caused by the hint, unlike the one in
                // onPause.
                onFragmentInActive(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: a visible fragment resumed for the first time reports true; after a pause and a
        // resume it reports false.
        if (!isCreated) {
            if (isVisibleToUser) {
                onFragmentActive(isFirstLoad);
                isFirstLoad = false;
            }
        }

        isCreated = true;
    }

    @Override
    public void onPause() {
        // Cleared before the callback, so hint changes made while paused are stored but not
        // dispatched.
        isCreated = false;

        if (isVisibleToUser)
            onFragmentInActive(true);

        super.onPause();
    }

    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    public void onBackPressed() {
        if (this.getActivity() != null)
            getActivity().onBackPressed();
    }

    public void finishActivity() {
        if (this.getActivity() != null)
            getActivity().finish();
    }

    /**
     * Returns null, unlike EDUBaseActivity, so callers going through EDUBaseInterface get no
     * MessageBox from a fragment.
     */
    @Override
    public MessageBox getMessageBox() {
        return null;
    }

    @Override
    public void onFragmentActive(boolean isFirstTime) {

    }

    @Override
    public void onFragmentInActive(boolean byPause) {

    }
}
