/*
 * Holds one address-book entry: an id, a name, an image URI, a SIM flag and lists of phones,
 * emails, email types and addresses. Each list starts empty, and each setter stores the caller's
 * list itself, so later changes to that list show through the getters. Contacts sort by name,
 * ignoring case.
 */
package com.beltelio.helplauncherblind;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Contact implements Comparable<Object>{

	private String id=null;
	private String name=null;
	private ArrayList<String> phones= new ArrayList<String>();
	private String imageUri=null;
	private ArrayList<String> emails= new ArrayList<String>();
	private ArrayList<String> emailTypes = new ArrayList<String>();
	private ArrayList<String> addresses=new ArrayList<String>();
	/**
	 * Stays false until setSim is called.
	 */
	private boolean sim=false;
	
	public Contact() {
		super();
	}
	
	public void setId(String id) {
		this.id=id;
	}
	public void setName(String name) {
		this.name=name;
	}
	public void setPhones(ArrayList<String> phones) {
		this.phones=phones;
	}
	public void setImageUri(String imageUri) {
		this.imageUri=imageUri;
	}
	public void setEmails(ArrayList<String> emails) {
		this.emails=emails;
	}
	public void setAddresses(ArrayList<String> addresses) {
		this.addresses=addresses;
	}
	public String getId()
	{
		return id;
	}
	public String getName()
	{
		return name;
	}
	public ArrayList<String> getPhones()
	{
		return phones;
	}
	public String getImageUri()
	{
		return imageUri;
	}
	public ArrayList<String> getEmails()
	{
		return emails;
	}
	
	public ArrayList<String> getAddresses()
	{
		return addresses;
	}
	
	public void setEmailTypes(ArrayList<String> types) {
		this.emailTypes = types;
	}
	
	public ArrayList<String> getEmailTypes() {
		return emailTypes;
	}

	/**
	 * Casts the argument to Contact, so sorting a list that holds other types throws
	 * ClassCastException; "ana" and "Ana" compare equal and return 0.
	 */
	@Override
	public int compareTo(Object compareContact) {

		String compareName=((Contact) compareContact).getName();

		return this.getName().compareToIgnoreCase(compareName);
	}

	public void setPhoto(Bitmap photo) {
		// The photo is not stored
	}

	public void setSim(boolean sim) {
		this.sim=sim;
		
	}
	
	public boolean isSim() {
		return sim;
	}

}
