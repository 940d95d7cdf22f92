package calvizo.sds.ws.callback;

/**
 * The outcome of a web service task, delivered on the UI thread.
 *
 * @param <T> the response type
 */
public interface TaskCallback<T> {

    void onCancelled();

    void onSuccess(T response);

    /**
     * @param error a task's ERROR_* code or a parser's error code
     */
    void onError(int error);
}
