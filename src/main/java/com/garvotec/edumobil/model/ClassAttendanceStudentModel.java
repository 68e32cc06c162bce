/*
 * Student row of an attendance list that can be passed through a Parcel, for example in intents
 * and bundles. VarMi also serves as the selection flag behind isSelected, setSelected and
 * toggleSelected. writeToParcel and CREATOR must read and write the fields in the same order.
 */
package com.garvotec.edumobil.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassAttendanceStudentModel implements Parcelable {

    public String OgrenciID;
    public String OgrenciNo;
    public String OgrenciAdi;
    public boolean VarMi;
    public int OgrenciSira;

    /**
     * Rebuilds an instance in the exact order writeToParcel wrote it: three strings, then VarMi as
     * an int, then OgrenciSira. A new field must be added at the same position in both places.
     */
    public static final Creator<ClassAttendanceStudentModel> CREATOR = new Creator<ClassAttendanceStudentModel>() {

        @Override
        public ClassAttendanceStudentModel createFromParcel(Parcel in) {

            ClassAttendanceStudentModel classAttendanceStudentModel = new ClassAttendanceStudentModel();
            String OgrenciID = in.readString();
            String OgrenciNo = in.readString();
            String OgrenciAdi = in.readString();
            // Booleans travel as ints; 1 reads as true and any other value as false.
            boolean VarMi = (in.readInt() == 1);

            classAttendanceStudentModel.OgrenciID = OgrenciID;
            classAttendanceStudentModel.OgrenciNo = OgrenciNo;
            classAttendanceStudentModel.OgrenciAdi = OgrenciAdi;
            classAttendanceStudentModel.VarMi = VarMi;
            classAttendanceStudentModel.OgrenciSira = in.readInt();

            return classAttendanceStudentModel;
        }

        @Override
        public ClassAttendanceStudentModel[] newArray(int size) {
            return new ClassAttendanceStudentModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(OgrenciID);
        dest.writeString(OgrenciNo);
        dest.writeString(OgrenciAdi);
        // Example: VarMi true is written as 1 and false as 0.
        dest.writeInt(VarMi ? 1 : 0);
        dest.writeInt(OgrenciSira);
    }

    public boolean isSelected() {
        return VarMi;
    }

    public void setSelected(boolean VarMi) {
        this.VarMi = VarMi;
    }

    public void toggleSelected() {
        this.VarMi = !this.VarMi;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }
}
