/*
 * Handles the result of one feedback send and chains the next one. Each callback holds the shared
 * pending list plus its own item; on success or error it removes that item and asks FeedbackUtil
 * to send the first item still pending. Sends that fail with a timeout, network or unknown error
 * are appended to the feedback file. Once the list is empty and the file needs resending, an
 * activity lifecycle listener is registered on the Application to resend later.
 */
package calvizo.sds.ws.callback.feedback;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.List;

import calvizo.core.util.ConfigUtil;
import calvizo.sds.util.FeedbackUtil;
import calvizo.sds.ws.callback.TaskCallback;
import calvizo.sds.ws.dto.feedback.FeedbackRequestDto;
import calvizo.sds.ws.dto.feedback.FeedbackResponseDto;
import calvizo.sds.ws.task.feedback.FeedbackSendingTask;

public class FeedbackCallback implements TaskCallback<FeedbackResponseDto> {

    private final FeedbackRequestDto mParam;
    private final List<FeedbackRequestDto> mParams;
    private final Application mApplication;
    private final File mFeedbackFile;
    private final String mUrl;

    public FeedbackCallback(final Application application, final File feedbackFile, FeedbackRequestDto param, List<FeedbackRequestDto> params, final String url) {
        mApplication = application;
        mFeedbackFile = feedbackFile;
        mParam = param;
        mParams = params;
        mUrl = url;
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onSuccess(FeedbackResponseDto responseDto) {
        if (ConfigUtil.isDebug()) {
            Log.d("r2core", "ご意見送信成功");
        }
        sendNext();
    }

    @Override
    public void onError(int error) {
        if (ConfigUtil.isDebug()) {
            Log.d("r2core", "ご意見送信エラー");
        }

        // Only these three transport errors save the item; any other code, including one reported
        // by the response parser, drops the item without saving it.
        switch (error) {
            case FeedbackSendingTask.ERROR_TIMEOUT:
            case FeedbackSendingTask.ERROR_NETWORK:
            case FeedbackSendingTask.ERROR_UNKNOWN:
                appendFailedParam();
                if (ConfigUtil.isDebug()) {
                    Log.d("r2core", "データ不正ではないので次回送信のためにローカルに保存");
                }
                break;
        }

        sendNext();
    }

    private void appendFailedParam() {
        if (mFeedbackFile == null) {
            return;
        }
        FeedbackUtil.appendFeedback(mFeedbackFile, mParam);
    }

    private void sendNext() {
        // The shared list is mutated here, so each finished send shrinks the list that the next
        // sendFirstParam call works from.
        mParams.remove(mParam);
        if (mParams != null && mParams.size() > 0) {
            FeedbackUtil.sendFirstParam(mApplication, mParams, mFeedbackFile, mUrl);
        } else {
            // registerActivityLifecycleCallbacks exists only from API 14 (ICE_CREAM_SANDWICH),
            // hence the version check.
            if (FeedbackUtil.isRequiredResending(mFeedbackFile) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mApplication.registerActivityLifecycleCallbacks(new FeedbackResendingActivityLifecycleCallbacks(mFeedbackFile));
            }
        }
    }
}
