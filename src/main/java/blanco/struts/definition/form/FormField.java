/*
 * Describes one form item: its name wrapped as a String-typed Value, its table name, its
 * FieldValidation and the events that validate it. The validation object and event list are
 * created per field and filled through their getters.
 */
package blanco.struts.definition.form;

import blanco.ig.expander.Type;
import blanco.ig.expander.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * フォームの項目を表します。値はすべて String です。
 */
public class FormField {
	private final Value _value;

	/** 所属するテーブル名。テーブルに属さない場合は ""。 */
	private final String _table;

	private final FieldValidation _validation = new FieldValidation();

	/** 検証するイベント名のリスト */
	private final List _events = new ArrayList();

	public FormField(final String name, final String table) {
		_value = new Value(new Type("java.lang.String"), name);
		_table = table;
	}

	public Value getValue() {
		return _value;
	}

	public String getTable() {
		return _table;
	}

	public FieldValidation getValidation() {
		return _validation;
	}

	public List getEvents() {
		return _events;
	}
}
