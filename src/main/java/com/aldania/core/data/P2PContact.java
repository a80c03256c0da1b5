/*
 * Mutable holder for a contact's id, name, destination and type; EMAIL_CONTACT (2) and
 * PHONE_CONTACT (3) are defined as values for Type, but nothing here checks them.
 */
package com.aldania.core.data;

public class P2PContact {
	
	public static final int EMAIL_CONTACT = 2;
	public static final int PHONE_CONTACT = 3;

	public String Id;
	public String Name;
	public String Destination;
	public int Type;
	
	public P2PContact() {
		
	}
	
	public P2PContact(String id, String name, String destination, int type) {
		
		this.Id = id;
		this.Name = name;
		this.Destination = destination;
		this.Type = type;
	}
	

}
