/*
 * Stores and loads string arrays in named RecordStores, with element i kept at record index i.
 */
package com.studio.cds.util;

import com.studio.cds.android.RecordStore;

public class recordSet {

	/**
	 * Reads indices 0 to n-1. It returns null if any entry is null or if opening or reading
	 * throws.
	 */
	public static String[] loadRMS(String s, int n) {
		String[] rc;
		rc =new String[n];
		try {
			RecordStore rec = RecordStore.openRecordStore(s);
			for (int i = 0; i < rc.length; i++) {
				rc[i] = rec.getRecordString(i);
				if (rc[i] == null)
					return null;
				System.out.println("load " + rc[i]);
			}
			rec.closeRecordStore();

		} catch (Exception e) {
			System.out.println("Loi LOad record set");
			e.printStackTrace();
			rc = null;
		}
		return rc;
	}
	
	public static void saveRMS(String s, String[] rc) {
		try {
			// The store is deleted first, so records left over from a longer earlier array do not
			// survive.
			clearRecordBoard(s);
			RecordStore rec = RecordStore.openRecordStore(s);
			for (int i = 0; i < rc.length; i++) {
				rec.addRecord(rc[i], i);
				System.out.println("save " + i + " " + rc[i]);
			}
			rec.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Loi Save record set");
		}
	}
	
	/**
	 * Overwrites a single index in place without clearing the rest of the store.
	 */
	public static void saveRMS(String s, String rc, int n) {
		try {
			RecordStore rec = RecordStore.openRecordStore(s);
			rec.setRecord(rc, n);
			System.out.println("edit " + n + " " + rc);
			rec.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Loi Save record set");
		}
	}
	
	public static void clearRecordBoard(String record_name) {
		try {
			// Deleting a store that does not exist throws; swallowing it lets saveRMS work on
			// first use.
			RecordStore.deleteRecordStore(record_name);
		} catch (Exception e) {
			System.out.println("Khong ton tai rcst");
		}
	}
}
