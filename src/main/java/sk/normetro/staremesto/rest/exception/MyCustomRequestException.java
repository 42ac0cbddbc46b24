package sk.normetro.staremesto.rest.exception;

import com.foxykeep.datadroid.exception.CustomRequestException;

/**
 * The program's own custom request error. PoCService turns it into a result bundle with
 * BUNDLE_EXTRA_ERROR_MESSAGE for onRequestCustomError.
 */
public final class MyCustomRequestException extends CustomRequestException {

    private static final long serialVersionUID = 1L;

    public MyCustomRequestException(String message) {
        super(message);
    }
}
