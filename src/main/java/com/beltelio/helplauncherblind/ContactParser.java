/*
 * Reads contacts from an XML stream with a pull parser and returns them as a list. A container
 * start tag opens a fresh list, and each text event keeps the last trimmed text. An end tag then
 * either stores that text on the current contact, appends it to the open list, or attaches the
 * finished list to the contact. A contact joins the result only at its closing contacto tag.
 */
package com.beltelio.helplauncherblind;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ContactParser extends DefaultHandler {


	/**
	 * Starts empty, so a document without a contactsHL element still returns a list; a contactsHL
	 * start tag replaces it.
	 */
	ArrayList<Contact> contacts = new ArrayList<Contact>();
	ArrayList<String> phones;
	ArrayList<String> emails;
	ArrayList<String> emailTypes;
	ArrayList<String> addresses;
	private Contact currentContact;
	/**
	 * Holds the last text seen, read by the next matching end tag; an element with nothing between
	 * its tags reuses the previous value.
	 */
	private String text;

	public ArrayList<Contact> parseContacts(InputStream in) {
	    try {
	    	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        factory.setNamespaceAware(true);
	        XmlPullParser parser = factory.newPullParser();
	        parser.setInput(in, null);

	        int eventType = parser.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT){
	            // getName gives null for text events, and it is only read inside the tag cases.
	            String tagname = parser.getName();
	            switch (eventType){
	                case XmlPullParser.START_TAG:
	                	if(tagname.equalsIgnoreCase("contacto")){
	                        currentContact = new Contact();
	                    }
	                    else if (tagname.equalsIgnoreCase("contactsHL")){
	                    	contacts = new ArrayList<Contact>();
	                    }
	                    else if (tagname.equalsIgnoreCase("telefs")){
	                    	phones = new ArrayList<String>();
	                    }
	                    else if (tagname.equalsIgnoreCase("emails")){
	                    	emails = new ArrayList<String>();
	                    }
	                    else if (tagname.equalsIgnoreCase("direccs")){
	                    	addresses = new ArrayList<String>();
	                    }
	                    else if (tagname.equalsIgnoreCase("tipoemail")){
	                    	emailTypes = new ArrayList<String>();
	                    }
	                    break;
	                case XmlPullParser.TEXT:
	                	// Whitespace between tags also arrives as text events; trimming turns
	                	// indentation into an empty string.
	                	text=parser.getText().trim();	                	
	                    break;
	                case XmlPullParser.END_TAG:
	                	if (tagname.equalsIgnoreCase("contacto"))
	                	{
	                		// The phone, email, type and address lists are attached at their own
	                		// closing tags, which come before this one, so the contact is complete
	                		// here.
	                		contacts.add(currentContact);
	                	}	 
	                	else if (tagname.equalsIgnoreCase("telefs"))
	                	{
	                		currentContact.setPhones(phones);
	                	}
	                	else if (tagname.equalsIgnoreCase("emails"))
	                	{
	                		currentContact.setEmails(emails);
	                	}
	                	else if (tagname.equalsIgnoreCase("direccs"))
	                	{
	                		currentContact.setAddresses(addresses);
	                	}
	                	else if (tagname.equalsIgnoreCase("tipoemail"))
	                	{
	                		currentContact.setEmailTypes(emailTypes);
	                	}	                	
	                	else if (tagname.equalsIgnoreCase("id")){
	                		currentContact.setId(text);
	                	}	                	
	                	else if (tagname.equalsIgnoreCase("nombre")){
	                		currentContact.setName(text);
	                	}
	                	else if (tagname.equalsIgnoreCase("imagenuri")){
	                		currentContact.setImageUri(text);
	                	} 
	                	else if (tagname.equalsIgnoreCase("essim")){
	                		// Boolean.valueOf accepts "true" in any letter case; any other value,
	                		// or null, gives false.
	                		boolean issim=Boolean.valueOf(text).booleanValue();
	                		currentContact.setSim(issim);
	                	}
	                	else if (tagname.equalsIgnoreCase("tel")){
	                		// Each tel element appends to the list opened by the latest telefs
	                		// start tag, and each dir, email and tem element likewise fills the
	                		// list opened by its container.
	                		phones.add(text);
	                	}
	                	else if (tagname.equalsIgnoreCase("dir")){
	                		addresses.add(text);
	                	}
	                	else if (tagname.equalsIgnoreCase("email")){
	                		emails.add(text);
	                	}	 
	                	else if (tagname.equalsIgnoreCase("tem")){
	                		emailTypes.add(text);
	                	}	 	                	
	                	break;
	            }
	            eventType = parser.next();
	        }


	    } catch (XmlPullParserException e) {
	        // Errors are only logged; the method then returns the contacts finished so far, and a
	        // contact that was half read is left out.
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }

	    return contacts;
	}
}
