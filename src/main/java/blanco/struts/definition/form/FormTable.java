/*
 * Groups the fields of one repeated row set with the type of the bean that holds a row, and
 * answers whether any of those fields needs a given kind of check. The two event-free queries pass
 * null to the event-based ones, and hasEvent treats null as matching every field.
 */
package blanco.struts.definition.form;

import blanco.ig.expander.Type;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * フォームの表 (行の繰り返し) を表します。
 */
public class FormTable {
	private final String _name;

	/** 行を表す Bean の型 */
	private final Type _rowType;

	/** FormField のリスト */
	private final List _fields = new ArrayList();

	public FormTable(final String name, final Type rowType) {
		_name = name;
		_rowType = rowType;
	}

	public String getName() {
		return _name;
	}

	public Type getRowType() {
		return _rowType;
	}

	public List getFields() {
		return _fields;
	}

	/**
	 * @return 必須入力チェックが有効な項目がある場合 true
	 */
	public boolean existRequireValidationField() {
		return existEventRequireValidationField(null);
	}

	/**
	 * @return フォーマット、桁、正規表現、範囲のいずれかのチェックが有効な項目がある場合 true
	 */
	public boolean existFormValidationField() {
		return existEventFormValidationField(null);
	}

	/**
	 * @param event イベント名
	 * @return そのイベントを持ち、必須入力チェックが有効な項目がある場合 true
	 */
	public boolean existEventRequireValidationField(final String event) {
		// Stops at the first field that both has the event and requires input; an empty table
		// gives false.
		for (final Iterator it = _fields.iterator(); it.hasNext();) {
			final FormField field = (FormField) it.next();
			if (hasEvent(field, event) && field.getValidation().isCheckRequire()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param event イベント名
	 * @return そのイベントを持ち、フォーマット、桁、正規表現、範囲のいずれかのチェックが有効な項目がある場合 true
	 */
	public boolean existEventFormValidationField(final String event) {
		for (final Iterator it = _fields.iterator(); it.hasNext();) {
			final FormField field = (FormField) it.next();
			final FieldValidation fv = field.getValidation();
			// Any one of the four checks is enough: a field with only maxRange set counts, since
			// its range check is on.
			if (hasEvent(field, event) && (fv.isCheckFormat() || fv.isCheckSize()
					|| fv.isCheckRegex() || fv.isCheckRange())) {
				return true;
			}
		}
		return false;
	}

	/** event が null の場合はイベントを問わない。 */
	private static boolean hasEvent(final FormField field, final String event) {
		return event == null || field.getEvents().contains(event);
	}
}
