/*
 * Plain holder for a LinkAdi label and a Url string.
 */
package com.garvotec.edumobil.model;

public class FavoriteLink {
	
	public String LinkAdi;
	public String Url;
}
