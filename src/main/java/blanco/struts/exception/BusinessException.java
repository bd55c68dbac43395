/*
 * A ValidateException subtype with four constructors that forward to the parent, so
 * AbstractBaseAction handles it like a validation failure: its errors are saved and the
 * validate.error forward is chosen.
 */
package blanco.struts.exception;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class BusinessException extends ValidateException {

	public BusinessException(final ActionErrors errors) {
		super(errors);
	}

	public BusinessException(final ActionError error) {
		super(error);
	}

	public BusinessException(final String message, final ActionErrors errors) {
		super(message, errors);
	}

	public BusinessException(final String messageId) {
		super(messageId);
	}

}
