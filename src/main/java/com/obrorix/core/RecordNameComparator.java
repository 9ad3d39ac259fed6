/*
 * Orders RMS records by comparing their bytes as text, for record enumerations.
 */
package com.obrorix.core;

import javax.microedition.rms.RecordComparator;

public final class RecordNameComparator implements RecordComparator {

	   public RecordNameComparator(){
	    //do nothing
	   }

	   public final int compare(byte[] rec1, byte[] rec2) {

	   String first = new String(rec1);
	   String second = new String(rec2);

	   // The comparison is lexicographic by character, so "10" precedes "9".
	   int com = first.compareTo(second);

	   System.gc();

	   if (com == 0) {

	            return RecordComparator.EQUIVALENT;    
	       }
	       else if (com < 0){
	           return RecordComparator.PRECEDES;
	       }
	       else
	             return RecordComparator.FOLLOWS;
	   }
	}
