/*
 * Unchecked exception the no-code REST helpers throw, wrapping either a message or a cause.
 */
package kd.bos.nocode.restapi.common.exception;

/**
 * RestApi异常
 */
public class RestApiException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RestApiException(String message) {
		super(message);
	}

	public RestApiException(Throwable cause) {
		super(cause);
	}
}
