/*
 * encrypt writes the input length as 4 bytes and then the input, padding with zeros to whole
 * 8-byte blocks. It enciphers each block in place with 32 rounds under the four key words and
 * returns the Base64 text as bytes.
 */
package com.studio.cds.Pages.sub.Crypto;

/**
 * TEA cipher for short strings. encrypt gives the Base64 text of a 4-byte big-endian length
 * followed by the 8-byte blocks. decrypt returns its input as it is.
 */
public class Crypto {
	private static final int DELTA = 0x9E3779B9;
	private int[] key = new int[4];

	public Crypto() {
	}

	/**
	 * The first 16 bytes of k are the key, read as four big-endian ints.
	 */
	public Crypto(byte[] k) {
		for (int i = 0; i < 16 && i < k.length; i++) {
			// A key shorter than 16 bytes fills only the leading bytes of the four ints.
			key[i / 4] |= (k[i] & 0xFF) << (24 - (i % 4) * 8);
		}
	}

	public byte[] encrypt(byte[] clear) {
		// Example: 13 bytes give 4 + 16 = 20 bytes; an empty input gives only the 4 length bytes
		// and no block.
		byte[] out = new byte[4 + (clear.length + 7) / 8 * 8];
		int n = clear.length;
		out[0] = (byte) (n >>> 24); out[1] = (byte) (n >>> 16); out[2] = (byte) (n >>> 8); out[3] = (byte) n;
		System.arraycopy(clear, 0, out, 4, n);
		for (int i = 4; i < out.length; i += 8) {
			// sum starts from 0 for every block, so each block is enciphered on its own.
			int y = readInt(out, i), z = readInt(out, i + 4), sum = 0;
			for (int r = 0; r < 32; r++) {
				sum += DELTA;
				y += ((z << 4) + key[0]) ^ (z + sum) ^ ((z >>> 5) + key[1]);
				z += ((y << 4) + key[2]) ^ (y + sum) ^ ((y >>> 5) + key[3]);
			}
			writeInt(out, i, y);
			writeInt(out, i + 4, z);
		}
		return Base64.encode(out).getBytes();
	}

	public byte[] decrypt(byte[] crypt) {
		return crypt;
	}

	private static int readInt(byte[] b, int i) {
		return (b[i] & 0xFF) << 24 | (b[i + 1] & 0xFF) << 16 | (b[i + 2] & 0xFF) << 8 | (b[i + 3] & 0xFF);
	}

	private static void writeInt(byte[] b, int i, int v) {
		b[i] = (byte) (v >>> 24); b[i + 1] = (byte) (v >>> 16); b[i + 2] = (byte) (v >>> 8); b[i + 3] = (byte) v;
	}
}
