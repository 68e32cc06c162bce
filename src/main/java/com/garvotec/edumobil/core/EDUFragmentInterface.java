/*
 * Callbacks that EDUBaseFragment fires on activation and deactivation; the flags mark a first
 * activation and a deactivation caused by a pause.
 */
package com.garvotec.edumobil.core;

public interface EDUFragmentInterface {

    public void onFragmentActive(boolean isFirstTime);

    public void onFragmentInActive(boolean byPause);
}
