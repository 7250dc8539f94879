/*
 * Holds one request's outcome: readStream sets code, deliver stores the raw text as message and
 * data, and failures store the error that notifyError checks before calling onError.
 */
package app.http;

/**
 * Response wrapper: raw message, converted data, error and status code.
 *
 */
public class HttpResponse<T> {

	public int code;
	public String message;
	public T data;
	public Throwable error;

	public int getCode() {
		return code;
	}

    public void setMessage(String message){
	    this.message = message;
    }
	public String getMessage() {
		return this.message;
	}

	public void setData(T data) {
		this.data = data;
	}

    public T getData() {
		return this.data;
	}

	public Throwable getError() {
		return error;
	}

    public void setError(Throwable error) {
		this.error = error;
	}

}
