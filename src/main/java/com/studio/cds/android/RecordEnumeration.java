/*
 * Walks a RecordStore's records in ID order from 1, skipping IDs with no data; iReal counts
 * returned records, and iteration ends once it equals the store's record count.
 */
package com.studio.cds.android;

public class RecordEnumeration {

	private RecordStore recordStore = null;

	private int index = 0;
	private int iReal = 0;

	public RecordEnumeration(RecordStore recordStore) {
		this.recordStore = recordStore;
	}

	public boolean hasNextElement() {
		return iReal < recordStore.getNumRecords();
	}

	public byte[] nextRecord() {
		byte[] ret = recordStore.getRecord(++index);
		// skip deleted records up to the last used id
		while(ret==null && index < recordStore.getRecordIdEnd())
		{
			index++;
			ret = recordStore.getRecord(index);
		}
		if(ret!=null)
			iReal++;
		return ret;
	}
}
