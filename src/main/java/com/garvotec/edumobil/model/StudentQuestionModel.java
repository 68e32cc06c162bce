/*
 * Holds one student's question-tracking row: targeted and solved counts, plus Hafta and SinifSube
 * strings.
 */
package com.garvotec.edumobil.model;

public class StudentQuestionModel {
	
	public int OgrenciSira;
	public String OgrenciNo;
	public String OgrenciAdSoyad;
	public int HedeflenenSoruSayisi;
	public int CozulenSoruSayisi;
	public String SoruTakibiOgrenciID;
	public String OgrenciID;
	public String Hafta;
	public String SinifSube;
}
