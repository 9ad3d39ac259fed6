/*
 * Loads, persists and syncs contact data, and makes the HTTP calls for groups, invites and
 * on-the-fly chats. syncContacts clears the ContactRegistry, reloads it from the cached contacts
 * record store, and falls back to reading the phone's PIM contact lists and saving them when no
 * cache opens; the friend list is refreshed afterwards. saveCredentials writes the user id and
 * then the token as consecutive records, which loadUserRecords reads back by ids 1 and 2. Record
 * store names, sounds and the services list are static state shared by all callers, and release
 * clears them.
 */
package com.obrorix.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMList;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.ApiResponse;
import unnamed.Alerts;
import unnamed.AppController;
import unnamed.Bookmark;
import unnamed.Counter;
import unnamed.FacebookContact;
import unnamed.GroupListLoader;
import unnamed.GroupResponse;
import unnamed.JabberId;
import unnamed.Transitions;
import unnamed.RoomInfo;
import unnamed.RosterStore;
import unnamed.Settings;
import unnamed.SoundPlayer;
import unnamed.UserContact;

public final class ContactSync
{

	/**
	 * These names are used by every record store method here. release sets them to null.
	 */
	private static String userRecordStoreName = "peupl_user_rs";
	private static String userContactsStoreName = "peupl_user_contacts";
	private static String userRosterStoreName = "peuple_user_roster";

	/**
	 * Saved as the second record by saveCredentials and returned second by loadUserRecords.
	 */
	private static String appToken="APP_TOKEN_PLACEHOLDER";


	private static SoundPlayer knockSoundAlt;
	private static SoundPlayer knockSound;
	private static com.obrorix.core.ContactSync sharedInstance;

	public static String streetNick = "";
	
	public static String titleText;
	
	public static String facebookName;
	
	private static Counter serviceHandle;
	
	
	static void setServiceHandle(Counter ctr){
		
		serviceHandle = ctr;
	
	}
	public static Counter getServiceHandle(){
		
		if (serviceHandle == null){
			
			ServerApi.getInstance().loadAd();
		}
		else{
			
			// A handle is reused until its count exceeds 3. For example, a count of 4 triggers a
			// fresh ad load before the increment.
			if(serviceHandle.getCount() > 3){
				
				ServerApi.getInstance().loadAd();
			
			}
		}
		
		// loadAd sets the handle: the first ad, or a default text when there is none.
		serviceHandle.increment();
		
		return serviceHandle;
	
	}
	
