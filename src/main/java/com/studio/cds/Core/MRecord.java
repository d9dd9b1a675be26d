/*
 * Stores a sequence of typed values in a SharedPreferences file, one key per slot, with each key
 * made of the store name plus a slot index. A static cursor, offset, picks the slot. Each read or
 * write uses the slot at the cursor and then advances it, so values must be read back in the order
 * and with the types they were written. openRecStore checks the saved count and rewinds the
 * cursor, writes fill the slots, and saveRecordStore records the last index and rewinds again.
 */
package com.studio.cds.Core;

import android.content.SharedPreferences;

import com.studio.cds.android.RecordStore;
import com.studio.cds.android.Static;

public class MRecord {

    /**
     * Origin codes for seek: current slot, last slot before ilen, or slot 0.
     */
    public static final byte k_P_CURRUNT = 8;
    public static final byte k_P_END = 9;
    public static final byte k_P_START = 7;
    public static int k_MAX_SIZE = 3072;
    /**
     * Status codes kept in err and returned by getError; the methods here only ever set
     * k_SUCCESSFUL and k_ERROR_OUT_OF_BOUND.
     */
    public final byte k_ERROR_UNKNOW = -1;
    public final byte k_ERROR_OUT_OF_BOUND = 0;
    public final byte k_RECORD_STORE_EMPTY = 2;
    public final byte k_SUCCESSFUL = 3;
    public final byte k_SIZE_CONFLIC = 4;
    private RecordStore m_ms = null;
    private byte[] arrByte = null;
    private String m_REC_STORE = null;
    private int ilen = 0;
    private byte err;
    private int maxOffset;

    private SharedPreferences settings;

    /**
     * Static, so every MRecord instance shares one cursor, and opening or saving any store rewinds
     * it for all of them.
     */
    public static int offset = 0;

    public void destroy() {
        arrByte = null;
        m_ms = null;
    }

    public MRecord(String rcName) {
        err = k_SUCCESSFUL;
        this.m_REC_STORE = rcName;

        settings = Static.App.getSharedPreferences(m_REC_STORE + "_vMe", 0);

        // The key store name + "num" holds the index of the last written slot; it reads as 0 when
        // the store was never saved.
        maxOffset = settings.getInt(m_REC_STORE + "num", 0);
    }

    public void writeLong(long value) {
        SharedPreferences.Editor editor = settings.edit();
        // With store "save" and offset 3 the key is "save3"; commit writes synchronously before
        // the cursor moves.
        String name = m_REC_STORE + offset;

        editor.putLong(name, value);
        // Commit the edits!
        editor.commit();

        offset++;
    }

    public void writeInt(int value) {
        SharedPreferences.Editor editor = settings.edit();
        String name = m_REC_STORE + offset;

        editor.putInt(name, value);
        // Commit the edits!
        editor.commit();

        offset++;
    }

    /**
     * Writes to an explicit slot and leaves the shared cursor where it was.
     */
    public void writeInt(int value, int pos) {
        SharedPreferences.Editor editor = settings.edit();
        String name = m_REC_STORE + pos;

        editor.putInt(name, value);
        // Commit the edits!
        editor.commit();
    }

    public void writeBoolean(boolean value) {
        SharedPreferences.Editor editor = settings.edit();
        String name = m_REC_STORE + offset;

        editor.putBoolean(name, value);
        // Commit the edits!
        editor.commit();

        offset++;
    }

    public void writeString(String str) {
        SharedPreferences.Editor editor = settings.edit();
        String name = m_REC_STORE + offset;

        editor.putString(name, str);
        // Commit the edits!
        editor.commit();

        offset++;
    }

    public long readLong() {
        String name = m_REC_STORE + offset;
        // A missing slot reads as 0; readBoolean instead defaults to true and readString to "".
        long val = settings.getLong(name, 0L);

        offset++;

        return val;
    }

    public int readInt() {
        String name = m_REC_STORE + offset;
        int val = settings.getInt(name, 0);

        offset++;

        return val;
    }

    public boolean readBoolean() {
        String name = m_REC_STORE + offset;
        boolean val = settings.getBoolean(name, true);

        offset++;

        return val;
    }

    public String readString() {
        String name = m_REC_STORE + offset;
        String str = settings.getString(name, "");

        offset++;

        return str;
    }

    /**
     * Reads the saved last index, or -1 if absent, and compares it with the file's entry count,
     * which includes the "num" key itself; it returns true in every case, so callers must use
     * getError.
     */
    public boolean openRecStore(boolean openTowriteNew) {

        int m_EndID = settings.getInt(m_REC_STORE + "num", -1);

        System.out.println(">> m_EndID=" + m_EndID + " Size=" + settings.getAll().size());

        err = k_SUCCESSFUL;
        // Example: slots 0 to 4 plus the num key make 6 entries with num 4; 4 is not below 6 - 3,
        // so no error is set.
        if ((m_EndID < settings.getAll().size() - 3) || m_EndID==-1) // Size lech bat thuong
        {
            System.out.println("ReBuild Record Sore!");
            err = k_ERROR_OUT_OF_BOUND;
        }

        offset = 0;
        return true;
    }

    private void db(String str) {
        System.err.println("Msg: " + str);
    }

    public void saveRecordStore() {
        SharedPreferences.Editor editor = settings.edit();

        // The cursor sits one past the last slot used, so after three writes offset is 3 and num
        // is stored as 2.
        editor.putInt(m_REC_STORE+"num", offset-1);

        // Commit the edits!
        editor.commit();

        offset = 0;
    }

    /**
     * Returns the cursor either way; an unknown origin keeps p at the current offset. A target
     * outside 0 to k_MAX_SIZE - 1 leaves the cursor unchanged and sets k_ERROR_OUT_OF_BOUND. From
     * k_P_START with position 5 the cursor becomes 5.
     */
    public int seek(int position, byte from) {
        int p = offset;
        if (from == k_P_CURRUNT) {
            p = offset + position;
        } else if (from == k_P_START) {
            p = 0 + position;
        } else if (from == k_P_END) {
            p = ilen - 1 + position;
        }

        if (p >= k_MAX_SIZE || p < 0) {
            err = k_ERROR_OUT_OF_BOUND;
        } else {
            offset = p;
            err = k_SUCCESSFUL;
        }

        return offset;
    }

    public int lenght() {
        return ilen;
    }

    public byte getError() {
        return err;
    }

}
