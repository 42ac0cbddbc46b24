package com.foxykeep.datadroid.exception;

/**
 * Stand-in for DataDroid's ConnectionException (the library is not served): an operation throws it
 * when the server cannot be reached or answers with an error status. The RequestManager hands the
 * status code to RequestListener.onRequestConnectionError.
 */
public final class ConnectionException extends Exception {

	private final int mStatusCode;

	public ConnectionException(String message, int statusCode) {
		super(message);
		mStatusCode = statusCode;
	}

	public ConnectionException(Throwable cause) {
		super(cause);
		mStatusCode = -1;
	}

	/**
	 * The HTTP status code, or -1 when there was none.
	 */
	public int getStatusCode() {
		return mStatusCode;
	}
}
