/*
 * Converts save data between the native slot byte layout and a short text form, and decrypts
 * bundled raw resources. restoreBytes moves the four bytes at the end of a native buffer to just
 * after the data, each raised by one, and trims the trailing zeros. encodeBytes then writes the
 * bytes as comma-terminated decimals, and easyEncode shrinks that text into letters.
 * decodeSaveData runs the reverse: easyDecode, parse into a buffer of SnwJni.getSlotSaveDataSize()
 * bytes, then put the four bytes back at the end, each lowered by one. The resource readers share
 * one XorCodec, which getCipher creates lazily and keeps in static fields.
 */
package jp.co.galvavik.m777.snw.data;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import codec.XorCodec;
import jp.co.galvavik.m777.snw.SnwJni;

public class SnwSaveCodec {

	/**
	 * Created on the first getCipher call and reused by every later decrypt; keyBytes is likewise
	 * built only once.
	 */
	private static XorCodec cipher = null;
	private static byte[] keyBytes = null;

	public static byte[] decodeSaveData(String saveData) {
		// Empty input returns an empty array rather than a full-size zero buffer.
		if (saveData.equals("")) {
			return new byte[0];
		}
		String tmpData = easyDecode(saveData);
		String[] bytesString = tmpData.split(",");
		// The output length comes from the native slot size, not from the text: missing values
		// become 0, and values beyond that size are ignored.
		int saveDataLength = SnwJni.getSlotSaveDataSize();
		byte[] bytes = new byte[saveDataLength];
        for (int i = 0; i < saveDataLength; ++i) {
        	if (bytesString.length <= i) {
        		bytes[i] = (byte)0;
        	} else {
        		// Each value must be a signed decimal in -128..127, otherwise Byte.parseByte
        		// throws NumberFormatException.
        		bytes[i] = Byte.parseByte(bytesString[i]);
        	}
        }
        // Finds where the run of zeros that reaches index length-5 begins; any nonzero byte resets
        // it, and a nonzero byte at length-5 leaves it at 0. The moves below need it to be at
        // least 4, so the decoded data must be shorter than length-4.
        int zeroIdx = 0;
        for (int i = 0; i < bytes.length - 4; ++i) {
        	if (bytes[i] == (byte)0x00 && zeroIdx == 0) {
        		zeroIdx = i;
        	} else if (bytes[i] != (byte)0x00) {
        		zeroIdx = 0;
        	}
        }
        // Undoes restoreBytes: the four bytes just before the zero run are lowered by one and
        // moved to the last four slots, and their old places are cleared. Example with size 12:
        // [7,8,4,5,6,7] pads to twelve bytes, zeroIdx is 6, and the result is
        // [7,8,0,0,0,0,0,0,3,4,5,6].
        bytes[bytes.length - 4] = --bytes[zeroIdx - 4];
        bytes[bytes.length - 3] = --bytes[zeroIdx - 3];
        bytes[bytes.length - 2] = --bytes[zeroIdx - 2];
        bytes[bytes.length - 1] = --bytes[zeroIdx - 1];
        bytes[zeroIdx - 1] = (byte) 0x00;
        bytes[zeroIdx - 2] = (byte) 0x00;
        bytes[zeroIdx - 3] = (byte) 0x00;
        bytes[zeroIdx - 4] = (byte) 0x00;
		return bytes;
	}

	/**
	 * Writes each byte as a signed decimal followed by a comma, so -1 becomes "-1,", then
	 * compresses the text; easyDecode plus the split in decodeSaveData reverses it.
	 */
	public static String encodeBytes(byte[] bytes) {
		StringBuilder saveData = new StringBuilder();
		for (byte b : bytes) {
			saveData.append(b).append(",");
		}
		return easyEncode(saveData.toString());
	}

