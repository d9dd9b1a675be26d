/*
 * Keeps numbered byte records for a named store in a private SharedPreferences file, read back by
 * ID or walked in order through RecordEnumeration. Each open builds a new instance that reads NUM
 * once into m_EndID. addRecord advances and saves it, and record reads and writes bound IDs
 * against that cached value. Every write commits at once. Beside the records, one string slot per
 * index is kept through the String overloads of addRecord and setRecord and through
 * getRecordString.
 */
package com.studio.cds.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;

/**
 * Records live in the SharedPreferences file "<name>_vMe" under keys "RCD"+id, as ISO-8859-1 strings
 * (one char per byte, so any bytes come back unchanged).
 * "NUM" holds the next free ID, starting at 1.
 */
public class RecordStore  {

	/**
	 * listRecordStores returns this fixed array whatever stores exist.
	 */
	private static final String[] recordStoreNames=new String[]{"vMe"};
	private String FILENAME = null;

	private final String RECORD = "RCD";
	/**
	 * The ID the next addRecord uses; it stays in step with NUM only for writes through this
	 * instance.
	 */
	private int m_EndID = 0;
	
	private RecordStore(String RecordName) {
		FILENAME = RecordName+"_vMe";
		
		SharedPreferences settings = Static.App.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		m_EndID = settings.getInt("NUM", 1);	
		System.out.println(">> m_EndID="+m_EndID+" Size="+settings.getAll().size());
		
		// NUM 3 with two records passes. As many records as NUM or more means the counter is out of
		// step, and the store is cleared and restarted at ID 1.
		if(m_EndID <= getNumRecords())
		{
			System.out.println("ReBuild Record Sore!");
			deleteRecordStore(RecordName);
			m_EndID = 1;
		}
	}
	
	public void destroy()
	{
		
	}
	
	public static RecordStore openRecordStore(String recordStoreName)throws RecordStoreException {
			return new RecordStore(recordStoreName);
	}

	/**
	 * authmode and writable are ignored.
	 */
	public static RecordStore openRecordStore(String recordStoreName,
			int authmode, boolean writable)
			throws RecordStoreException {
		return openRecordStore(recordStoreName);
	}

	/**
	 * createIfNecessary is ignored; every form builds a new instance on the same file.
	 */
	public static RecordStore openRecordStore(String recordStoreName,
			boolean createIfNecessary) throws RecordStoreException {
		return new RecordStore(recordStoreName);
	}

	public static RecordStore openRecordStore(String recordStoreName,
			boolean createIfNecessary, int authmode, boolean writable)
			throws RecordStoreException {
		return openRecordStore(recordStoreName,createIfNecessary);
	}

	public static RecordStore openRecordStore(String recordStoreName,
			String vendorName, String suiteName) throws RecordStoreException {
		return openRecordStore(recordStoreName,false);
	}

	public void closeRecordStore() {}
	
	/**
	 * Only the record entry is removed and NUM is kept, so the ID is not reused and
	 * RecordEnumeration skips the gap; negative IDs and IDs above m_EndID are ignored.
	 */
	public void deleteRecord(int recordId) {
		SharedPreferences settings = Static.App.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		if(settings==null) return;
		if(recordId<0 || recordId>m_EndID) return;
		
		SharedPreferences.Editor editor = settings.edit();

		//Remove Record
		editor.remove(RECORD+recordId);

		editor.commit();
	}

