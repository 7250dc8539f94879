package app.http;

abstract public class ResponseCallback<T> implements Callback<T> {

    public Class clazz;

    public ResponseCallback(Class<T> cls) {
        clazz = cls;
    }

    public Object convertResponse(HttpResponse response){
        if(clazz==String.class){
            return null;
        }
        response.setData(JsonParser.fromJson(clazz,(String)response.getData()));
        return response.getData();
    }
    
    public void onStart(HttpRequest<?> request) {
    }

    public void onSuccess(HttpResponse<T> response2) {
    }


    public void onCacheSuccess(HttpResponse<T> response2) {
    }


    public void onError(HttpResponse<T> response2) {
    }


    public void onFinish(HttpResponse<T> response2) {
    }


    public void uploadProgress(long total, long progress) {
        
    }


    public void downloadProgress(long progress) {
        
    }
}
