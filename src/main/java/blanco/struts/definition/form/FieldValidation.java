/*
 * Holds one form field's validation settings as plain properties: each check (required, format,
 * regex, size, range) has an on/off flag, off by default, plus its parameters, which default to
 * empty strings. Size and range limits are kept as strings and no parsing happens here, so they
 * are stored exactly as given. Setters assign any value, including null, without checking.
 */
package blanco.struts.definition.form;

/**
 * フィールドのバリデーションを表します。
 * 
 */
public class FieldValidation {
	private boolean _checkRequire = false;

	private boolean _checkFormat = false;

	private String _format = "";

	private boolean _checkRegex = false;

	private String _regex = "";

	private String _regexMessageKey = "";

	private boolean _checkSize = false;

	/**
	 * Selects which of the two SizeValidationType constants the size limits refer to; starts as
	 * BYTES, and a null passed to setSizeValidationType is kept as is.
	 */
	private SizeValidationType _sizeValidationType = SizeValidationType.BYTES;

	/**
	 * The size flag and the limits are set independently, so a true _checkSize with empty limits
	 * is possible.
	 */
	private String _maxSize = "";

	private String _minSize = "";

	private boolean _checkRange = false;

	private String _maxRange = "";

	private String _minRange = "";

	public String getMaxRange() {
		return _maxRange;
	}

	public void setMaxRange(final String max) {
		_maxRange = max;
	}

	public String getRegex() {
		return _regex;
	}

	public void setRegex(final String regex) {
		_regex = regex;
	}

	public boolean isCheckRange() {
		return _checkRange;
	}

	public void setCheckRange(final boolean checkRange) {
		_checkRange = checkRange;
	}

	public boolean isCheckRegex() {
		return _checkRegex;
	}

	public void setCheckRegex(final boolean checkRegex) {
		_checkRegex = checkRegex;
	}

	public String getMinRange() {
		return _minRange;
	}

	public void setMinRange(final String min) {
		_minRange = min;
	}

	public boolean isCheckRequire() {
		return _checkRequire;
	}

	public void setCheckRequire(final boolean checkRequire) {
		_checkRequire = checkRequire;
	}

	public boolean isCheckFormat() {
		return _checkFormat;
	}

	public void setCheckFormat(final boolean checkFormat) {
		_checkFormat = checkFormat;
	}

	public String getFormat() {
		return _format;
	}

	public void setFormat(final String format) {
		_format = format;
	}

	public boolean isCheckSize() {
		return _checkSize;
	}

	public void setCheckSize(final boolean checkSize) {
		_checkSize = checkSize;
	}

	public String getMaxSize() {
		return _maxSize;
	}

	public void setMaxSize(final String maxSize) {
		_maxSize = maxSize;
	}

	public String getMinSize() {
		return _minSize;
	}

	public void setMinSize(final String minSize) {
		_minSize = minSize;
	}

	public String getRegexMessageKey() {
		return _regexMessageKey;
	}

	public void setRegexMessageKey(final String regexMessageKey) {
		_regexMessageKey = regexMessageKey;
	}

	public SizeValidationType getSizeValidationType() {
		return _sizeValidationType;
	}

	public void setSizeValidationType(
			final SizeValidationType sizeValidationType) {
		_sizeValidationType = sizeValidationType;
	}

}