	public static String[] listRecordStores() {
		return recordStoreNames;
	}
	/**
	 * This clears every entry of the store opened by that name, including NUM.
	 */
	public static void deleteRecordStore(String m_rec_store) {
		// Instances already open keep their cached m_EndID after this.
		SharedPreferences settings = Static.App.getSharedPreferences(m_rec_store+"_vMe", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.clear();
    	editor.commit();
	}
	public RecordEnumeration enumerateRecords(RecordFilter recordFilter,
			RecordComparator comparator, boolean keepUpdated) {
		return new RecordEnumeration(this);
	}

	/**
	 * Counts entries on each call, so deletions lower it while NUM stays; e.g. NUM 4 with record 2
	 * deleted gives 2.
	 */
	public int getNumRecords() {
		int nNum = 0;
		SharedPreferences settings = Static.App.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		// only the "RCD" entries, not NUM or the string entries
		for(String key : settings.getAll().keySet())
			if(key.matches(RECORD+"\\d+")) nNum++;
		return nNum;
	}

	/**
	 * Returns -1 for a negative ID or one above m_EndID; the char length equals the byte count
	 * because each byte is stored as one char.
	 */
	public int getRecordSize(int recordId) {
		// This returns the record's byte count, and 0 when no record is stored.
		if(recordId<0 || recordId>m_EndID) return -1;
		
		SharedPreferences settings = Static.App.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		if(settings==null) return -1;
		
		String sRecord = settings.getString(RECORD+recordId, "");
		return sRecord.length();
	}

	/**
	 * Returns null for IDs outside 1..m_EndID and for deleted or unwritten IDs, since the empty
	 * default counts as missing; a zero-length record also reads back as null.
	 */
	public byte[] getRecord(int recordId) {
		if(recordId<1 || recordId>m_EndID) return null;
		
		byte[] bytes = null;
		
		SharedPreferences settings = Static.App.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		if(settings==null) return bytes;
		
		try {
			String sRecord = settings.getString(RECORD+recordId, "");
			if(!sRecord.equals("")) {
				bytes = sRecord.getBytes("ISO-8859-1");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return bytes;
	}
	
	/**
	 * These string variants use keys FILENAME+i, apart from the "RCD" keys and NUM, and do not count
	 * as records.
	 */
	public String getRecordString(int i) {
		// An empty stored string reads back as null, like a missing one.
		String sRecord = null;
		SharedPreferences settings = Static.App.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		try {
			sRecord = settings.getString(FILENAME+i, "");
			if(sRecord.equals("")) sRecord = null;
		} catch (Exception e) {
			e.printStackTrace();
			sRecord = null;
		}
		return sRecord;
	}

	/**
	 * Copies the record's bytes from offset onward into data starting at index 0 and returns the
	 * count; e.g. a 10-byte record with offset 3 puts 7 bytes in data[0..6]. A missing record or
	 * an offset at or past the end gives 0; an out-of-range ID throws.
	 */
	public int getRecord(int recordId, byte[] data, int offset) throws Exception {
		if(recordId<1 || recordId>m_EndID) throw new Exception("Error: getRecord()");
		
		int ret = 0;
		
		
		SharedPreferences settings = Static.App.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		if(settings==null) throw new Exception("Error: getRecord()");
		
		try {
			String sRecord = settings.getString(RECORD+recordId, "");
			if(sRecord.equals("")) return ret;
			byte[] tmpBytes = sRecord.getBytes("ISO-8859-1");
			if(tmpBytes.length<=offset) return ret;//range check
			ret = tmpBytes.length - offset;
			System.arraycopy(tmpBytes, offset, data,0,ret);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ret = 0;
		}
		
		return ret;
	}

	public String getName() {
		return FILENAME;
	}
	
	/**
	 * Reads NUM fresh from the file, so it sees additions made through other instances.
	 */
	public int getRecordIdEnd()
	{
		SharedPreferences settings = Static.App.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		return settings.getInt("NUM", 1);
	}

	/**
	 * Writes data[nOff..nOff+nNum) under the next ID and saves NUM in the same commit; e.g. with
	 * m_EndID 3 the record lands at RCD3 and NUM becomes 4. Null data or a range past the end is
	 * ignored.
	 */
	public void addRecord(byte[] data, int nOff, int nNum) {
		SharedPreferences settings = Static.App.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		if(data==null || nOff+nNum > data.length) return;
		try {
			SharedPreferences.Editor editor = settings.edit();
			String sData = new String(data, nOff, nNum, "ISO-8859-1");
			editor.putString(RECORD+m_EndID, sData);
			m_EndID++;
			editor.putInt("NUM", m_EndID);
			editor.commit();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void addRecord(String sData, int i) {
		try {
			SharedPreferences settings = Static.App.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(FILENAME+i, sData);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the bytes under an ID in 1..m_EndID without changing NUM; invalid arguments are
	 * ignored.
	 */
	public void setRecord(int recordId, byte[] data, int nOff, int nNum) {
		SharedPreferences settings = Static.App.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		if(data==null || nOff+nNum > data.length || settings==null || recordId < 1
				|| recordId > m_EndID) return;

		try { 
			SharedPreferences.Editor editor = settings.edit(); 
			editor.putString(RECORD+recordId, new String(data, nOff, nNum, "ISO-8859-1"));
			editor.commit();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void setRecord(String data, int i) {
		try {
			SharedPreferences settings = Static.App.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(FILENAME+i, data);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
