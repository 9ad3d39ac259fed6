/*
 * Keeps one shared list of contacts in memory and mirrors each change into ContactStore.
 * addContact fills a missing username from the jid and appends to both. markContact and
 * replaceContact find entries by username, and clearContacts empties both collections.
 */
package com.obrorix.core;

import java.util.Vector;

import unnamed.UserContact;

public final class ContactRegistry {
	
	/**
	 * Kept in insertion order. addContact never checks for duplicates, so the same username can
	 * appear more than once.
	 */
	private Vector contacts=new Vector();
	public ContactStore contactStore=ContactStore.getInstance();
	private static ContactRegistry instance=null;

	
	public final void addContact(UserContact c ){

		
		try
		{
			
			String c1 = c.jid;
			
			// The username is filled in only when it is null or empty. The lookups in markContact
			// and replaceContact compare against it.
			if (c.username == null || c.username.equals("")){
			
				//try to normalize the phone number
				c.username = CoreUtils.normalizePhone(c1);
			}
			
			// The list is appended before the store. If the store's add throws, the contact stays
			// in the list but is missing from the store.
			contacts.addElement(c);
			contactStore.add(c);
		}
		catch (Exception e){
			
			// Any failure in adding ends here, and the caller is not told.
			ServerApi.getInstance();
			// the message is built but not passed on
			String details = e.getMessage() + c.toString();
			ServerApi.noop();
		}
	}
	
	public static ContactRegistry getInstance(){
		
		if (instance == null){
			
			instance = new ContactRegistry();
		}
		return instance;
	}
	
	public final Vector getContacts(){
		
		return contacts;
	}

	/**
	 * removes all contacts
	 * 
	 * @return void
	 */

	public final void clearContacts(){
		
		this.contacts.removeAllElements();
		this.contactStore.clear();
	}
	
	/**
	 * Updates the ContactStore entry and the last matching list entry; "both" sets mutualSubscription to
	 * true.
	 */
	public final synchronized void markContact(String p, String subscription){
		
		UserContact c1 = contactStore.get(p);
		
		if (c1 != null){
			
			c1.enabled = true;
			
			c1.mutualSubscription = (subscription != null && subscription.equals("both"));
		}
		
		// The scan runs from the end, so only the most recently added entry with this username is
		// updated, even if duplicates exist.
		for (int i=contacts.size()-1; i>=0; i--) {
			
			UserContact c = (UserContact)contacts.elementAt(i);
			
			if (c.username.equals(p)) {
				
				try{
					c.enabled = true;
					
					c.mutualSubscription = (subscription != null && subscription.equals("both"));

					
					contacts.setElementAt(c, i);
					return;
				}
				catch (Exception pk){}
				break;
			}
		}
	}
	
	private ContactRegistry(){}
	
	public final synchronized void replaceContact(String jid, UserContact c){
		
		try{
			for (int i=0; i<contacts.size(); i++) {
				
				UserContact c2 = (UserContact)contacts.elementAt(i);
				
				// Only the first matching entry from the front is replaced. When no entry matches,
				// nothing is added.
				if (c2.username.equals(jid)) {
					
					contacts.setElementAt(c, i);
					
					return;
				}
			}
		}
		catch (Exception mk){}
		
	}
	
}
