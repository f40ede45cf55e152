/*
 * Exposes installed voice packs to other apps through a read-only content provider. A query on the
 * one matched path lists the subfolders of Res/voices in the app data directory. It returns one
 * row per folder with the folder's absolute path and the language and name read from its
 * info2.ini. Insert, update and delete change nothing.
 */
package com.brilabex.aura;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brilabex.aura.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class VoiceProvider extends ContentProvider{

	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Only the packages path is matched, as code 1; query throws IllegalArgumentException for
		// any other URI.
		sUriMatcher.addURI("com.off.navigation.offlinemaps.gps.voicesprovider", "packages", 1);
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = null;
		switch (sUriMatcher.match(uri)) {
			case 1:
				String userAppDir = FileUtils.getDataDirPath(getContext());
				// Without a data directory or a voices folder no cursor is built, so query returns
				// null rather than an empty cursor.
				if (!TextUtils.isEmpty(userAppDir)) {
					File resDir = new File(userAppDir + File.separatorChar + "Res" + File.separatorChar + "voices");
					if (resDir.exists() && resDir.isDirectory()) {
						cursor = new MatrixCursor(new String[]{"path", "lang", "name"});
						// Skips plain files and any folder whose name starts with tts in any
						// letter case.
						File[] voiceDirs = resDir.listFiles(file -> !file.getName().toLowerCase().startsWith("tts") && file.isDirectory());
						for (File voiceDir : voiceDirs) {
							VoiceDetailData voiceDetailData = readVoiceDetails(voiceDir);
							cursor.newRow().add(voiceDetailData.path).add(voiceDetailData.lang).add(voiceDetailData.name);
						}
					}
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown voice URI:" + uri);
		}

		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	private VoiceDetailData readVoiceDetails(File voiceDir) {
		VoiceDetailData voiceDetailData = new VoiceDetailData();
		try {
			voiceDetailData.path = voiceDir.getAbsolutePath();
			// The path is set before the file is opened, so a folder lacking info2.ini still
			// yields a row with an empty name and language.
			File voiceFile = new File(voiceDir, "info2.ini");
			Scanner scanner = new Scanner(voiceFile);
			// Reading stops once both values are non-empty. For example, Language=de yields lang
			// de, because substring drops the nine-character prefix.
			while (scanner.hasNextLine() && (TextUtils.isEmpty(voiceDetailData.name) || TextUtils.isEmpty(voiceDetailData.lang))) {
				String line = scanner.nextLine();
				if (line.startsWith("Name=")) {
					voiceDetailData.name = line.substring(5);
				} else if (line.startsWith("Language=")) {
					voiceDetailData.lang = line.substring(9);
				}
			}
			scanner.close();
		} catch (FileNotFoundException e) {
		}
		return voiceDetailData;
	}

	private class VoiceDetailData {
		public String path = "";
		public String lang = "";
		public String name = "";
	}
}
