/*
 * A closed set of two size-check kinds: the private constructor allows only BYTES and LENGTH,
 * compared by identity.
 */
package blanco.struts.definition.form;

public class SizeValidationType {
	public static final SizeValidationType BYTES = new SizeValidationType(1);
	public static final SizeValidationType LENGTH = new SizeValidationType(2);

	private int _id = 0;

	private SizeValidationType(int id) {
		_id = id;
	}

}
