/*
 * Resends feedback kept in a file the first time any activity resumes after this callback is
 * registered on the application. On that resume it unregisters itself and takes the stored
 * feedback list from the file. If the list is not empty, it passes the list, the file and the
 * feedback/ API URL to FeedbackUtil to send the first entry. Every other lifecycle hook is empty.
 */
package calvizo.sds.ws.callback.feedback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.io.File;
import java.util.List;

import calvizo.sds.util.FeedbackUtil;
import calvizo.sds.util.ReportUtil;
import calvizo.sds.ws.dto.feedback.FeedbackRequestDto;

/**
 * Resends the feedback kept in the file when an activity next resumes, once per registration.
 */
public class FeedbackResendingActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final File mFeedbackFile;

    public FeedbackResendingActivityLifecycleCallbacks(File feedbackFile) {
        mFeedbackFile = feedbackFile;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Application application = activity.getApplication();
        // Unregistering before any file work means later resumes do nothing, even when taking or
        // sending the feedback fails.
        application.unregisterActivityLifecycleCallbacks(this);

        List<FeedbackRequestDto> params = FeedbackUtil.takeFeedback(mFeedbackFile);
        if (!params.isEmpty()) {
            FeedbackUtil.sendFirstParam(application, params, mFeedbackFile, ReportUtil.getApiUrl(activity, "feedback/"));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
