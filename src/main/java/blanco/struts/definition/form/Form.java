/*
 * Mutable model of one form that parse fills and the writers read. The three lists are returned
 * live, so callers add events, loose fields and tables to them directly. Fields that belong to a
 * table are kept only in that FormTable.
 */
package blanco.struts.definition.form;

import java.util.ArrayList;
import java.util.List;

/**
 * 画面 (シート一枚) のフォーム定義を表します。
 */
public class Form {
	private String _name = "";

	private String _package = "";

	private boolean _usingDb = false;

	/** FormEvent のリスト */
	private final List _events = new ArrayList();

	/** テーブルに属さない FormField のリスト */
	private final List _fields = new ArrayList();

	/** FormTable のリスト */
	private final List _tables = new ArrayList();

	public String getName() {
		return _name;
	}

	public void setName(final String name) {
		_name = name;
	}

	public String getPackage() {
		return _package;
	}

	public void setPackage(final String packageName) {
		_package = packageName;
	}

	public boolean isUsingDb() {
		return _usingDb;
	}

	public void setUsingDb(final boolean usingDb) {
		_usingDb = usingDb;
	}

	public List getEvents() {
		return _events;
	}

	public List getFields() {
		return _fields;
	}

	public List getTables() {
		return _tables;
	}
}
