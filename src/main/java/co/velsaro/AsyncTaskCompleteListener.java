package co.velsaro;

/**
 * Receives the reply of a request made with HttpRequesterNew, on the main thread. code is the
 * request code the caller gave, so one listener can tell its requests apart.
 */
public interface AsyncTaskCompleteListener {

    void onTaskCompleted(String response, int code);

    /**
     * Callers treat this as a failed request: they either show an error or do nothing.
     */
    void onTimeOut();
}
