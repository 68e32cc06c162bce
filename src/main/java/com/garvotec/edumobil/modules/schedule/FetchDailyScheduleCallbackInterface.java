/*
 * Callback through which DailyScheduleGetTask hands back one parsed ScheduleList.
 */
package com.garvotec.edumobil.modules.schedule;

//Callback interface
public interface FetchDailyScheduleCallbackInterface {
    void fetchDataCallback(ScheduleList result);
}
