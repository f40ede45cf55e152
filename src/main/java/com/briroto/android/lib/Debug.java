/*
 * Sends log lines, data dumps and exception reports to the console and to a log file, each gated
 * by its own threshold, and uploads finished log and error files to a server. init must run first
 * to bind a context, and start registers brirotos, with the first one supplying levels, upload URL
 * and upload frequency. All state is static and shared under one mutex. Messages flow from log,
 * dumpPackets, dumpLocation or ex into writeLines, which tags each line and writes it to the file
 * and console, then may schedule a background upload that sends .err files before .log files and
 * deletes each file the server answers with 200.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GLocation;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.DebugBase;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GDirectory;
import com.briroto.android.hal.GMutex;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;

public class Debug
{
	//=========================================================================
	// Definitions
	//=========================================================================

	public static final boolean RELEASE		=  true;

	/**
	 * Levels run from most verbose (1) to silent (7); a message is shown when its level is at or
	 * above a threshold, so a threshold of NONE suppresses everything.
	 */
	public static final int NONE			=  7;		// Ignore all debug information
	public static final int CRITICAL		=  6;
	public static final int ERROR			=  5;
	public static final int WARNING			=  4;
	public static final int NOTICE			=  3;
	public static final int DUMP			=  2;		// Data dumps (traffic, gathered location)
	public static final int INFO			=  1;

	/**
	 * Flag bit OR-ed into a level passed to log to keep the line off the console; LEVEL_MASK
	 * strips it again.
	 */
	public static final int FILE_ONLY       =  0x10000;	// Output only to file
	public static final int LEVEL_MASK      =  0xFFFF;

	//=========================================================================
	// Members
	//=========================================================================

	private static GContextHolder contextHolder;
	/**
	 * Set while writeLines is running, so any logging attempted during a write is dropped instead
	 * of recursing.
	 */
	private static boolean logging;
	/**
	 * True while uploadLogs is working through the directory, so a second concurrent upload
	 * returns at once.
	 */
	private static boolean uploading;
	/**
	 * Set when an upload task is queued and cleared when uploadLogs finishes, so writeLines cannot
	 * queue duplicate tasks.
	 */
	private static boolean uploadPending;
	private static String logName;
	private static String logUrl;
	/**
	 * Null means the next file write must create a new log file with a session header, so setting
	 * it to null rotates the log.
	 */
	private static String logFilePath;
	private static GVector<GBrirotoPrivate> glympses;
	private static String sessionInfo;
	/**
	 * Once any override method runs, configuration values from start and updateLevels no longer
	 * change either threshold.
	 */
	private static boolean levelsOverridden = false;
	/**
	 * Threshold for console output; fileLevel below is the threshold for the log file.
	 */
	private static int debugLevel = NONE;
	private static int fileLevel = NONE;
	private static long logUploadFrequency  = 0;
	private static long lastUploadTime      = 0;
	private static GMutex lock = HalFactory.createMutex();
	private static boolean signalHandlersEnabled	= true;

	//=========================================================================
	// Public Methods
	//=========================================================================

	/**
	 * Initializes the debug class.
	 */
	public static void init(GContextHolder context)
	{
		// Only the first call with no context installed does any work, so repeated calls keep the
		// first context and state.
		lock.block();
		try {
			// only if we are not already initialized
			if (contextHolder == null) {
				LogHelper.contextHolder = context;
				contextHolder = context;
				logging = false;
				uploading = false;
				uploadPending = false;
				sessionInfo = null;
				debugLevel = NONE;
				fileLevel = NONE;
				logUrl = StaticConfig.LOG_URL();
				// make sure log file directory exists
				if (HalFactory.openDirectory(contextHolder.getContext(), null, true) == null) {
					HalFactory.createDirectory(contextHolder.getContext(), null, true);
				}
			}
		} catch (Exception e) {
		}
		lock.unblock();
	}

	/**
	 * Initializes the debug class to report to the supplied briroto.
	 */
	public static void start(GBrirotoPrivate briroto)
	{
		lock.block();
		try {
			boolean init = false;
			if (glympses == null) {
				init = true;
				glympses = new GVector<GBrirotoPrivate>();
			}
			// Every briroto is appended, and getLatestTime later reads the clock of the most
			// recently added one.
			glympses.addElement(briroto);
			// Only the first briroto added configures the levels, upload URL and frequency. Later
			// ones are just added to the list.
			if (init) {
				// setup upload frequency and upload destination
				GConfigPrivate config = (GConfigPrivate)briroto.getConfig();
				// if we have levels overridden, don't touch them
				if (!levelsOverridden) {
					debugLevel = (int)config.getDebugLevel();
					fileLevel = (int)config.getFileLevel();
				}
				logUrl = config.getLogUrl();
				logUploadFrequency = config.getLogUploadFrequency();
				LogHelper.deviceId = config.getDeviceId();
				sessionInfo = LogHelper.buildSessionInfo(glympses, false);
				// start log upload thread
				scheduleUpload(false, false);
			}
		} catch (Exception e) {
		}
		lock.unblock();
	}

	/**
	 * Stops reporting to the supplied briroto.
	 */
	public static void stop(GBrirotoPrivate briroto)
	{
		lock.block();
		try {
			glympses.removeElement(briroto);
		} catch (Exception e) {
		}
		lock.unblock();
	}

	/**
	 * A value of 0 from the config means "not set" for both levels, and that level is left as it
	 * is.
	 */
	public static void updateLevels(GConfigPrivate config)
	{
		lock.block();
		// if we have levels overridden, don't touch them
		if (!levelsOverridden) {
			long fileLevelTmp = config.getFileLevel();
			// file level was set and different from current settings
			if (0 != fileLevelTmp && fileLevel != fileLevelTmp) {
				// we need to rotate log file
				fileLevel = (int)fileLevelTmp;
				// update session info
				sessionInfo = LogHelper.buildSessionInfo(glympses, true);
				try {
					// A changed file level drops the current path, so the next write opens a fresh
					// log file headed by the rebuilt session info.
					logFilePath = null;
				} catch (Exception e) {
				}
			}
			long debugLevelTmp = config.getDebugLevel();
			// debug level was set
			if (0 != debugLevelTmp) {
				debugLevel = (int)debugLevelTmp;
			}
		}
		// update upload server
		String url = config.getLogUrl();
		if (!Helpers.isEmpty(url)) {
			logUrl = url;
		}
		// start log upload thread
		long uploadFrequencyTmp = config.getLogUploadFrequency();
		// Only a change to the frequency has an effect; switching to 0 queues one upload with
		// checkFrequency false, so it runs regardless of timing.
		if (uploadFrequencyTmp != logUploadFrequency) {
			logUploadFrequency = uploadFrequencyTmp;
			if (0 == logUploadFrequency) {
				scheduleUpload(true, false);
			}
		}
		lock.unblock();
	}

	/**
	 * These overrides write the levels without taking the lock and pin them against later
	 * configuration changes.
	 */
	public static void overrideLoggingLevels(int fileLevel, int debugLevel)
	{
		Debug.fileLevel = fileLevel;
		Debug.debugLevel = debugLevel;
		levelsOverridden = true;
	}

	public static void overrideDebugLoggingLevel(int level)
	{
		debugLevel = level;
		levelsOverridden = true;
	}

	public static int getDebugLoggingLevel()
	{
		return debugLevel;
	}

	public static void overrideFileLoggingLevel(int level)
	{
		fileLevel = level;
		levelsOverridden = true;
	}

	public static int getFileLoggingLevel()
	{
		return fileLevel;
	}

	/**
	 * Get minimum level to keep log up to date with.
	 *
	 * @return minimum debug level
	 */
	public static int getLevel()
	{
		// Returns the more verbose of the two thresholds, for example 2 when fileLevel is 2 and
		// debugLevel is 5, because a message at that level reaches at least one output.
		return ((fileLevel < debugLevel) ? fileLevel : debugLevel);
	}

	/**
	 * Returns path to currently used log file, creating the file if needed.
	 *
	 * @return path to current log file
	 */
	public static String getLogFile(long brirotoTime)
	{
		lock.block();
		try {
			// The session report and a separator line are written only when a new file is started;
			// afterwards buffered logs are flushed.
			if (logFilePath == null) {
				prepareLogFile(brirotoTime);
				String session = LogHelper.buildReport(logName, brirotoTime, sessionInfo, null);
				DebugBase.writeTextFile(contextHolder.getContext(), logFilePath, session, false);
				DebugBase.writeTextFile(contextHolder.getContext(), logFilePath, Helpers.staticString("\n\n-----------------------------------------------------------------------\n"), true);
			}
			DebugBase.flushAllLogs();
		} catch (Exception e) {
		}
		lock.unblock();
		return logFilePath;
	}


	/**
	 * @hide
	 */
	public static void enableSignalHandlers(boolean enable) {
		// can only be changed before the debug class is initialized
		if (signalHandlersEnabled != enable && contextHolder == null) {
			// Changes are ignored once init has set a context.
			signalHandlersEnabled = enable;
		}
	}

	/**
 * @hide
 */
	public static boolean areSignalHandlersEnabled() {
		return signalHandlersEnabled;
	}

	public static void dumpPackets(String packets)
	{
		if (packets != null) {
			// A threshold at or below DUMP (2), meaning DUMP or INFO, enables the dump for that
			// output.
			boolean dumpToConsole  = (DUMP >= debugLevel);
			boolean dumpToLogFile  = (DUMP >= fileLevel);
			if (dumpToConsole || dumpToLogFile) {
				int length = packets.length();
				// The header reports the character count, for example "Size: 120" for a
				// 120-character string.
				String headerString = Helpers.staticString("vvvvvvvv Packet (Size: ") + Helpers.toString(length) + Helpers.staticString(") vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
				String footerString = Helpers.staticString("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
				writeLines(DUMP, dumpToConsole, dumpToLogFile, headerString, false);
				writeLines(DUMP, dumpToConsole, dumpToLogFile, packets,      false);
				writeLines(DUMP, dumpToConsole, dumpToLogFile, footerString, false);
			}
		}
	}

	public static void dumpLocation(GLocation location)
	{
		boolean dumpToConsole  = (DUMP >= debugLevel);
		boolean dumpToLogFile  = (DUMP >= fileLevel);
		if (dumpToConsole || dumpToLogFile) {
			String s = formatLocation(location);
			writeLines(DUMP, dumpToConsole, dumpToLogFile, s, false);
		}
	}
	/**
	 * Produces a single line beginning with a newline; writeLines splits on newlines and skips the
	 * empty first piece.
	 */
	public static String formatLocation(GLocation location)
	{
		StringBuilder buffer = new StringBuilder(80);
		buffer.append("\n[Location] ts:");
		buffer.append(location.getTime());
		buffer.append(" lat:");
		buffer.append(location.getLatitude());
		buffer.append(" lng:");
		buffer.append(location.getLongitude());
		buffer.append(" sp:");
		buffer.append(location.getSpeed());
		buffer.append(" hd:");
		buffer.append(location.getBearing());
		buffer.append(" alt:");
		buffer.append(location.getAltitude());
		buffer.append(" hac:");
		buffer.append(location.getHAccuracy());
		return buffer.toString();
	}

	public static void report(String name, String reason)
	{
		// Missing name or reason values are shown as the placeholder text instead of "null".
		final String unknown = Helpers.staticString("???");
		StringBuilder description = new StringBuilder(4096);
		description.append("\nException type:    ");
		description.append("AssertCondition");
		description.append("\nException name:    ");
		description.append((name != null) ? name : unknown);
		description.append("\nReason:            ");
		description.append((reason != null) ? reason : unknown);
		DebugBase.appendCurrentStack(description);
		DebugBase.appendBinaryImages(description);
		// Written as an .err file with important false, so configs are not saved and no upload
		// starts here.
		reportError(description.toString(), Helpers.staticString("err"), false);
	}
	
	public static void ex(boolean critical)
	{
		ex((Throwable)null, critical);
	}
	
	/**
	 * The exception text is always logged at WARNING; when critical, it is also written as an .err
	 * report file.
	 */
	public static void ex(Throwable ex, boolean critical)
	{
		final StringBuilder description = new StringBuilder(4096);
		DebugBase.extractExceptionString(ex, description);
		String descriptionAsStr = description.toString();
		ex(descriptionAsStr, critical);
		if (critical && descriptionAsStr != null) {
			reportError(descriptionAsStr, Helpers.staticString("err"), false);
		}
	}
	
	/**
	 * Framed with a line of hashes above and below, and console output asks to bypass buffering so
	 * the text appears promptly.
	 */
	public static void ex(String description, boolean critical)
	{
		if (description != null) {
			boolean dumpToConsole = (WARNING >= debugLevel);
			boolean dumpToLogFile = (WARNING >= fileLevel);
			if (dumpToConsole || dumpToLogFile) {
				String headerTrailer = Helpers.staticString("#######################################################################");
				writeLines(WARNING, dumpToConsole, dumpToLogFile, headerTrailer, true);
				writeLines(WARNING, dumpToConsole, dumpToLogFile, description,   true);
				writeLines(WARNING, dumpToConsole, dumpToLogFile, headerTrailer, true);
			}
		}
	}

	public static void log(int level, String content)
	{
		// For example, FILE_ONLY | WARNING (0x10004) sets the flag and masks to level 4, so the
		// line goes to the file only if fileLevel is 4 or lower.
		boolean dumpToCustom = ((level & FILE_ONLY) != 0);
		level &= LEVEL_MASK;
		// Levels of NONE or above are never written, which also keeps the index into _levelCodes
		// within its seven entries.
		if (level < NONE) {
			boolean dumpToConsole = (!dumpToCustom && level >= debugLevel);
			boolean dumpToFile = (level >= fileLevel);
			if (dumpToConsole || dumpToFile) {
				writeLines(level, dumpToConsole, dumpToFile, content, false);
			}
		}
	}
	
	//=========================================================================
	// Private Methods
	//=========================================================================
	
	private static void writeLines(int level, boolean dumpToConsole, boolean dumpToLogFile, String content, boolean bypassBufferIfPossible)
	{
		// guards against re-entrant logging
		if (!logging) {
			// The flag is tested without the lock, so the lock only serialises the actual writes.
			logging = true;
			lock.block();
			try {
				long brirotoTime = Concurrent.getTime();
				GVector<String> lines = Helpers.split(content, "\n");
				int length = lines.length();
				for (int i = 0; i < length; ++i) {
					String line = lines.elementAt(i);
					if (!Helpers.isEmpty(line)) {
						StringBuilder buffer = new StringBuilder(256);
						// Each non-empty line becomes "[thread][code] text", where code comes from
						// _levelCodes by level, for example 'W' for WARNING (4).
						buffer.append('[').append(Platform.getThreadId()).append("][").append(_levelCodes[level]).append("] ").append(line);
						String taggedLine = buffer.toString();
						if (dumpToLogFile && contextHolder != null) {
							writeToLogFile(brirotoTime, taggedLine);
						}
						if (dumpToConsole) {
							DebugBase.writeConsole(bypassBufferIfPossible, taggedLine);
						}
					}
				}
			} catch (Exception e) {
			}
			// Runs after every write; with checkFrequency true it queues an upload only when the
			// frequency interval has passed and no upload is pending.
			scheduleUpload(true, true);
			lock.unblock();
			logging = false;
		}
	}

	/**
	 * Indexed by level value 0 to 6, so each code matches the constant with that value.
	 */
	public static final char[] _levelCodes = { 'A', 'I', 'D', 'N', 'W', 'E', 'C' };

	/**
	 * Renders an output string into the log file.
	 *
	 * @param time Time used to stamp the line.
	 * @param taggedLine Line written to the log.
	 */
	private static void writeToLogFile(long time,  String taggedLine)
	{
		try {
			// create/obtain log file if needed
			if (logFilePath == null)
				getLogFile(time);
			StringBuilder buffer = new StringBuilder(256);
			// The file line is the tagged line prefixed with a timestamp and ended with a newline.
			buffer.append('[').append(Platform.timeToString(time)).append("] ").append(taggedLine).append('\n');
			// write requested information
			DebugBase.writeTextFile(contextHolder.getContext(), logFilePath, buffer.toString(), true);
		} catch (Exception e) {}
	}

	private static void prepareLogFile(long brirotoTime)
	{
		logName = LogHelper.buildLogName(contextHolder, brirotoTime, true);
		// The file lives in the context's log directory with a .log extension.
		logFilePath = buildFilepath(logName, Helpers.staticString("log"));
	}
	
	public static String buildFilepath(String filename, String ext)
	{
		StringBuilder path = new StringBuilder(1024);
		DebugBase.appendPathToFile(contextHolder.getContext(), path);
		path.append('/');
		// Helpers.substrlen limits the name to 247 characters and the extension to 3, so "err" and
		// "log" pass unchanged.
		path.append(Helpers.substrlen(filename, 0, 247));
		if (!Helpers.isEmpty(ext)) {
			path.append('.');
			path.append(Helpers.substrlen(ext, 0, 3));
		}
		return path.toString();
	}

	public static void reportError(String error, String ext, boolean important)
	{
		// Without init there is no context or directory, so the report is dropped.
		if (contextHolder == null)
			return;
		long brirotoTime = Concurrent.getTime();
		String name = LogHelper.buildLogName(contextHolder, brirotoTime, true);
		// update session info
		if (important) {
			sessionInfo = LogHelper.buildSessionInfo(glympses, true);
		}
		// if originated in our code
		if (DebugBase.originInBrirotoCode(error)) {
			// generate report
			String content = LogHelper.buildReport(name, brirotoTime, sessionInfo, error);
			// write report to file
			DebugBase.writeTextFile(contextHolder.getContext(), buildFilepath(name, ext), content, false);
			// save configs and upload
			if (important) {
				// An important report saves each active briroto's state and then uploads
				// synchronously on the calling thread.
				saveConfigs();
				uploadLogs(true);
			}
		}
	}

	private static void scheduleUpload(boolean synchronous, boolean checkFrequency)
	{
		// launch background thread
		if ((!checkFrequency || (!uploadPending && (logUploadFrequency > 0 && getLatestTime() - lastUploadTime > logUploadFrequency)))) {
			uploadPending = true;
			DebugBase.runInBackground(new LogUploadTask(synchronous));
		}
	}

	static void uploadLogs(boolean synchronous)
	{
		try {
			lock.block();
			// prevent two threads at the same time trying to upload same set of files
			if (uploading) {
				lock.unblock();
				return;
			}
			// nothing to upload without a log directory
			GDirectory dir = HalFactory.openDirectory(contextHolder.getContext(), null, true);
			if (dir == null) {
				lock.unblock();
				return;
			}
			uploading = true;
			// force new log file
			if (synchronous) {
				// A synchronous upload drops the current path, so ignoreFile is null and the file
				// in use is uploaded too; the next write starts a new file.
				logFilePath = null;
			}
			String ignoreFile = logFilePath;
			// The lock is released before network work, so logging continues during the upload
			// while the uploading flag keeps other uploads out.
			lock.unblock();
			// upload all logs except one currently being used
			GVector<String> filenames = dir.getContents();
			// Pass 0 sends .err reports and pass 1 sends .log files, skipping the current log,
			// which is matched by suffix because logFilePath is a full path and name is a bare
			// filename.
			for (int mode = 0; mode < 2; ++mode) {
				int length = filenames.length();
				for (int i = 0; i < length; ++i) {
					String name = filenames.elementAt(i);
					// start by uploading error reports and then upload logs
					if ((0 != mode || name.endsWith(".err")) && (1 != mode || (name.endsWith(".log") && (Helpers.isEmpty(ignoreFile) || !ignoreFile.endsWith(name)))) && !shouldSkipUpload(contextHolder, name)) {
						log(NOTICE, "LogUpload - Starting " + name);
						// build URL
						StringBuilder url = new StringBuilder(1024);
						url.append(logUrl).append("?type=").append(Platform.getOsName()).append('_').append(StaticConfig.BUILD_NAME).append('_').append((0 == mode) ? "error" : "log").append("&name=").append(Helpers.urlEncode(name));
						// upload log
						int status = DebugBase.httpUpload(contextHolder.getContext(), url.toString(), name);
						// if uploaded delete log file
						if (200 == status) {
							if (dir.deleteFile(name)) {
								log(NOTICE, "LogUpload - Finished " + name);
							} else {
								log(NOTICE, "LogUpload - Failed to delete " + name);
							}
						} else {
							log(ERROR, new StringBuilder(1024).append("LogUpload - Failed [").append(status).append("] to upload ").append(name).toString());
						}
					}
				}
			}
		} catch (Exception e) {
			ex(e, true);
		}
		lock.block();
		// Runs after both success and failure, so the pending and uploading flags are always
		// cleared and the interval restarts.
		lastUploadTime = getLatestTime();
		uploading = false;
		uploadPending = false;
		lock.unblock();
	}

	private static long getLatestTime()
	{
		int length = ((glympses == null) ? 0 : glympses.size());
		// The latest briroto's clock is used when one is registered; otherwise the time comes from
		// Concurrent.getTime().
		return (length > 0) ? glympses.elementAt(length-1).getTime() : Concurrent.getTime();
	}

	private static boolean shouldSkipUpload(GContextHolder contextHolder, String name)
	{
		// large files are only uploaded over wifi
		return DebugBase.getFileSize(contextHolder.getContext(), name) > 1048576 && !DebugBase.isOnWifi(contextHolder.getContext());
	}

	private static void saveConfigs()
	{
		try {
			if (glympses != null) {
				int length = glympses.size();
				for (int i = 0; i < length; ++i ) {
					GBrirotoPrivate briroto = glympses.elementAt(i);
					// save config and user state of each active briroto
					if (briroto.isStarted() && briroto.isActive()) {
						((GConfigPrivate)briroto.getConfig()).save();
						((GUserManagerPrivate)briroto.getUserManager()).save();
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
