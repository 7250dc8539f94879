/*
 * Base callback with empty hooks, so subclasses override only the events they need; clazz records
 * the type the reply is parsed into.
 */
package app.http;

abstract public class ResponseCallback<T> implements Callback<T> {

    public Class clazz;

    public ResponseCallback(Class<T> cls) {
        clazz = cls;
    }

    public Object convertResponse(HttpResponse response){
        // For a String target nothing is parsed and null is returned, leaving the response data as
        // raw text.
        if(clazz==String.class){
            return null;
        }
        // Otherwise the raw data, which must be a String or the cast throws, is parsed into clazz,
        // stored back into the response and returned.
        response.setData(JsonParser.fromJson(clazz,(String)response.getData()));
        return response.getData();
    }
    
    public void onStart(HttpRequest<?> request) {
    }

    public void onSuccess(HttpResponse<T> response) {
    }


    public void onCacheSuccess(HttpResponse<T> response) {
    }


    public void onError(HttpResponse<T> response) {
    }


    public void onFinish(HttpResponse<T> response) {
    }


    public void uploadProgress(long total, long progress) {
        
    }


    public void downloadProgress(long progress) {
        
    }
}
