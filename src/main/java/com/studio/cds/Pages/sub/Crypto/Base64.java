/*
 * Converts bytes to Base64 text and back using two lookup tables. cTable turns each 6-bit group
 * into an output character. dTable, read through value, turns an input character back into its
 * 6-bit group or into a marker. Encoding walks the input in groups of three bytes and pads the
 * tail with '='. Decoding makes two passes over the string with the same group rules: the first
 * counts the output bytes and the second fills an array of exactly that size.
 */
package com.studio.cds.Pages.sub.Crypto;

/**
 * A utility class used to encode binary data into a Base64 string and back again.
 */
public class Base64 {
    /**
     * Indexed by a 6-bit value from 0 to 63; encode masks every index with 0x3f, so it always
     * falls inside the 64 entries.
     */
    private static final byte[] cTable = { 'A', 'B', 'C', 'D', 'E', 'F', 'G',
            'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
            'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g',
            'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
            'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', '+', '/' };


    /**
     * Indexed by a character code below 128. Decode treats -2 as a character to skip, -1 as the
     * pad marker that ends a group, and 0 to 63 as the 6-bit value of a Base64 character.
     */
    private static final byte[] dTable = new byte[128];
    static {
        dTable[0] = -2;      dTable[16] = -2;       dTable[32] = -2;
        dTable[1] = -2;      dTable[17] = -2;       dTable[33] = -2;
        dTable[2] = -2;      dTable[18] = -2;       dTable[34] = -2;
        dTable[3] = -2;      dTable[19] = -2;       dTable[35] = -2;
        dTable[4] = -2;      dTable[20] = -2;       dTable[36] = -2;
        dTable[5] = -2;      dTable[21] = -2;       dTable[37] = -2;
        dTable[6] = -2;      dTable[22] = -2;       dTable[38] = -2;
        dTable[7] = -2;      dTable[23] = -2;       dTable[39] = -2;
        dTable[8] = -2;      dTable[24] = -2;       dTable[40] = -2;
        dTable[9] = -2;      dTable[25] = -2;       dTable[41] = -2;
        dTable[10] = -2;     dTable[26] = -2;       dTable[42] = -2;
        dTable[11] = -2;     dTable[27] = -2;       dTable[43] = 62;
        dTable[12] = -2;     dTable[28] = -2;       dTable[44] = -2;
        dTable[13] = -2;     dTable[29] = -2;       dTable[45] = -2;
        dTable[14] = -2;     dTable[30] = -2;       dTable[46] = -2;
        dTable[15] = -2;     dTable[31] = -2;       dTable[47] = 63;

        dTable[48] = 52;     dTable[56] = 60;       dTable[64] = -2;
        dTable[49] = 53;     dTable[57] = 61;       dTable[65] = 0;
        dTable[50] = 54;     dTable[58] = -2;       dTable[66] = 1;
        dTable[51] = 55;     dTable[59] = -2;       dTable[67] = 2;
        dTable[52] = 56;     dTable[60] = -2;       dTable[68] = 3;
        dTable[53] = 57;     dTable[61] = -1;       dTable[69] = 4;
        dTable[54] = 58;     dTable[62] = -2;       dTable[70] = 5;
        dTable[55] = 59;     dTable[63] = -2;       dTable[71] = 6;

        dTable[72] = 7;      dTable[80] = 15;       dTable[88] = 23;
        dTable[73] = 8;      dTable[81] = 16;       dTable[89] = 24;
        dTable[74] = 9;      dTable[82] = 17;       dTable[90] = 25;
        dTable[75] = 10;     dTable[83] = 18;       dTable[91] = -2;
        dTable[76] = 11;     dTable[84] = 19;       dTable[92] = -2;
        dTable[77] = 12;     dTable[85] = 20;       dTable[93] = -2;
        dTable[78] = 13;     dTable[86] = 21;       dTable[94] = -2;
        dTable[79] = 14;     dTable[87] = 22;       dTable[95] = -2;

        dTable[96] = -2;      dTable[104] = 33;      dTable[112] = 41;
        dTable[97] = 26;      dTable[105] = 34;      dTable[113] = 42;
        dTable[98] = 27;      dTable[106] = 35;      dTable[114] = 43;
        dTable[99] = 28;      dTable[107] = 36;      dTable[115] = 44;
        dTable[100] = 29;     dTable[108] = 37;      dTable[116] = 45;
        dTable[101] = 30;     dTable[109] = 38;      dTable[117] = 46;
        dTable[102] = 31;     dTable[110] = 39;      dTable[118] = 47;
        dTable[103] = 32;     dTable[111] = 40;      dTable[119] = 48;

        dTable[120] = 49;     dTable[123] = -2;      dTable[126] = -2;
        dTable[121] = 50;     dTable[124] = -2;      dTable[127] = -2;
        dTable[122] = 51;     dTable[125] = -2;
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private Base64() {
        // we don't want anyone to instantiate us
    }

    /**
     * Encode the indicated byte[] into a String via Base64.
     * 
     * @param        data        The byte[] to encode.
     * @param        offset        The initial offset into the array from where we want to start encoding.
     *                   Zero is the first byte.
     * @param        length        The number of bytes to encode as of "offset".
     * @return           The encoded String.
     **/
    public final static String encode(byte[] data, int offset, int length) {
        // Each started group of three input bytes yields four characters, so for length 4 this is
        // (6/3)*4 = 8; for length 0 it is 0, which gives an empty string.
        int oLen = ((length+2)/3)*4;         // output length including padding
        byte[] out = new byte[oLen];
        int ip = offset;
        int iEnd = offset + length;
        int op = 0;
        int i0, i1, i2, o0, o1, o2, o3;
        // Runs only while at least three bytes remain; for length 4 from offset 0 it handles bytes
        // 0 to 2 and stops at ip 3, leaving one byte for the tail.
        while (ip < iEnd-2) {
            i0 = data[ip++];
            i1 = data[ip++];
            i2 = data[ip++];
            // The bytes are signed, so the masks after each shift drop the sign-extended high bits
            // of negative values.
            o0 =   (i0 >> 2) & 0x3f;                      
            o1 = (((i0 & 3) << 4) | ((i1 >> 4) & 0xf)) & 0x3f;
            o2 = (((i1 & 0xf) << 2) | ((i2 >> 6) & 3)) & 0x3f;
            o3 =   i2 & 0x3f;
            out[op++] = cTable[o0];                     
            out[op++] = cTable[o1];
            out[op++] = cTable[o2];
            out[op++] = cTable[o3];
        }
        // True when one or two bytes are left over; the tail always fills a whole four-character
        // block, so the output matches oLen.
        if (ip-offset < length) {
            i0 = data[ip++];
            o0 = (i0 >> 2) & 0x3f;
            out[op] = cTable[o0];   // first output char

            // ip has already moved past i0, so zero here means i0 was the last byte; its two low
            // bits become the second character and two '=' follow.
            if (length+offset-ip == 0) {                 // 1 byte remaining
                o1 = ((i0 & 3) << 4) & 0x3f;  
                out[op+1] = cTable[o1];
                out [op+2] = '=';
            }
            else {                                           // 2 bytes remaining
                i1 = data[ip++];
                o1 = (((i0 & 3) << 4) | ((i1 >> 4) & 0xf)) & 0x3f;
                o2 = ((i1 & 0xf) << 2) & 0x3f;
                out[op+1] = cTable[o1];
                out[op+2] = cTable[o2];
            }
            out[op+3] = '=';
        }
        return new String(out);
    }

    /**
     * Encode the indicated byte[] into a String via Base64.
     * 
     * @param        data        The byte[] to encode.
     * @return           The encoded String.
     **/
    public final static String encode(byte[] data) {
        return encode(data, 0, data.length);
    }

    private final static byte value(char c) {
        // Characters above 127 fall outside dTable and are skipped, like any other -2 entry.
        return c > 127 ? -2 : dTable[c];
    }

    /**
     * Decode the indicated String from Base64 to an array of bytes.
     * 
     * @param        s        The String to decode.
     * @return           The decoded bytes
     **/

    public final static byte[] decode(String s) {
        int i = 0;
        int j = 0;
        byte[] inBuf = new byte[4];
        byte[] outBuf = null;

        // In the counting loop, j counts the valid characters in the current group. A pad in the
        // first or second place drops the group, a pad in the third place adds one byte, a pad in
        // the fourth adds two, and four values add three. For "QQ==", the pad in place three adds
        // one byte and the second '=' starts and drops a new group, so len ends as 1.
        int len = 0;
        int realLen = 0;
        byte ch;

        // calculate the number of characters in the input string that will actually be decoded
        while (i < s.length()) {
            ch = value(s.charAt(i++));
            if (ch > -2) {
                j++;
                switch (j) {
                case 1:
                case 2:
                    if (ch < 0) {
                        j = 0;
                    }
                    break;

                case 3:
                    if (ch < 0) {
                        j = 0;
                        len++;
                    }
                    break;

                case 4:
                    if (ch < 0) {
                        len += 2;
                    }
                    else {
                        len += 3;
                    }
                    j = 0;
                    break;
                }
            }
        }
        // A trailing group of one to three characters with no pad adds nothing to len, so those
        // characters yield no bytes.
        outBuf = new byte[len];

        // now decode
        i = 0;
        // This pass must follow the same rules as the counting pass, since any difference would
        // overrun outBuf or leave zero bytes at its end.
        j = 0;
        while (i < s.length()) {
            ch = value(s.charAt(i++));
            if (ch > -2) {
                inBuf[j++] = ch;

                switch (j) {
                case 1:
                case 2:
                    if (ch < 0) {
                        j = 0;
                    }
                    break;

                case 3:
                    if (ch < 0) {
                        j = 0;
                        // With a pad in third place, only the eight bits from the first two
                        // characters form a whole byte.
                        outBuf[realLen++] = (byte)(((inBuf[0] << 2) & 0xfc) | ((inBuf[1] >> 4) & 3));
                    }
                    break;

                case 4:
                    // The four 6-bit values hold 24 bits. The first byte takes all of inBuf[0] and
                    // the top two bits of inBuf[1]; the second takes the low four bits of inBuf[1]
                    // and the top four of inBuf[2].
                    outBuf[realLen++] = (byte)(((inBuf[0] << 2) & 0xfc) | ((inBuf[1] >> 4) & 3));
                    outBuf[realLen++] = (byte)(((inBuf[1] & 0xf) << 4) | ((inBuf[2] >> 2) & 0xf));
                    // A pad in fourth place leaves the last two bits of inBuf[2] without a
                    // partner, so no third byte is written.
                    if (ch > -1) {
                        outBuf[realLen++] = (byte)(((inBuf[2] & 3) << 6) | ch);
                    }
                    j = 0;
                    break;
                }
            }
        }
        return outBuf;
    }
}
