/*
 * Score and rank entry that travels as a Parcel; writeToParcel and CREATOR must handle PuanSimge,
 * SubeSira, OkulSira and Puan in the same order.
 */
package com.garvotec.edumobil.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TestScoreModel implements Parcelable {
	public String PuanSimge;
	public int SubeSira;
	public int OkulSira;
	public float Puan;

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(PuanSimge);
		out.writeInt(SubeSira);
		out.writeInt(OkulSira);
		// Puan is widened to double here and narrowed back to float on read, so the round trip
		// loses no precision.
		out.writeDouble(Puan);	
	}
	
	public static final Parcelable.Creator<TestScoreModel> CREATOR	= new Parcelable.Creator<TestScoreModel>() {
		@Override
		public TestScoreModel createFromParcel(Parcel in) {
			
			TestScoreModel _model = new TestScoreModel();
			
			String PuanSimge = in.readString();
			int SubeSira = in.readInt();
			int OkulSira = in.readInt();
			double Puan = in.readDouble();
			
			_model.PuanSimge = PuanSimge;
			_model.SubeSira = SubeSira;
			_model.OkulSira = OkulSira;
			_model.Puan = (float) Puan;
			
			return _model;
		}

		@Override
		public TestScoreModel[] newArray(int size) {
			return new TestScoreModel[size];
		}
	};
}
