/*
 * Short student record used where a display string is needed.
 */
package com.garvotec.edumobil.model;

public class StudentInformation {
	public String OgrenciAdi;
	public int OgrenciNo;
	public String OgrenciID;
	public int OgrenciSira;
	
	@Override
	public String toString() {
		// With OgrenciAdi "A" and OgrenciNo 12 this gives "A (12)"; a null name prints as null.
		return OgrenciAdi + " (" + OgrenciNo + ")";
	}
	
}
