/*
 * Keeps one shared table of UserContact objects keyed by username, created on the first
 * getInstance call. add, get and elements all work on that table, and clear empties it from within
 * the package.
 */
package com.obrorix.core;

import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.UserContact;

public final class ContactStore
{

    private ContactStore()
    {
        contacts = new Hashtable();
    }

    public static ContactStore getInstance()
    {
        if (instance == null)
            instance = new ContactStore();
        return instance;
    }

    /**
     * Returns -1 and keeps the stored contact when the username is already a key; otherwise stores
     * this one and returns 0.
     */
    public final synchronized int add(UserContact contact)
    {
        if (contacts.containsKey(contact.username))
        {
            return -1;
        } else
        {
            contacts.put(contact.username, contact);
            return 0;
        }
    }

    /**
     * Returns null when the key is absent or the lookup throws, as Hashtable does on a null key.
     */
    public final UserContact get(String jid)
    {
        try
        {
            if (contacts.containsKey(jid))
                return (UserContact)contacts.get(jid);
        }
        catch(Exception ex)
        {
            return null;
        }
        return null;
    }

    public final synchronized Enumeration elements()
    {
        return contacts.elements();
    }

    final void clear()
    {
        contacts.clear();
    }

    private Hashtable contacts;
    private static ContactStore instance;
}
