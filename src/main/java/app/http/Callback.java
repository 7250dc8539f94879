package app.http;

/**
 * What enqueue reports back: onStart on the calling thread, convertResponse on the worker
 * thread, then onSuccess or onError, and onFinish last.
 */
public interface Callback<T> {

    void onStart(HttpRequest<?> request);

    Object convertResponse(HttpResponse2<T> response);

    void onSuccess(HttpResponse2<T> response);

    void onError(HttpResponse2<T> response);

    void onFinish(HttpResponse2<T> response);

    void uploadProgress(long total, long progress);
}
