package calvizo.sds.util;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import calvizo.core.task.AsyncTaskRunnerFactory;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.IOUtil;
import calvizo.sds.wrapper.GsonWrapper;
import calvizo.sds.ws.callback.feedback.FeedbackCallback;
import calvizo.sds.ws.callback.feedback.FeedbackParser;
import calvizo.sds.ws.dto.feedback.FeedbackRequestDto;
import calvizo.sds.ws.task.feedback.FeedbackSendingTask;

/**
 * Sends feedback to SDS and keeps the unsent ones in a file, as a JSON list.
 */
public class FeedbackUtil {

    private static final String LOG_TAG = "r2core";

    private static final Object sFileLock = new Object();

    /**
     * Adds one feedback to the list kept in the file.
     */
    public static void appendFeedback(File file, FeedbackRequestDto param) {
        synchronized (sFileLock) {
            List<FeedbackRequestDto> params = read(file);
            params.add(param);
            write(file, params);
        }
    }

    /**
     * True when the file keeps any unsent feedback.
     */
    public static boolean isRequiredResending(File file) {
        synchronized (sFileLock) {
            return file != null && !read(file).isEmpty();
        }
    }

    /**
     * Returns the kept feedback and deletes the file; the ones that fail again are appended anew.
     */
    public static List<FeedbackRequestDto> takeFeedback(File file) {
        synchronized (sFileLock) {
            List<FeedbackRequestDto> params = read(file);
            if (file.exists() && !file.delete()) {
                Log.w(LOG_TAG, "Failed to delete " + file.getAbsolutePath());
            }
            return params;
        }
    }

    /**
     * Sends the first of params to url. Its callback removes it from params and sends the next.
     */
    public static void sendFirstParam(Application application, List<FeedbackRequestDto> params, File file, String url) {
        FeedbackRequestDto param = params.get(0);
        FeedbackSendingTask task = new FeedbackSendingTask(new FeedbackCallback(application, file, param, params, url), new FeedbackParser())
                .addParams(param.toParams());
        AsyncTaskRunnerFactory.newAsyncTaskRunner(task).start(url);
    }

    private static List<FeedbackRequestDto> read(File file) {
        List<FeedbackRequestDto> params = null;
        if (file.exists()) {
            BufferedSource source = null;
            try {
                source = Okio.buffer(Okio.source(file));
                params = GsonWrapper.fromJson(source.readUtf8(), GsonWrapper.deserializeAsList(FeedbackRequestDto.class));
            } catch (IOException e) {
                if (ConfigUtil.isDebug()) Log.w(LOG_TAG, "Failed to read " + file.getAbsolutePath(), e);
            } finally {
                IOUtil.closeQuietly(source);
            }
        }
        return params != null ? params : new ArrayList<FeedbackRequestDto>();
    }

    private static void write(File file, List<FeedbackRequestDto> params) {
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(file));
            sink.writeUtf8(GsonWrapper.toJson(params));
        } catch (IOException e) {
            if (ConfigUtil.isDebug()) Log.w(LOG_TAG, "Failed to write " + file.getAbsolutePath(), e);
        } finally {
            IOUtil.closeQuietly(sink);
        }
    }
}
