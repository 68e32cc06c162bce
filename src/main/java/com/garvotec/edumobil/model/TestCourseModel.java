/*
 * Per-subject test result that Android can pass between components as a Parcel. writeToParcel
 * writes the six fields in a fixed order, and CREATOR reads them back in that same order into a
 * new instance.
 */
package com.garvotec.edumobil.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TestCourseModel implements Parcelable {
	public String DersSimge;
	public int D;
	public int Y;
	public int B;
	public int SoruSayisi;
	public float Net;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(DersSimge);
		out.writeInt(D);
		out.writeInt(Y);
		out.writeInt(B);
		out.writeInt(SoruSayisi);
		// Net is a float but is written as a double, so the read side must use readDouble and cast
		// back to float.
		out.writeDouble(Net);	
	}
	
	public static final Parcelable.Creator<TestCourseModel> CREATOR	= new Parcelable.Creator<TestCourseModel>() {
		@Override
		public TestCourseModel createFromParcel(Parcel in) {
			
			TestCourseModel _model = new TestCourseModel();
			
			// Reads must match the write order exactly: one string, four ints, then a double;
			// reordering either side shifts every later field.
			String DersSimge = in.readString();
			int correctCount = in.readInt();
			int wrongCount = in.readInt();
			int blankCount = in.readInt();
			int SoruSayisi = in.readInt();
			double Net = in.readDouble();
			
			_model.DersSimge = DersSimge;
			_model.D = correctCount;
			_model.Y = wrongCount;
			_model.B = blankCount;
			_model.SoruSayisi = SoruSayisi;
			_model.Net = (float) Net;
			
			return _model;
		}

		@Override
		public TestCourseModel[] newArray(int size) {
			return new TestCourseModel[size];
		}
	};
}
