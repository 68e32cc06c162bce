/*
 * Signed-in user profile that travels between activities as a Parcelable. writeToParcel writes the
 * token, then the user type as its enum ordinal, then eight strings. The Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.garvotec.edumobil.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvotec.edumobil.types.UserType;

public class UserProfile implements Parcelable {
    public String TokenID;
    public UserType UserProfileType;
    public String Domain;
    public String SchoolName;
    public String UserFullName;
    public String UserMetaData;
    public String UserIdentifier;
    public String Class;
    public String ClassIdentifier;
    public String ParentIdentifier;

    public UserProfile() {
    }

    /**
     * Reads must keep exactly the write order of writeToParcel; swapping two string reads would
     * silently exchange their values.
     */
    protected UserProfile(Parcel in) {
        TokenID = in.readString();
        // The int is an ordinal of UserType, so reordering the enum constants changes which type a
        // parcel restores to.
        UserProfileType = UserType.values()[in.readInt()];
        Domain = in.readString();
        SchoolName = in.readString();
        UserFullName = in.readString();
        UserMetaData = in.readString();
        UserIdentifier = in.readString();
        Class = in.readString();
        ClassIdentifier = in.readString();
        ParentIdentifier = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TokenID);
        // A null type is written as ordinal 0 and therefore comes back as the first UserType
        // constant, not as null.
        dest.writeInt(UserProfileType == null ? 0 : UserProfileType.ordinal());
        dest.writeString(Domain);
        dest.writeString(SchoolName);
        dest.writeString(UserFullName);
        dest.writeString(UserMetaData);
        dest.writeString(UserIdentifier);
        dest.writeString(Class);
        dest.writeString(ClassIdentifier);
        dest.writeString(ParentIdentifier);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
