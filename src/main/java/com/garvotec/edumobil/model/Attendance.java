/*
 * One attendance record with public fields plus two display helpers. The nested AttendanceStatus
 * enum maps numeric front codes to statuses through a static lookup table. getStatusAsString and
 * getStatusAsColor turn the stored status into a localized label and a color int. Nothing here
 * fills attendanceStatus from AttendanceStatusFrontCode, so callers must set it, for example
 * through valueFor.
 */
package com.garvotec.edumobil.model;

import android.graphics.Color;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;

import java.util.HashMap;
import java.util.Map;

public class Attendance {

    public enum AttendanceStatus {

        /**
         * The numbers are the front codes; they must stay distinct, because a duplicate would
         * overwrite an earlier map entry.
         */
        NONE(0), ABSENT_ALL_DAY(1), ABSENT_HALF_DAY(2), OFF(3), PATIENT(4), ACTIVITY(5), SENTRY(6), LATE(7);

        /**
         * Filled once by the static block when the enum class loads.
         */
        private static final Map<Integer, AttendanceStatus> map = new HashMap<>();

        private int value;

        static {
            // Runs after all constants exist, so values() covers every one.
            for (AttendanceStatus attendanceStatus : values()) {
                map.put(attendanceStatus.value, attendanceStatus);
            }
        }

        private AttendanceStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Example: "7" gives LATE, and "9" gives null because no constant has that code.
         * Non-numeric text or null makes Integer.valueOf throw NumberFormatException.
         */
        public static AttendanceStatus valueFor(String frontCode) {
            return map.get(Integer.valueOf(frontCode));
        }
    }

    public String AttendanceDate;
    public String AttendanceHour;
    public String AttendanceParentNotification;
    public String AttendanceTeacher;
    public String AttendanceStatusFrontCode;
    /**
     * Both helpers switch on this field, and a switch on null throws NullPointerException, so it
     * must be set before either is called.
     */
    public AttendanceStatus attendanceStatus;

    public String getStatusAsString() {
        // Each case reads a string resource through the application context, so the label follows
        // the app's current locale.
        String attendanceStatus = "";
        switch (this.attendanceStatus) {
            case NONE: {
                attendanceStatus = CustomApplication.getContext().getResources().getString(R.string.here);
                break;
            }
            case ABSENT_ALL_DAY: {
                attendanceStatus = CustomApplication.getContext().getResources().getString(R.string.absent_all_day);
                break;
            }
            case ABSENT_HALF_DAY: {
                attendanceStatus = CustomApplication.getContext().getResources().getString(R.string.absent_half_day);
                break;
            }
            case OFF: {
                attendanceStatus = CustomApplication.getContext().getResources().getString(R.string.off);
                break;
            }
            case PATIENT: {
                attendanceStatus = CustomApplication.getContext().getResources().getString(R.string.patient);
                break;
            }
            case ACTIVITY: {
                attendanceStatus = CustomApplication.getContext().getResources().getString(R.string.activity);
                break;
            }
            case SENTRY: {
                attendanceStatus = CustomApplication.getContext().getResources().getString(R.string.sentry);
                break;
            }
            case LATE: {
                attendanceStatus = CustomApplication.getContext().getResources().getString(R.string.late);
                break;
            }
        }
        return attendanceStatus;
    }

    public int getStatusAsColor() {
        // DKGRAY stays as the result for NONE and ACTIVITY, whose cases leave color unchanged.
        int color = Color.DKGRAY;
        switch (this.attendanceStatus) {
            case NONE: {
                break;
            }
            case ABSENT_ALL_DAY: {
                // ABSENT_ALL_DAY and ABSENT_HALF_DAY share this value; parseColor turns a #RRGGBB
                // string into an opaque ARGB int.
                color = Color.parseColor("#c0392b");
                break;
            }
            case ABSENT_HALF_DAY: {
                color = Color.parseColor("#c0392b");
                break;
            }
            case OFF: {
                color = Color.parseColor("#006600");
                break;
            }
            case PATIENT: {
                color = Color.parseColor("#8e44ad");
                break;
            }
            case ACTIVITY: {
                break;
            }
            case SENTRY: {
                color = Color.parseColor("#f1c40f");
                break;
            }
            case LATE: {
                color = Color.parseColor("#d35400");
                break;
            }
        }
        return color;
    }

}
