/*
 * Holds a student's name, number, int counts Devamsizlik, OdevYapilan and OdevYapilmayan, VeliAdi,
 * VeliTel, and an Android Bitmap in OgrenciResim.
 */
package com.garvotec.edumobil.model;

import android.graphics.Bitmap;

public class StudentDetailInformation {
	public String OgrenciAdi;
	public int OgrenciNo;
	public int Devamsizlik;
	public int OdevYapilan;
	public int OdevYapilmayan;
	public String VeliAdi;
	public String VeliTel;
	public Bitmap OgrenciResim;
	public String OgrenciID;
	public String OgrenciSube;
}
