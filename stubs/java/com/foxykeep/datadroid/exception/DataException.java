package com.foxykeep.datadroid.exception;

/**
 * Stand-in for DataDroid's DataException (the library is not served): an operation throws it when
 * the answer cannot be read. The RequestManager reports it through
 * RequestListener.onRequestDataError.
 */
public final class DataException extends Exception {

	public DataException(String message) {
		super(message);
	}

	public DataException(Throwable cause) {
		super(cause);
	}
}
