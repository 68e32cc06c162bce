/*
 * Selectable message recipient; toggleSelected flips UserSelected, which starts false.
 */
package com.garvotec.edumobil.model;

public class MessageDestinationModel {

	public String UserName;
	public String UserID;
	public int UserType;
	public boolean UserSelected;
	
	public void toggleSelected() {
		UserSelected= !UserSelected;
	}
}
