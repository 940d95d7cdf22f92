package calvizo.sds;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

import calvizo.core.util.ConfigUtil;
import calvizo.core.util.IOUtil;
import calvizo.sds.util.ReportUtil;

/**
 * Crash report. init installs an uncaught-exception handler that keeps the stack trace in a file
 * of the app's files dir and then hands the crash to the handler that was there before. The next
 * init sends a kept report to SDS (crash/) on a background thread and deletes it once the server
 * answers OK.
 */
public class R2ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String LOG_TAG = "r2core";

    /*package*/ static final String REPORT_FILE_NAME = "r2_crash_report.txt";

    private final File mReportFile;

    private final Thread.UncaughtExceptionHandler mPrevious;

    private R2ExceptionHandler(File reportFile, Thread.UncaughtExceptionHandler previous) {
        mReportFile = reportFile;
        mPrevious = previous;
    }

    public static void init(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final File reportFile = new File(appContext.getFilesDir(), REPORT_FILE_NAME);

        // A second init replaces the first handler instead of chaining to it.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof R2ExceptionHandler) {
            previous = ((R2ExceptionHandler) previous).mPrevious;
        }
        Thread.setDefaultUncaughtExceptionHandler(new R2ExceptionHandler(reportFile, previous));

        if (reportFile.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendReport(appContext, reportFile);
                }
            }, "R2ExceptionHandler").start();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter report = new StringWriter();
        ex.printStackTrace(new PrintWriter(report));

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mReportFile);
            out.write(report.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            if (ConfigUtil.isDebug()) Log.w(LOG_TAG, "Failed to keep the crash report.", e);
        } finally {
            IOUtil.closeQuietly(out);
        }

        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, ex);
        }
    }

    /**
     * Sends the kept report with the common SDS fields and deletes the file on an OK reply. On
     * any failure the file stays for the next start.
     */
    private static void sendReport(Context context, File reportFile) {
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(reportFile));
            String report = source.readUtf8();
            Map<String, String> params = ReportUtil.createParams(context);
            params.put("report", report);

            String json = ReportUtil.send(ReportUtil.getApiUrl(context, "crash/"), params);
            if (ReportUtil.isStatusOk(json) && !reportFile.delete()) {
                Log.w(LOG_TAG, "Failed to delete " + reportFile.getAbsolutePath());
            }
        } catch (Exception e) {
            if (ConfigUtil.isDebug()) Log.d(LOG_TAG, "Failed to send the crash report.", e);
        } finally {
            IOUtil.closeQuietly(source);
        }
    }
}
