/*
 * Checked exception with no members, declared by the openRecordStore overloads.
 */
package com.studio.cds.android;

public class RecordStoreException extends Exception {
}
