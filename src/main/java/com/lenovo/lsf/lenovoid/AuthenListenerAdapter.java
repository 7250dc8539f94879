/*
 * Turns an STInfo result into the two-argument OnAuthenListener callback, passing st on success
 * and errorCode otherwise; a null listener is skipped.
 */
package com.lenovo.lsf.lenovoid;

public final class AuthenListenerAdapter implements OnSTInfoListener {
	public final OnAuthenListener listener;
	public AuthenListenerAdapter(OnAuthenListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFinished(STInfo info) {
		boolean success = info.isStinfo();
		String code = info.isStinfo() ? info.getSt() : info.getErrorCode();
		if (listener != null) {
			listener.onFinished(success, code);
		}
	}
	
}
