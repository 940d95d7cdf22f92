package calvizo.sds.ws.callback.feedback;

import calvizo.sds.util.ReportUtil;

/**
 * Reads the feedback reply {"results":{"status":"OK"}}.
 */
public class FeedbackParser {

    /**
     * The reply is not OK. It differs from the task's transport errors, so the feedback is not
     * kept for a resend.
     */
    public static final int ERROR_STATUS = -103;

    private int mErrorCode = 0;

    public void parse(String json) {
        mErrorCode = ReportUtil.isStatusOk(json) ? 0 : ERROR_STATUS;
    }

    /**
     * @return 0 when the reply was OK (or nothing was parsed yet), else ERROR_STATUS
     */
    public int getErrorCode() {
        return mErrorCode;
    }
}
