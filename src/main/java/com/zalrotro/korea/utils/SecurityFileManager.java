/*
 * Keeps a copy of the puzzle point count, the first-install flag and the premium flag in a JSON
 * file under the app's files directory, so that settings can be restored from it or it can be
 * rebuilt from settings. Each value is encrypted with StringCipher under one fixed key and stored
 * next to the device's ANDROID_ID. All three methods build the same zalrotro/puzzle folder, rename
 * .security.dt to .security.txt while working, and rename it back at the end, so at rest the file
 * is named .security.dt. initSecurityFile reconciles the file with settings, while saveWithFlag
 * and saveScore overwrite the file with current values.
 */
package com.zalrotro.korea.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.zalrotro.korea.AppContext;
import com.zalrotro.korea.prefs.AppSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * 암호화 파일 생성 및 관리
 */
public class SecurityFileManager {

	/**
	 * Runs three checks in order, each seeing the settings left by the one before. The first
	 * handles a first run with no file. The second restores settings from an existing file when
	 * the flag is unset. The third rebuilds a missing file from settings when the flag is set. Log
	 * tags come from the passed context, but the directory comes from AppContext.
	 */
	public static void initSecurityFile(Context context) {
		String rootPath = AppContext.getContext().getFilesDir().getPath();

		//home 폴더 설정
		File dirZalroTro = new File(rootPath + "/zalrotro");
		// mkdirs also creates missing parents, while the puzzle folder below uses mkdir, which
		// relies on this folder already existing.
		if(!dirZalroTro.exists()) {
			if (dirZalroTro.mkdirs()) {
				Log.d(context.getClass().getSimpleName(), ">>>>\uc7ac\ubbf8\ub85c \ub8e8\ud2b8 \ud3f4\ub354 \ucd5c\ucd08\uc0dd\uc131");
			}
		}

		//puzzle 폴더
		File dirPuzzle = new File(dirZalroTro + "/puzzle");
		if(!dirPuzzle.exists()) {
			if(dirPuzzle.mkdir()) {
				Log.d(context.getClass().getSimpleName(), ">>>>puzzle \ud3f4\ub354 \ucd5c\ucd08\uc0dd\uc131");
			}
		}

		FileOutputStream output;

		try {
			File fileDT = new File(dirPuzzle + "/.security.dt");
			File fileTXT = new File(dirPuzzle + "/.security.txt");
			// The at-rest name is .dt, so working under .txt lets every check below treat either
			// name as the same file.
			if(fileDT.exists()) { // 있으면 리네임
				fileDT.renameTo(fileTXT);
			}
			/**
			 * 파일이 없고 최초 실행 전이면 10점을 드립니다.
			 */
			if (!fileTXT.exists() && !AppSettings.isFirstInstall()) {
				// Reached only when neither file name existed and the flag was unset. Setting the
				// flag here makes the restore branch below skip, since it needs the flag unset,
				// and the rebuild branch skip, since the file is written just after.
				AppSettings.setPuzzlePoint(10);
				AppSettings.setFirstInstall(true);

				StringCipher cipher = new StringCipher("file_point_check_key_save");
				String key = "BA"; String value = "CD"; String key2 = "FE";

				String encryptValue = cipher.encrypt("10");
				String UUID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				// Read back from AppSettings after the flag was set to true above, so the file
				// stores BA as enc("10"), CD as the encrypted flag and FE as the encrypted premium
				// status.
				String firstInstallStatus = String.valueOf(AppSettings.isFirstInstall() ? 1 : 0);
				String premiumUserStatus = String.valueOf(AppSettings.isPremiumUser() ? 1 : 0);
				String encryptValue2 = cipher.encrypt(firstInstallStatus);
				String encryptValue3 = cipher.encrypt(premiumUserStatus);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("AB", UUID);
				jsonObject.put(key, encryptValue);
				jsonObject.put(value, encryptValue2);
				jsonObject.put(key2, encryptValue3);

				output = new FileOutputStream(fileTXT);
				// getBytes uses the platform default charset, the same one the InputStreamReader
				// uses when the file is read back.
				byte[] b = jsonObject.toString().getBytes();
				output.write(b);
				output.close();
			}

			/**
			 * 파일이 있으면
			 * 앱설정값 전환
			 */
			if(fileTXT.exists()) {
				if(!AppSettings.isFirstInstall()) {
					FileInputStream input = new FileInputStream(fileTXT);
					String temp;
					String res = "";
					BufferedReader reader = new BufferedReader(new InputStreamReader(input));
					// Lines are joined without separators, and the JSON written by this class is a
					// single line, so nothing is lost.
					while ((temp = reader.readLine()) != null)
						res += temp;
					input.close();

					StringCipher cipher = new StringCipher("file_point_check_key_save");
					JSONObject jsonObject = new JSONObject(res);
					String encryptValue = jsonObject.getString("BA");
					String firstInstallStats = jsonObject.getString("CD");
					String firstInstall = jsonObject.getString("HG");
					String premiumUserStats= jsonObject.getString("FE");
					String premiumUser= jsonObject.getString("GH");

					// If the point does not parse as an integer, the catch below is reached before
					// any setter runs, so the point and both flags stay unchanged.
					String point = cipher.decrypt(encryptValue);

					String firstInstallStatsDecrypt = cipher.decrypt(firstInstallStats);
					cipher.decrypt(firstInstall);
					String premiumUserStatsDecrypt = cipher.decrypt(premiumUserStats);
					cipher.decrypt(premiumUser);

					AppSettings.setPuzzlePoint(Integer.parseInt(point));
					// Any decrypted text other than "1" maps to false, for example "0" or "true".
					AppSettings.setFirstInstall(firstInstallStatsDecrypt.equals("1") ? true : false);
					AppSettings.setPremiumUser(premiumUserStatsDecrypt.equals("1") ? true : false);
				}
			}
			/**
			 * 파일이 없고
			 * 최초실행 이후일때
			 */
			if(!fileTXT.exists() && AppSettings.isFirstInstall()) {
				// Settings say first install is done but no file exists, so the file is rebuilt
				// from the current point and flags.
				StringCipher cipher = new StringCipher("file_point_check_key_save");
				String key = "BA"; String value = "CD"; String key2 = "FE";

				String encryptValue = cipher.encrypt(String.valueOf(AppSettings.getPuzzlePoint()));
				String encryptValue2 = cipher.encrypt(AppSettings.isFirstInstall() ? "1" : "0");
				String encryptValue3 = cipher.encrypt(AppSettings.isPremiumUser() ? "1" : "0");

				String UUID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("AB", UUID);
				jsonObject.put(key, encryptValue);
				jsonObject.put(value, encryptValue2);
				jsonObject.put(key2, encryptValue3);

				output = new FileOutputStream(fileTXT);
				byte[] b = jsonObject.toString().getBytes();
				output.write(b);
				output.close();
			}

			// An exception above skips this rename and can leave the file named .security.txt,
			// which the next call's checks handle the same as .dt.
			if( fileTXT.exists() )
				fileTXT.renameTo(fileDT);

		} catch (Exception e) {
			// Failures are only printed, and the method returns normally, so callers cannot tell
			// whether the file or the settings changed.
			e.printStackTrace();
		}
	}

