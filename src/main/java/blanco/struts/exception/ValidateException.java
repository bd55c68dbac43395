/*
 * Carries Struts ActionErrors as a checked exception; each constructor either keeps the given
 * collection or builds a one-entry collection from a single error or message key.
 */
package blanco.struts.exception;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

public class ValidateException extends Exception {

	private ActionErrors _errors = new ActionErrors();

	public ActionErrors getActionErrors() {
		return _errors;
	}

	public ValidateException(final String message, final ActionErrors errors) {
		super(message);
		// Replaces the default empty collection, so a null argument makes getActionErrors return
		// null.
		_errors = errors;
	}

	public ValidateException(final ActionErrors errors) {
		super();
		_errors = errors;
	}

	public ValidateException(final ActionError error) {
		super();
		final ActionErrors errors = new ActionErrors();
		errors.add("", error);
		_errors = errors;
	}

	public ValidateException(final String messageId) {
		super();
		final ActionErrors errors = new ActionErrors();
		errors.add("", new ActionError(messageId));
		_errors = errors;
	}

}
