/*
 * Holds one exam's string fields, its TestScoreModel and TestCourseModel lists, which are null
 * until assigned, and three int totals plus a float net total.
 */
package com.garvotec.edumobil.model;

import java.util.ArrayList;

public class TestModel {

	public String SinavAdi;
	public String SinavYapilmaTarihi;
	public String SinavOgrenciBilgiID;
	public String SinavSonucID;
	public ArrayList<TestScoreModel> PuanSiralar;
	public ArrayList<TestCourseModel> BransDegerlendirmeler;
	public int ToplamDogru;
	public int ToplamYanlis;
	public int ToplamBos;
	public float ToplamNet;
	
}