	/**
	 * Shrinks comma-terminated decimals. A run of "0," becomes one letter A–Z (run length 1–26),
	 * and a run of "-1," becomes one letter r–z (1–9). A lone digit 1–9 before a comma becomes
	 * a–i, "-2" to "-9" before a comma become j–q, and other digits and signs are copied. Example:
	 * "0,0,0,5,-1,-1,12," gives "Ces1b". Any character other than a digit, '-' or '.' makes the
	 * result empty, and a space or control character ends the input.
	 */
	public static String easyEncode(String str) {
		// Fixed output size; the encoded text has to fit in 4000 bytes.
		byte[] buf = new byte[4000]; // output
		byte[] s = str.getBytes();
		SnwLog.log("str.getBytes() =" + str.getBytes());
		int leng = s.length;
		int ind2 = 0;
		int ind = 0;
		while (ind < leng) {
			int ch = s[ind];
			if (ch <= 32) {
				break;
			}
			if (ch == 45 || (ch >= 48 && ch <= 57) || ch == 46) {
				// do nothing
			} else {
				return "";
			}
			int minus = 0;
			if (ch == 45) {
				// Steps onto the digit after the minus sign; minus remembers the sign for the
				// branches below.
				ch = s[++ind];
				minus = 1;
			}
			// A digit not followed by a comma belongs to a longer number and is copied as-is. Only
			// the last digit, the one before the comma, gets a letter, so "12," becomes "1b".
			if (s[ind + 1] != 44) {
				if (minus != 0) {
					buf[ind2++] = 45;
				}
				buf[ind2++] = (byte) ch;
				ind++;
			} else {
				if (ch == 48 || (minus != 0 && ch == 49)) {
					int f, t;
					if (ch == 48) {
						f = 65;
						t = 90;
					} else {
						f = 114;
						t = 122;
					}
					int count = 1;
					int i;
					// Counts how many more identical "0," or "-1," groups follow, stepping two
					// bytes per group plus one for each minus sign.
					for (i = ind + 2; i < leng; i += 2) {
						if (minus != 0) {
							if (s[i++] != 45) {
								break;
							}
						}
						if (s[i] != ch) break;
						if (s[i + 1] != 44) break;
						++count;
					}
					int d = t - f + 1;
					// Caps the run at the letters available (26 for zeros, 9 for -1). The leftover
					// groups are encoded on the next pass because ind moves by the capped count.
					if (count > d) {
						count = d;
					}
					buf[ind2++] = (byte)(f + (count - 1));
					// Each "0," group is two bytes and each "-1," group three, minus one because
					// ind already sits on the digit after the minus.
					ind += (ch == 48) ? 2 * count : 3 * count - 1;
				} else {
					if (minus != 0) {
						buf[ind2++] = (byte) (ch - 50 + 106);
					} else {
						buf[ind2++] = (byte) (ch - 49 + 97);
					}
					ind += 2;
				}
			}
		}
		if (ind2 == 0) {
			return "";
		}
		byte[] result = new byte[ind2];
		System.arraycopy(buf, 0, result, 0, ind2);
		String output = "";
		try {
			output = new String(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Expands each letter back into its comma-terminated decimals and copies digits, '-' and '.'
	 * through, so "Ces1b" gives "0,0,0,5,-1,-1,12,". Any other character empties the result, and a
	 * space or control character ends the input.
	 */
	public static String easyDecode(String str) {
		SnwLog.log("SnwsUtil#getEasyDecodedString() " +  "str= " + str);
		byte[] buf = new byte[10000]; // output
		byte[] s = str.getBytes();
		int leng = s.length;
		int ind2 = 0;
		int ind = 0;
		while (ind < leng) {
			int ch = s[ind++];
			if (ch <= 32) {
				break;
			}
			if (ch >= 65 && ch <= 90) {
				int count = ch - 65 + 1;
				for (int i = 0; i < count; ++i) {
					buf[ind2++] = 48;
					buf[ind2++] = 44;
				}
			} else if (ch >= 114 && ch <= 122) {
				int count = ch - 114 + 1;
				for (int i = 0; i < count; ++i) {
					buf[ind2++] = 45;
					buf[ind2++] = 49;
					buf[ind2++] = 44;
				}
			} else if (ch >= 97 && ch <= 105) {
				buf[ind2++] = (byte) (ch + 49 - 97);
				buf[ind2++] = 44;
			} else if (ch >= 106 && ch <= 113) {
				buf[ind2++] = 45;
				buf[ind2++] = (byte) (ch + 50 - 106);
				buf[ind2++] = 44;
			} else if (ch == 45 || (ch >= 48 && ch <= 57) || ch == 46) {
				buf[ind2++] = (byte) ch;
			} else {
				return "";
			}
		}
		if (ind2 == 0) {
			return "";
		}
		byte[] result = new byte[ind2];
		System.arraycopy(buf, 0, result, 0, ind2);
		String output = "";
		try {
			output = new String(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Reads the whole raw resource and XORs all of it with the shared key from getCipher.
	 */
	public static byte[] decryptRawResource(Context context, int rawId) throws IOException {
		XorCodec cipher = getCipher(context);
		byte[] encrypted = readRawResource(context, rawId);
		byte[] decrypted = cipher.xor(encrypted, encrypted.length);
		return decrypted;
	}

	public static byte[] decryptNamedResource(Context context, String rawName) throws IOException {
		XorCodec cipher = getCipher(context);
		byte[] encrypted = readNamedResource(context, rawName);
		byte[] decrypted = cipher.xor(encrypted, encrypted.length);
		return decrypted;
	}

	public static byte[] readRawResource(Context context, int rawId) throws IOException {
		InputStream in = context.getResources().openRawResource(rawId);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[2048];
				int length;
				// Reads in 2048-byte chunks until read reports no more data; the nested finally
				// blocks close both streams even when reading fails.
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
				out.flush();
				return out.toByteArray();
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Looks up the raw resource id by name in this app's package; failures are printed and
	 * reported as null instead of thrown.
	 */
	public static byte[] readNamedResource(Context context, String rawName) {
		int rawId = context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
		try {
			return readRawResource(context, rawId);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds the codec once, assembling the key from ByteTable and passing it through
	 * ZlibInflater.inflate, then returns that same instance on every call.
	 */
	public static XorCodec getCipher(Context context) throws IOException {
		if (cipher == null) {
			cipher = new XorCodec();
			if (keyBytes == null) {
				ByteTable byteTable = new ByteTable();
				byte[] assembledBytes = byteTable.assemble();
				keyBytes = ZlibInflater.inflate(assembledBytes);
			}
			cipher.setKey(keyBytes, keyBytes.length);
		}
		return cipher;
	}

	/**
	 * Prepares a native buffer for saving. Like decodeSaveData, it finds the start of the zero run
	 * that reaches index length-5. It writes the last four bytes there, each raised by one, clears
	 * the last four slots and drops every trailing zero. Example: [7,8,0,0,0,0,0,0,3,4,5,6] gives
	 * [7,8,4,5,6,7].
	 */
	public static byte[] restoreBytes(byte[] bytes) {
		int zeroIdx = 0;
		for (int i = 0; i < bytes.length - 4; ++i) {
			if (bytes[i] == (byte)0x00 && zeroIdx == 0) {
				zeroIdx = i;
			} else if (bytes[i] != (byte)0x00) {
				zeroIdx = 0;
			}
		}
		bytes[zeroIdx] = ++bytes[bytes.length - 4];
		bytes[zeroIdx + 1] = ++bytes[bytes.length - 3];
		bytes[zeroIdx + 2] = ++bytes[bytes.length - 2];
		bytes[zeroIdx + 3] = ++bytes[bytes.length - 1];
		bytes[bytes.length - 1] = (byte)0x00;
		bytes[bytes.length - 2] = (byte)0x00;
		bytes[bytes.length - 3] = (byte)0x00;
		bytes[bytes.length - 4] = (byte)0x00;

		// Counts zeros from the end to size the trimmed copy.
		int zeroCount = 0;
		for(int length = bytes.length, i = 0; i < length; i ++) {
			if (bytes[length - i - 1] == 0) {
				zeroCount ++;
			} else {
				break;
			}
		}
        byte[] output = new byte[bytes.length - zeroCount];
        System.arraycopy(bytes, 0, output, 0, output.length);
		return output;
	}
}
