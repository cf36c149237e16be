/*
 * Static helpers for the app's data files under the files directory at Zalrotro/wordDir. Readers
 * seek to fixed-width records by a 1-based index, decode the bytes as KSC5601 or UTF-8, and some
 * then undo a one-code-point shift with unshiftChars. Other helpers parse and rank a five-entry
 * score table, keep a puzzle point balance in step between AppSettings and SecurityFileManager,
 * build a custom toast, and check network state. Most file errors are printed and turned into an
 * empty or default result instead of being thrown.
 */
package com.zalrotro.korea.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrotro.korea.AppContext;
import com.zalrotro.korea.braineng.ia.R;
import com.zalrotro.korea.prefs.AppSettings;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class AppUtils {

	/**
	 * Plain casts used by unshiftChars to shift a character by its numeric code; the int-to-char
	 * cast keeps only the low 16 bits.
	 */
	public static char intToChar(int i) {
		return (char) i;
	}

	/**
	 * Returns densityDpi, dots per inch, as a float so scaleForDensity divides without integer
	 * truncation.
	 */
	public static float getScreenDensity() {
		return AppContext.getContext().getResources().getDisplayMetrics().densityDpi;
	}

	public static int charToInt(char c) {
		return c;
	}

	/**
	 * Inflates toast_layout, puts the message in its text view and centres it horizontally 175
	 * pixels from the gravity edge; the caller must still call show().
	 */
	public static Toast makeToast(String msg, int length) {
		LayoutInflater li = (LayoutInflater) AppContext.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View normal_rel = li.inflate(R.layout.toast_layout, null);
		((TextView) normal_rel.findViewById(R.id.zalrotro_toast)).setText(msg);
		Toast toastTW = new Toast(AppContext.getContext());
		toastTW.setGravity(Gravity.CENTER_HORIZONTAL, 0, 175);
		toastTW.setDuration(length);
		toastTW.setView(normal_rel);
		return toastTW;
	}

	/**
	 * Records are 22 bytes and 1-based: index 1 reads offset 0 and index 3 reads offset 44. Bytes
	 * 0 to 21 are decoded, unshifted, lowercased for category 0 and trimmed.
	 */
	public static String loadVocabWord(int loadIndex, int category) {
		String fileName = AppContext.getContext().getFilesDir().getPath()
				+ "/Zalrotro/wordDir/vocaword.dat";
		RandomAccessFile aFile = null;
		byte[] readBytes = new byte[22];

		try {
			aFile = new RandomAccessFile(fileName, "r");
			aFile.seek(loadIndex * 22 - 22);
			aFile.read(readBytes, 0, 22);
		} catch (Exception e) {
			// A failed open, seek or read replaces the buffer with a fresh one so partly read
			// bytes are discarded.
			readBytes = new byte[22];
			e.printStackTrace();
		} finally {
			if (null != aFile) {
				try {
					aFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		String word = unshiftChars(decodeKsc5601(readBytes, 0, 21));
		if (category == 0) {
			// Locale.ENGLISH keeps the lowercasing independent of the device locale.
			word = word.toLowerCase(Locale.ENGLISH);
		}
		return word.trim();
	}

	/**
	 * Mode 0 reads the first 7 bytes of image.dat and returns them decoded and trimmed; mode 1
	 * writes the bytes of image at offset 0 and returns the default code; any other mode touches
	 * no file. A null image is replaced by the default before writing, and "rw" creates the file
	 * if it is absent.
	 */
	public static String readWriteImageCode(int readWrite, String image) {
		String fileName = AppContext.getContext().getFilesDir().getPath() + "/Zalrotro/wordDir/image.dat";
		RandomAccessFile aFile = null;
		byte[] readBytes = new byte[7];
		String imageCode = "1000000";
		if (image == null)
			image = imageCode;
		switch (readWrite) {
		case 0:
			try {
				aFile = new RandomAccessFile(fileName, "rw");
				aFile.seek(0);
				aFile.read(readBytes, 0, 7);
				imageCode = decodeKsc5601(readBytes, 0, 6).trim();
				aFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		case 1:
			try {
				aFile = new RandomAccessFile(fileName, "rw");
				aFile.seek(0);
				aFile.write(image.getBytes());
				aFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return imageCode;
	}

	/**
	 * Subtracts 1 from each character's code, for example 'b' (98) becomes 'a' (97). Strings
	 * shorter than 9 are shifted whole; longer ones have only their first 9 characters shifted and
	 * the rest appended unchanged, so for 11 characters positions 9 and 10 pass through. Null or
	 * empty input gives an empty string.
	 */
	public static String unshiftChars(String msg) {
		String decodeWord = "";

		if (!TextUtils.isEmpty(msg)) {
			if (msg.length() < 9) {
				for (int loop = 0; loop < msg.length(); loop++) {
					decodeWord += Character.toString(intToChar(charToInt(msg
							.substring(loop, loop + 1).charAt(0)) - 1));
				}
			} else {
				for (int loop = 0; loop < msg.length(); loop++) {
					decodeWord += Character.toString(intToChar(charToInt(msg
							.substring(loop, loop + 1).charAt(0)) - 1));
					if (loop == 8) {
						return decodeWord
								+ msg.substring(9, msg.length());
					}
				}
			}
		}

		return decodeWord;
	}

	/**
	 * Copies the inclusive range begin to end, so (0, 21) takes 22 bytes, then decodes and trims;
	 * any exception, including an out-of-range index or a missing charset, yields an empty string.
	 */
	public static String decodeKsc5601(byte[] byteArray, int begin, int end) {
		try {
			byte[] decodedByte = new byte[end - begin + 1];
			for (int i = begin; i <= end; i++)
				decodedByte[i - begin] = byteArray[i];
			return new String(decodedByte, "KSC5601").trim();
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * recordFile holds five 18-character entries, each a 12-character name followed by a 6-digit
	 * score stored plus 100000, so a field of "100250" means 250. Column 0 is the padded name, 1
	 * the stored field and 2 the plain score. If parsing throws, earnedScore becomes 0.
	 */
	public static String[][] insertScoreEntry(String recordFile, String input,
			int earnedScore) {

		String[][] recordValues = new String[5][3];
		int score[] = new int[6];

		try {
			recordValues[0][0] = recordFile.substring(0, 12);
			recordValues[0][1] = recordFile.substring(12, 18);
			score[0] = Integer.valueOf(recordValues[0][1]) - 100000;
			recordValues[1][0] = recordFile.substring(18, 30);
			recordValues[1][1] = recordFile.substring(30, 36);
			score[1] = Integer.valueOf(recordValues[1][1]) - 100000;
			recordValues[2][0] = recordFile.substring(36, 48);
			recordValues[2][1] = recordFile.substring(48, 54);
			score[2] = Integer.valueOf(recordValues[2][1]) - 100000;
			recordValues[3][0] = recordFile.substring(54, 66);
			recordValues[3][1] = recordFile.substring(66, 72);
			score[3] = Integer.valueOf(recordValues[3][1]) - 100000;
			recordValues[4][0] = recordFile.substring(72, 84);
			recordValues[4][1] = recordFile.substring(84, 90);
			score[4] = Integer.valueOf(recordValues[4][1]) - 100000;
		} catch (Exception e) {
			earnedScore = 0;
			e.printStackTrace();
		}

		// Starts past the last slot and moves up once per stored score strictly below the new one;
		// with scores 900, 700, 500, 300, 100 and 600 earned, three are lower, so mInsert is 2. A
		// tie ranks below the existing entry.
		int mInsert = 5;
		for (int k = 0; k < 5; k++) {
			if (earnedScore > score[k]) {
				mInsert--;
			}
		}

		if (mInsert < 5) {
			// Shifts entries from the insert slot down by one, dropping the old fifth entry.
			for (int m = 4; m > mInsert; m--) {
				recordValues[m][0] = recordValues[m - 1][0];
				recordValues[m][1] = recordValues[m - 1][1];
				score[m] = score[m - 1];
			}
			recordValues[mInsert][0] = input;
			score[mInsert] = earnedScore;
			recordValues[mInsert][1] = String
					.valueOf(100000 + score[mInsert]);
		}

		for (int k = 0; k < 5; k++) {
			// Pads with 12 spaces and cuts to 12 characters, so every name is exactly 12 wide.
			recordValues[k][0] = recordValues[k][0] + "            ";
			recordValues[k][0] = recordValues[k][0].substring(0, 12);
		}

		for (int k = 0; k < 5; k++) {
			recordValues[k][2] = String.valueOf(score[k]);
		}

		return recordValues;
	}

	/**
	 * Converts pixels to density-independent units by dividing by dpi/160; at 480 dpi the factor
	 * is 3, so 300 becomes 100. The result is truncated toward zero.
	 */
	public static int scaleForDensity(int pixel) {
		float scale = pixel / (getScreenDensity() / 160);
		return (int) scale;
	}

	/**
	 * Records are 60 bytes and 1-based, so index 5 reads offset 240; indexes below 2 return an
	 * empty string. Languages 0 to 3 select one of four files and any other value returns an empty
	 * string. Languages 0 and 1 decode as KSC5601, 2 and 3 as UTF-8, and only language 0 is
	 * unshifted.
	 */
	public static String loadWordByLanguage(int loadIndex, int dictLanguage) {
		String filename = AppContext.getContext().getFilesDir().getPath();
		String word = "";
		byte[] rData;
		RandomAccessFile aFile;

		if (loadIndex < 2)
			return "";

		switch (dictLanguage) {
		case 0:
			filename += "/Zalrotro/wordDir/english.dat";
			rData = new byte[60];

			try {
				aFile = new RandomAccessFile(filename, "r");
				aFile.seek(loadIndex * 60 - 60);
				aFile.read(rData, 0, 60);
				if (dictLanguage < 2)
					word = decodeKsc5601(rData, 0, 59);
				else
					word = decodeUtf8(rData, 0, 59);

				aFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1:
			filename += "/Zalrotro/wordDir/korea.dat";
			rData = new byte[60];

			try {
				aFile = new RandomAccessFile(filename, "r");
				aFile.seek(loadIndex * 60 - 60);
				aFile.read(rData, 0, 60);
				if (dictLanguage < 2)
					word = decodeKsc5601(rData, 0, 59);
				else
					word = decodeUtf8(rData, 0, 59);

				aFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 2:
			filename += "/Zalrotro/wordDir/china.dat";
			rData = new byte[60];

			try {
				aFile = new RandomAccessFile(filename, "r");
				aFile.seek(loadIndex * 60 - 60);
				aFile.read(rData, 0, 60);
				if (dictLanguage < 2)
					word = decodeKsc5601(rData, 0, 59);
				else
					word = decodeUtf8(rData, 0, 59);

				aFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case 3:
			filename += "/Zalrotro/wordDir/japan.dat";
			rData = new byte[60];

			try {
				aFile = new RandomAccessFile(filename, "r");
				aFile.seek(loadIndex * 60 - 60);
				aFile.read(rData, 0, 60);
				if (dictLanguage < 2)
					word = decodeKsc5601(rData, 0, 59);
				else
					word = decodeUtf8(rData, 0, 59);

				aFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
		if (dictLanguage == 0) {
			word = unshiftChars(word.trim());
		}
		return word.trim();
	}

	/**
	 * Same inclusive-range copy and trim as decodeKsc5601, decoded as UTF-8.
	 */
	public static String decodeUtf8(byte[] byteArray, int begin, int end) {
		try {
			byte[] decodedByte = new byte[end - begin + 1];
			for (int i = begin; i <= end; i++)
				decodedByte[i - begin] = byteArray[i];
			return new String(decodedByte, "UTF-8").trim();
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * True when Wi-Fi or mobile is CONNECTED or CONNECTING. Wi-Fi is checked first, and a null
	 * from either lookup ends the check with false.
	 */
	public static boolean isNetworkAvailable() {
		boolean status = false;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) AppContext.getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo.State network = connMgr.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();

			if ((NetworkInfo.State.CONNECTED == network)
					|| (NetworkInfo.State.CONNECTING == network))
				return true;

			network = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState();

			if ((NetworkInfo.State.CONNECTED == network)
					|| (NetworkInfo.State.CONNECTING == network))
				return true;

		} catch (NullPointerException e) {
			return false;
		}
		return status;
	}

	/**
	 * Six 3-digit fields, each stored plus 100, so "105" parses to 5.
	 */
	public static int[] parseCodes(String recordFile) {
		String codesEntry[] = new String[6];
		int codeInteger[] = new int[6];

		try {
			codesEntry[0] = recordFile.substring(0, 3);
			codeInteger[0] = Integer.valueOf(codesEntry[0]) - 100;
			codesEntry[1] = recordFile.substring(3, 6);
			codeInteger[1] = Integer.valueOf(codesEntry[1]) - 100;
			codesEntry[2] = recordFile.substring(6, 9);
			codeInteger[2] = Integer.valueOf(codesEntry[2]) - 100;
			codesEntry[3] = recordFile.substring(9, 12);
			codeInteger[3] = Integer.valueOf(codesEntry[3]) - 100;
			codesEntry[4] = recordFile.substring(12, 15);
			codeInteger[4] = Integer.valueOf(codesEntry[4]) - 100;
			codesEntry[5] = recordFile.substring(15, 18);
			codeInteger[5] = Integer.valueOf(codesEntry[5]) - 100;
		} catch (Exception e) {
			e.printStackTrace();
			for (int i = 0; i < 4; i++) {
				codeInteger[i] = 0;
			}
		}
		return codeInteger;
	}

	/**
	 * Adds 5 points, saves the new total to both AppSettings and SecurityFileManager, then shows a
	 * toast.
	 */
	public static void addBonusPoints() {
		int point;
		point = AppSettings.getPuzzlePoint() + 5;
		AppSettings.setPuzzlePoint(point);
		SecurityFileManager.saveScore(point);
		makeToast(AppContext.getContext().getString(R.string.getpoint),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Deducts only when the balance is at least 1; a zero or negative balance is left unchanged.
	 */
	public static void deductPoints(int cost) {
		int point = AppSettings.getPuzzlePoint();
		if (point >= 1) {
			point = point - cost;
			AppSettings.setPuzzlePoint(point);
			SecurityFileManager.saveScore(point);
		}
	}

	/**
	 * Each puzzle has one flag byte at seekIndex: status 0 writes 0 and any other status writes 8.
	 * "rw" creates the file, and seeking past its end extends it.
	 */
	public static void markPuzzleUsed(int writeStatus, int seekIndex) {

		byte[] writeData = new byte[1];
		String path = AppContext.getContext().getFilesDir().getPath()
				+ "/Zalrotro/wordDir/puzzleused.idx";

		if (writeStatus == 0) {
			writeData[0] = 0;
		} else {
			writeData[0] = 8;
		}
		RandomAccessFile bfile = null;
		try {
			bfile = new RandomAccessFile(path, "rw");
			bfile.seek(seekIndex);
			bfile.write(writeData);
			bfile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * total<category>.idx holds 6-byte numeric records, so a 600-byte file gives 100 entries. The
	 * first open only sizes the array; the second parses each record. A missing file gives an
	 * empty array, and a record that fails to parse stops the loop and leaves later entries 0. The
	 * values are then shuffled with Collections.shuffle.
	 */
	public static int[] loadShuffledIndices(int category) {
		int totalWords = 0;
		RandomAccessFile aFile = null;
		byte[] readBytes = new byte[6];
		String randomizerPath = AppContext.getContext().getFilesDir().getPath()
				+ "/Zalrotro/wordDir/total" + String.valueOf(category).trim()
				+ ".idx";

		try {
			aFile = new RandomAccessFile(randomizerPath, "r");
			totalWords = (int) aFile.length() / 6;
			aFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int getRandomNum[] = new int[totalWords];
		try {
			aFile = new RandomAccessFile(randomizerPath, "r");
			totalWords = (int) aFile.length() / 6;
			for (int loop = 0; loop < totalWords; loop++) {
				aFile.seek(loop * 6);
				aFile.read(readBytes, 0, 6);
				getRandomNum[loop] = Integer.valueOf(
						decodeKsc5601(readBytes, 0, 5).trim()).intValue();
			}
			aFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		ArrayList<Integer> listInt = new ArrayList<Integer>();
		for (int i = 0; i < totalWords; i++) {
			listInt.add(getRandomNum[i]);
		}
		Collections.shuffle(listInt);
		for (int i = 0; i < totalWords; i++) {
			getRandomNum[i] = listInt.get(i);
		}

		return getRandomNum;
	}
}