	/**
	 * 현재 점수, 최초실행 여부와 함께 주어진 플래그를 보안 파일에 저장
	 *
	 * @param flag FE 항목에 저장할 값
	 */
	public static void saveWithFlag(boolean flag) {

		// Overwrites the file rather than merging it. The point and first-install flag come from
		// AppSettings and FE takes the given flag, which is not written to AppSettings.
		Context context = AppContext.getContext();

		String rootPath = AppContext.getContext().getFilesDir().getPath();

		//home 폴더 설정
		File dirZalroTro = new File(rootPath + "/zalrotro");
		if(!dirZalroTro.exists()) {
			if (dirZalroTro.mkdirs()) {
				Log.d(context.getClass().getSimpleName(), ">>>>\uc7ac\ubbf8\ub85c \ub8e8\ud2b8 \ud3f4\ub354 \ucd5c\ucd08\uc0dd\uc131");
			}
		}

		//puzzle 폴더
		File dirPuzzle = new File(dirZalroTro + "/puzzle");
		if(!dirPuzzle.exists()) {
			if(dirPuzzle.mkdir()) {
				Log.d(context.getClass().getSimpleName(), ">>>>puzzle \ud3f4\ub354 \ucd5c\ucd08\uc0dd\uc131");
			}
		}
		FileOutputStream output;
		File fileDT = new File(dirPuzzle + "/.security.dt");
		File fileTXT = new File(dirPuzzle + "/.security.txt");
		if(fileDT.exists()) { // 있으면 리네임
			fileDT.renameTo(fileTXT);
		}
		try {
			if( fileTXT.exists() )
				fileTXT.delete();

			StringCipher cipher = new StringCipher("file_point_check_key_save");
			String key = "BA"; String value = "CD"; String key2 = "FE";

			String encryptValue = cipher.encrypt(String.valueOf(AppSettings.getPuzzlePoint()));
			String encryptValue2 = cipher.encrypt(AppSettings.isFirstInstall() ? "1" : "0");
			String encryptValue3 = cipher.encrypt(flag ? "1" : "0");

			String UUID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("AB", UUID);
			jsonObject.put(key, encryptValue);
			jsonObject.put(value, encryptValue2);
			jsonObject.put(key2, encryptValue3);

			output = new FileOutputStream(fileTXT);
			byte[] b = jsonObject.toString().getBytes();
			output.write(b);
			output.close();

			if( fileTXT.exists() )
				fileTXT.renameTo(fileDT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 주어진 점수를 보안 파일에 저장
	 *
	 * @param point 저장할 점수
	 */
	public static void saveScore(int point) {

		// Same write as saveWithFlag, except that BA takes the given point and FE takes the stored
		// premium flag. AppSettings' own point is not changed, so saveScore(25) stores enc("25"),
		// which a later restore in initSecurityFile would load.
		Context context = AppContext.getContext();

		String rootPath = AppContext.getContext().getFilesDir().getPath();

		//home 폴더 설정
		File dirZalroTro = new File(rootPath + "/zalrotro");
		if(!dirZalroTro.exists()) {
			if (dirZalroTro.mkdirs()) {
				Log.d(context.getClass().getSimpleName(), ">>>>\uc7ac\ubbf8\ub85c \ub8e8\ud2b8 \ud3f4\ub354 \ucd5c\ucd08\uc0dd\uc131");
			}
		}

		//puzzle 폴더
		File dirPuzzle = new File(dirZalroTro + "/puzzle");
		if(!dirPuzzle.exists()) {
			if(dirPuzzle.mkdir()) {
				Log.d(context.getClass().getSimpleName(), ">>>>puzzle \ud3f4\ub354 \ucd5c\ucd08\uc0dd\uc131");
			}
		}
		FileOutputStream output;
		File fileDT = new File(dirPuzzle + "/.security.dt");
		File fileTXT = new File(dirPuzzle + "/.security.txt");
		if(fileDT.exists()) { // 있으면 리네임
			fileDT.renameTo(fileTXT);
		}
		try {
			if( fileTXT.exists() )
				fileTXT.delete();
			StringCipher cipher = new StringCipher("file_point_check_key_save");
			String key = "BA"; String value = "CD"; String key2 = "FE";

			// String.valueOf keeps the sign, so -3 is stored as "-3", which the restore path
			// parses back with Integer.parseInt.
			String encryptValue = cipher.encrypt(String.valueOf(point));
			String encryptValue2 = cipher.encrypt(AppSettings.isFirstInstall() ? "1" : "0");
			String encryptValue3 = cipher.encrypt(AppSettings.isPremiumUser() ? "1" : "0");

			String UUID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("AB", UUID);
			jsonObject.put(key, encryptValue);
			jsonObject.put(value, encryptValue2);
			jsonObject.put(key2, encryptValue3);

			output = new FileOutputStream(fileTXT);
			byte[] b = jsonObject.toString().getBytes();
			output.write(b);
			output.close();

			// Renames the file back to its at-rest .dt name. It is skipped if the write throws.
			if( fileTXT.exists() )
				fileTXT.renameTo(fileDT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
