/*
 * A ValidateException subtype that only forwards its error list, and optional message, to the
 * parent constructors.
 */
package blanco.struts.exception;

import org.apache.struts.action.ActionErrors;

public class BlancoStrutsValidateException extends ValidateException {

	public BlancoStrutsValidateException(final ActionErrors errors) {
		super(errors);
	}

	public BlancoStrutsValidateException(final String message,
			final ActionErrors errors) {
		super(message, errors);
	}

}
