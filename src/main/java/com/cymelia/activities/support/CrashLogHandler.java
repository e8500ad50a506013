/*
 * An uncaught-exception handler that passes every crash on to the default handler captured at
 * construction. While ifDebug is on, it first saves a log file: it dumps the device log through
 * logcat, appends the exception's stack trace, and writes both to a timestamped text file in an
 * "APS Logs" folder under localPath. The instance must be built before it is installed as the
 * default, since the constructor records whichever handler is the default at that moment.
 */
package com.cymelia.activities.support;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashLogHandler implements Thread.UncaughtExceptionHandler
{
	private Thread.UncaughtExceptionHandler defaultUEH;
	private String localPath;
	private Context mContext;
	// Flag to enable dumping reports to file.
	boolean ifDebug = false;

	public CrashLogHandler(Context i_context, String i_localPath)
	{
		this.localPath = i_localPath;
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		mContext = i_context;
	}

	/**
	 * overridden method to get the crash reports in the device.
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
		// Nothing is recorded while ifDebug is false. The crash goes on to the previous handler
		// in both cases.
		if(ifDebug)
		{
			// The pattern gives 14 digits with month first, so file names sort by month rather
			// than by year. Locale.US keeps the digits ASCII.
			final String CrashDateCode = new SimpleDateFormat("MMddyyyyHHmmss", Locale.US).format(new Date(System.currentTimeMillis()));
			final String reportName = "CrashLog_Report_" + CrashDateCode + ".txt";
			String details = null;
			final StringWriter result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			details = result.toString();
			printWriter.close();
			final Runtime runtime = Runtime.getRuntime();
			// A null path skips the file, but the crash is still passed on below.
			if (localPath != null)
			{
				try 
				{
					// "-d" makes logcat dump the current buffer and exit rather than stream, which
					// lets the read loop in writetoFile reach end of input.
					final Process process = runtime.exec(new String[] { "logcat", "-d" });
					final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

					// Write the output of the trace to a file.
					writetoFile(bufferedReader, reportName, details);

				} 
				catch (final IOException ioException) 
				{
					ioException.printStackTrace();
				}
			}
		}
		defaultUEH.uncaughtException(t, e);
	}

	/**
	 * Utility which writes the logCat and stacktrace to the file.
	 */
	private void writetoFile(final BufferedReader bufferedReader, String fileName , String details) 
	{
		if(ifDebug)
		{
			if (bufferedReader != null && !TextUtils.isEmpty(fileName)) 
			{
				try 
				{
					File dir = new File(localPath + "/APS Logs");
					if (!dir.exists()) 
					{
						// mkdir creates only the last folder level, so localPath must already
						// exist. Its result is not checked, so a failure shows up as an
						// IOException when the file is opened.
						dir.mkdir();
					}

					BufferedWriter bw = new BufferedWriter(new FileWriter(dir.toString() + "/" + fileName));
					String line;
					while (true) 
					{
						line = bufferedReader.readLine();
						if (line == null) 
						{
							break;
						}
						bw.write(line + "\n");
					}
					if (!TextUtils.isEmpty(details)) 
					{
						// Five newlines separate the log dump from the stack trace.
						bw.write("\n\n\n\n\n");
						bw.write(details);
					}
					bw.flush();
					bw.close();

				} 
				catch (IOException ioException) 
				{
					ioException.printStackTrace();
				}
			}
		}
	}
}
