/*
 * Callback that receives the fetched list of hourly attendance records.
 */
package com.garvotec.edumobil.modules.attendance;

import com.garvotec.edumobil.model.Attendance;

import java.util.ArrayList;

public interface FetchHourlyAttendanceCallbackInterface {
    void fetchDataCallback(ArrayList<Attendance> result);
}