	public static String getPlatform(){
		
		try
		{
			
			// Only an exception gives an empty string; a property the device lacks comes back as
			// returned by getProperty.
			String plf=System.getProperty("microedition.platform");
			return plf;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	 private Vector pendingRequests = new Vector();

	 private Vector groupList = new Vector();

	 public String text;

	 public static void showNotification(String text, String title, int seconds){

		 			//Show an alert
			Alerts.setAlignment("Center");
			Alerts.setStyle(4);
			Alerts.show(title, text,
			null, null, 4, null,
			seconds,
			Transitions.createSlide(1,
			true, 1000)
			);


	 }

	 
	 public static Vector services = new Vector();

	 static {
		 // results are not kept
		 Calendar.getInstance();
		 new Hashtable();
	 }
	 
	/**
	 * Compares bare JIDs, so two addresses that differ only in resource match. Entries that throw
	 * during the check are skipped, and null is returned when none matches.
	 */
	public static FacebookContact findService(String p){
		
		if (services != null){
			
			JabberId pid=new JabberId(p);
			
			for (int i=0;i<services.size();i++){
			
				try{
					
					if(((FacebookContact)services.elementAt(i)).getJid().getBareJid().equals(pid.getBareJid())){
						
						 return (FacebookContact)services.elementAt(i);
					}
				}
				catch (Exception b){}
			}
		}
		return null;
	}

	//Static

	public static ContactSync getInstance(){

		if (sharedInstance == null){
			sharedInstance = new ContactSync();
		}

		return sharedInstance;
	}
	
	public static boolean debugEnabled = false;
	
	public static boolean isLegacyMode(){
		
		return false;
	}

	/**
	 * loads the stored user number and token
	 *
	 * @return Vector
	 */
	public static Vector loadUserRecords(){

		RecordStore rs = null;

		try {

			rs = RecordStore.openRecordStore(userRecordStoreName ,  false);

			byte[] recData = new byte[rs.getRecordSize(1)];

			rs.getRecord(1,recData,0);

			byte[] recData2 = new byte[rs.getRecordSize(2)];

			rs.getRecord(2,recData2,0);

			// Bytes are decoded with the platform default encoding, the same one getBytes used
			// when saveCredentials wrote them.
			String u = new String(recData, 0, recData.length);

			String pwd = new String(recData2, 0, recData2.length);


			//clean up
			rs.closeRecordStore();
			rs =null;



			Vector d=new Vector();

			d.addElement(u);
			d.addElement(pwd);

			return d;




		}
		catch(Exception e){

			if (rs != null) try{rs.closeRecordStore();}catch(Exception x){}
			e.printStackTrace();
			return null;
		}

	}

	public static SoundPlayer getKnockSound(){

		if (knockSound == null){

			knockSound = new SoundPlayer("/knock.wav");
		}

		return knockSound;

	}

	public static SoundPlayer getKnockSoundAlt(){

		if (knockSoundAlt == null){

			knockSoundAlt = new SoundPlayer("/knock.wav");
		}

		return knockSoundAlt;

	}

	public static void resetState(){

	}

	public final void loadGroups(){

		String baseurl = ServerApi.baseUrl + "groups/getgroups";

		// The request identifies the caller only by the local user part of its JID.
		String postval = "ph=" + XmppService.localJid.getUser();

		try{

			HttpConnection conn = ServerApi.openConnection(baseurl, postval);

			InputStream is;
			// The connection is closed before the exception reaches the outer catch, since the
			// finally below does not cover this step.
			try{is = conn.openInputStream();}catch(IOException e){conn.close(); throw e;}

			GroupListLoader loader = new GroupListLoader("Personal");

			try{

				// A parse IOException is swallowed; loader.success alone decides the outcome
				// below.
				loader.parse(is);
			}
			catch (IOException e){}
			finally{

				try{is.close();}catch(IOException e){}

				try{conn.close();}catch(IOException e){}
			}

			// A failed parse leaves an empty list. A connection failure before parsing leaves the
			// previous groupList untouched.
			if (loader.success){

				groupList = loader.groups;
			}
			else{

				groupList = new Vector();
			}
		}
		catch (Exception e){}
	}





	public final void syncContacts(){


		try{

			// Cleared first so reloading from the cache does not stack on entries from an earlier
			// sync.
			com.obrorix.core.ContactRegistry.getInstance().clearContacts();

			//get the contacts

			boolean hasCached = loadContactsFromStore();
			
			if (! hasCached){
				// Cleared again so entries a partly failed load may have added are dropped before
				// the phone import.
				com.obrorix.core.ContactRegistry.getInstance().clearContacts();
				importPhoneContacts();
				// Writes what the import produced, so the next sync reads the cache instead of the
				// PIM lists.
				saveContactsToStore();
			}



		}
		catch(Exception xd){

		}
		
		
		//as a final step, render to the interface
		AppController.getInstance().getFriendStore().refresh();
	}


	
	/**
	 * Returns true whenever the store opens and can be enumerated, even with zero records. An
	 * existing empty store therefore counts as a cache, and the phone import is skipped.
	 */
	private static boolean loadContactsFromStore(){
		
		
		RecordStore rs=null;
		RecordEnumeration re=null;
		
		
		try{
			
		  rs = RecordStore.openRecordStore(userContactsStoreName,false);
		
		 
		  // Records come back sorted by their serialized text, so contacts enter the registry in
		  // that lexicographic order rather than by record id.
		  RecordComparator rc = new RecordNameComparator();      
		  re = rs.enumerateRecords(null,rc,false);
		  

		  while(re.hasNextElement() ) { 
		   
		   //a record that fails to parse is skipped
		   try{
		    String record = new String(re.nextRecord());
		    UserContact c = UserContact.parse(record);
		    com.obrorix.core.ContactRegistry.getInstance().addContact(c);
		   }
		   catch(Exception ee){}

		  }
		  
		  // The finally block closes the store again and ignores the exception this second close
		  // can raise.
		  rs.closeRecordStore();

		 }
		 catch(Exception xd){
			 
			 xd.printStackTrace();
			 return false;
		 }
		 finally
		 {
		  if(rs!=null)
			  try{rs.closeRecordStore();}catch(Exception e){}
		 }
		
		return true;
	}
	
	private ContactSync(){
		
	
	}


	/**
	 * Walks every contact list the device reports and derives a display name for each contact. It
	 * adds one UserContact per phone number to the ContactRegistry.
	 */
	public static void importPhoneContacts(){

		try
		{

			
			PIMList contactList = null;
			Enumeration cur = null;

			PIM pim = PIM.getInstance();
			String[] listNames = pim.listPIMLists(PIM.CONTACT_LIST);

			for (int j = 0; j < listNames.length; j++) {

				try
				{
				    contactList = pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, listNames[j]);

				}
				catch (Exception nf)
				{
					// a list that cannot be opened is skipped
					continue;
				}

				try
				{
					cur = (Enumeration)  contactList.items();
				}
				catch (Exception nf)
				{
				}

				while ( cur.hasMoreElements() ) {

					String firstName = null;
					int countPhone = 0;
					Vector phones = new Vector();



					final Contact contact = (Contact)cur.nextElement();
					
					//get the name first

					try{
					// The formatted name is preferred when the list supports it and the contact
					// has one.
					if (contactList.isSupportedField(Contact.FORMATTED_NAME))
					      if (contact.countValues(Contact.FORMATTED_NAME)>0)
					       firstName = (String)(contact.getString( Contact.FORMATTED_NAME, 0));

					}
					catch(Exception bm){
									
					}

					try{
					     if( (firstName==null) && (contactList.isSupportedField(Contact.NAME)) ){
					    	 int cnt=contact.countValues(Contact.NAME);
					    	 
					         if(cnt>0){
					          // JSR 75 puts the given name at index 1 and the family name at index
					          // 0. Given "Ana" and "Ruiz", the result is "Ana Ruiz"; with only the
					          // family name it becomes " Ruiz".
					          String[] names=(String[])(contact.getStringArray(Contact.NAME,
					              0));
					          firstName="";

					          if( (names[1])!=null)
					           firstName=names[1];

					          if( (names[0])!=null)
					           firstName=firstName+" "+names[0];
					          else
					           firstName=firstName+"";
					        
					         }
					     }

					}
					catch(Exception hg){}

					
					//proceed only if there is a name
					if (firstName != null){
						
						//process the phone numbers
						String aPhone="";
						
						
				         // Contacts that ended up with no name never reach this point, so they add
				         // nothing.
				         countPhone = contact.countValues(Contact.TEL);



				         try   {
								if ((contactList.isSupportedField(Contact.TEL) && (countPhone >0))){
									
									// Every non-null number is kept. A contact with two numbers
									// becomes two registry entries with the same name.
									for(int i=0;i<countPhone;i++){
									 aPhone = (contact.getString(Contact.TEL,i));
									
				
									if(aPhone!=null)
									phones.addElement(aPhone);
									
								 }
				
								 aPhone="";                               
								}
								else if ((contactList.isSupportedField(16) && (countPhone >0)))
				                        {
								 // the other fields are only checked, nothing is read from them
								}
								else if ((contactList.isSupportedField(8) && (countPhone >0)))
				                        {
				                         }
							}
							catch (Exception e){


							}

				

				         for(int i=0;i<phones.size();i++){
				        	 
				        	String ed = (String)phones.elementAt(i);
				          	  // Each entry passes through ContactRegistry.addContact, which fills
				          	  // the username from the phone number when it is empty.
				          	  UserContact c = new UserContact(firstName, ed);
				          	  
				          	  com.obrorix.core.ContactRegistry.getInstance().addContact(c);

				         }


					}
				}

				// Each list is closed once its contacts are read, before the next list is opened.
				try{contactList.close();}catch(Exception e){}
			}
			
			
		   	
		}
		catch (Exception e){
			
		}

		com.obrorix.core.ContactRegistry.getInstance().getContacts().isEmpty();
    }
	
	
	/**
	 * Deletes the store before writing, so the file holds only the current contents of
	 * ContactStore and not appended history. Entries that fail to serialize are skipped. A failed
	 * addRecord closes the store and makes the method return false.
	 */
	private static boolean saveContactsToStore(){
		
		
		try{
		

		//serialize contacts into a record store
		try{
			RecordStore.deleteRecordStore(userContactsStoreName);
		}
		catch (Exception e){}
		

		RecordStore store = RecordStore.openRecordStore(userContactsStoreName,
				 true);
		 String userEntry=null;
		 byte[] data=null;

        // The source is ContactStore, not the registry's list, so duplicates in the list are
        // written only as ContactStore holds them.
        Enumeration en = com.obrorix.core.ContactStore.getInstance().elements();
		while(en.hasMoreElements()){

		 //seralize to file

		 userEntry=null;
		 
		 
		 try{
			 UserContact con = (UserContact)en.nextElement();
		  userEntry = UserContact.serialize(con);
		 }
		 catch (Exception bm){}

		 if (userEntry != null){

			  data = userEntry.getBytes();
			  try{
			  store.addRecord(data, 0, data.length);
			  }catch(RecordStoreException x){store.closeRecordStore(); throw x;}
		 }
		 
		}
		
		 store.closeRecordStore();
		 store = null;
		 
		 return true;

	}
	catch(Exception e){
		
		e.printStackTrace();
	}
		return false;
	
	}
	
/**
 * Creates the store if it is missing and adds the user id, then the token. These get ids 1 and 2,
 * the ids loadUserRecords reads, only when the store starts out empty.
 */
public static boolean saveCredentials(){

		
		try {

		    RecordStore records = RecordStore.openRecordStore(userRecordStoreName,
		            true);
		    
		    byte [] rec1 =  XmppService.localJid.getUser().getBytes();
		    byte [] rec2=  appToken.getBytes();
		    //add in order..

		    try{
		    records.addRecord(rec1, 0, rec1.length);
		    records.addRecord(rec2, 0, rec2.length);
		    }catch(RecordStoreException x){records.closeRecordStore(); throw x;}

		    records.closeRecordStore();

		    return true;
		  }
		  catch (RecordStoreException ex) {

			  ex.printStackTrace();
			  
						return false;
		  }
	}
 /**
  * Reads ids 1 through the record count into RosterStore. An id that cannot be read or parsed is
  * skipped. Returns false when the store does not exist or opening fails.
  */
 public static boolean loadRoster(){
	  
	  
	  RecordStore rs = null;

	  try{
		  
	   rs = RecordStore.openRecordStore(userRosterStoreName,
			   false);
	   


	   int n=rs.getNumRecords();
	   	
	   for(int i=1;i<=n;i++){
		   
		   try{
			    byte[] recData = new byte[rs.getRecordSize(i)];
			    rs.getRecord(i,recData,0);

			    String record = new String(recData, 0, recData.length);
			    Bookmark contact = Bookmark.parse(record);
			    
			    RosterStore.getInstance().add(contact);
		   	  
			  }
			   catch(Exception e){}

	       }
	   
	  
	   rs.closeRecordStore();
	   rs = null;
	   
	   
	   return true;
	  }
	  catch(Exception bm){
		  
	  }
	  
	  return false;
 }
 
 	private void sendInvites(Vector l){
	
		String baseurl = ServerApi.baseUrl + "users/inviteusers";
		//invite someone and respond appropriately

		StringBuffer strb = new StringBuffer();	

		for (int i=0;i<l.size(); i++){
			try{
				UserContact c=(UserContact)l.elementAt(i);

				// Usernames are joined with a trailing comma after each. Two contacts "123" and
				// "456" give "users=123,456,".
				strb.append(c.username + ",");

			}
			catch (Exception bm){}

		}

		String postval = "ph=" + XmppService.localJid.getUser() + "&users=" + strb.toString();
		
		
		InputStream is = null;
		HttpConnection conn = null;
		
		try{

			conn = ServerApi.openConnection(baseurl,postval);
			
			
			ApiResponse httpresponse = new ApiResponse();

			is = conn.openInputStream();

			try{
			
				httpresponse.parse(is);	
			}
			catch (Exception e){
				
			}


		// The notification appears only when the response parsed and reported success; all other
		// outcomes end silently.
		if (httpresponse.success == true){
			
			
			
			 showNotification("Invite sent successfully!", "Thank you", 3000);
		}

		
		}

		catch(Exception bm){
			
		}
		finally{
			// Either field may still be null if the connection failed; the resulting exceptions
			// are caught.
			try{is.close();}catch(Exception e){}
			try{conn.close();}catch(Exception e){}
		}


	
}
 
 /**
  * Asks the user before sending an invite for this one contact. Nothing happens for null or when
  * the user declines.
  */
 public static void promptInvite(final UserContact con)
    {
      
        if (con != null){
			
		
			if(Alerts.confirm("Invite user","" + con.name + " is not a user. " + 
				"Would you like to invite " + con.name + " to saya?", "Yes", "No"))
			{

					 Vector l = new Vector();

					 l.addElement(con);
					 
					com.obrorix.core.ContactSync.getInstance().sendInvites(l);
                
            }
        }
    }

	public static void flushPendingUpdates(){
		
		// connect is called only when settings already report a connection.
		if (Settings.getInstance().isConnected() == true)
		{
			Settings.getInstance().connect();
		}
	}
 	
 	/**
 	 * Posts the local user and the contact's username. On success it returns the server's group,
 	 * renamed to the contact's name and queued as a pending request; otherwise it returns null.
 	 */
 	public final RoomInfo startOnTheFlyChat(UserContact c){

 		RoomInfo groupInfo=null;


 		String baseurl = ServerApi.baseUrl + "users/ontheflychat";

 		String postval= "ph=" + XmppService.localJid.getUser() + "&ph2=" +
 		c.username;


 		InputStream is = null;
 		HttpConnection conn = null;

 		try
 		{

 			conn = ServerApi.openConnection(baseurl,postval);

 			GroupResponse rsp = new GroupResponse();

 			is = conn.openInputStream();

 			try{

 				rsp.parse(is);

 			}
 			catch (Exception e){


 			}

 			if (rsp.success){
 					
 				groupInfo = rsp.group;
 				
 				groupInfo.roomName = c.name;
 				
 				this.addPendingRequest(groupInfo);
 			}
			else
			{
				System.out.println("Could not start otf");
			}
 					 		}
 		catch (Exception e){

 			e.printStackTrace();
 		}
 		finally
  		{
 		  		   try{is.close();}catch(Exception lk){}
 		  		   try{
 		  			if (conn!=null)
 					conn.close();
 		  		   }
 		  		   catch(Exception lk){}
  		}
 		return groupInfo;
 	}
	
	/**
	 * Ignores null and any room whose trimmed name equals one already queued, so " Ana" and "Ana"
	 * count as the same request.
	 */
	private synchronized void addPendingRequest(RoomInfo info)
	{
		
		if (info ==null) return;
		
		for (int i=0;i<this.pendingRequests.size();i++){
			
			try
			{
				RoomInfo r = (RoomInfo)this.pendingRequests.elementAt(i);
				
				if (r.roomName.trim().compareTo(info.roomName.trim()) == 0){
					return;
				}
				
				if (r.roomName.trim().compareTo(info.roomName.trim()) == 0){
					return;
				}

			}
			catch (Exception lm){}
		}
		
		this.pendingRequests.addElement(info);

	}

	/**
	 * 
	 * @param title
	 * @param text
	 * @param ok
	 * @param negative
	 * @return boolean
	 * @description Utility method to display a yes no dialog
	 */
	public static boolean showConfirmDialog(String text, String title, String ok, String negative){
		

		//Show an alert
		Alerts.setAlignment("Center");
		Alerts.setStyle(4);
		
		return Alerts.confirm(title, text, ok, negative);
	}
 	/**
 	 * Chooses a vendor-specific system property by matching substrings of the lowercased platform
 	 * name, and uses phone.imei when no name matches. It returns null when the chosen property is
 	 * absent and an empty string when lookup throws.
 	 */
 	public static String getDeviceImei() {
		
	   String cd = "";

	   	  

	   try
	   {
		  
	   /**
		* Generic call:
		* There is no standardized API to access the IMEI from the Java ME
		* platform, but some platforms offing an IMEI-related support.
		* The code below provides support for some platforms:
		*/
	   cd = null;
		  

	   String plf=com.obrorix.core.ContactSync.getPlatform().toLowerCase();

	   if (plf.indexOf("nokia")!=-1 ) {
		  
		cd = System.getProperty("phone.imei");
	   }
	   else if (plf.indexOf("sonyericsson") !=-1){
		  
		   cd = System.getProperty("com.sonyericsson.imei");
		  
			
	   }
	   else if (plf.indexOf("motorola") != -1)
	   {
		   
		  cd = System.getProperty("com.motorola.IMEI");
	   }
	   else if (plf.indexOf("samsung") != -1)
		  {
		   cd = System.getProperty("com.samsung.imei");
		  }
	   else if (plf.indexOf("siemens") != -1)
		  {
		   cd = System.getProperty("com.siemens.imei");
		  }
	   else  
	   {

		  cd = System.getProperty("phone.imei");
	   }

	   

		  
	   } 
	   catch (Exception ee) 
	   {
		  
		   return "";
	   }
	   

	   return (cd);
	}

 	 
 	/**
 	 * Both knock sounds must already exist through their getters, because stop is called on them
 	 * directly. Afterwards the record store names are null.
 	 */
 	public final void release(){
	
		
	userContactsStoreName = null;
	userRecordStoreName =  null;
	userRosterStoreName  =  null;
	
	if (groupList != null){
		
		groupList.removeAllElements();
	}
	
	groupList = null;
	
	knockSound.stop();
	
	knockSound = null;
	
	streetNick = null;

	knockSoundAlt.stop();
	
	knockSoundAlt = null;
	
	if (pendingRequests != null){
		pendingRequests.removeAllElements();
	}

	pendingRequests =null;
}
}
