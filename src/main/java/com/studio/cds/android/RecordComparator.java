/*
 * Empty type passed to enumerateRecords, which ignores it.
 */
package com.studio.cds.android;

public class RecordComparator  {
}
