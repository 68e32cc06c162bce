/*
 * Announcement scopes, each pairing the integer returned by getValue with a string resource.
 * toString resolves that resource through the application context, so it needs the application
 * initialized and returns localized text instead of the constant name.
 */
package com.garvotec.edumobil.types;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;

public enum AnnouncementType {
    ANNOUNCEMENT_CLASS(R.string.class_announcement,0),
    ANNOUNCEMENT_SCHOOL(R.string.school_announcement,1),
    ANNOUNCEMENT_SPECIFIC(R.string.specific_announcement,2);


    private int value;
    private int rString;

    AnnouncementType(int strId,int val) {
        this.value = val;
        this.rString = strId;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return CustomApplication.getContext().getString(this.rString);
    }
}
