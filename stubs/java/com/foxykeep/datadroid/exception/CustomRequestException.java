package com.foxykeep.datadroid.exception;

/**
 * Stand-in for DataDroid's CustomRequestException (the library is not served): the base of the
 * application's own request errors. RequestService.onCustomRequestException turns it into the Bundle
 * that RequestListener.onRequestCustomError receives.
 */
public class CustomRequestException extends Exception {

	public CustomRequestException(String message) {
		super(message);
	}
}
