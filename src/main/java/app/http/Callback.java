package app.http;

/**
 * What enqueue reports back: onStart on the calling thread, convertResponse on the worker
 * thread, then onSuccess or onError, and onFinish last.
 */
public interface Callback<T> {

    void onStart(HttpRequest<?> request);

    Object convertResponse(HttpResponse<T> response);

    void onSuccess(HttpResponse<T> response);

    void onError(HttpResponse<T> response);

    void onFinish(HttpResponse<T> response);

    void uploadProgress(long total, long progress);
}
