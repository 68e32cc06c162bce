/*
 * Callback contract that delivers a list of ScheduleList results.
 */
package com.garvotec.edumobil.modules.schedule;

import java.util.ArrayList;

//Callback interface
public interface FetchWeeklyScheduleCallbackInterface {
    void fetchDataCallback(ArrayList<ScheduleList> result);
}
