/*
 * Holds an event's name and description. The description setter turns null into an empty string,
 * so text generation never sees a null description.
 */
package blanco.struts.definition.form;

/**
 * 画面のイベント (init, load, その他のボタンなど) を表します。
 */
public class FormEvent {
	private String _name = "";

	/** 空欄の場合は "" のまま (null にはしない)。 */
	private String _description = "";

	public String getName() {
		return _name;
	}

	public void setName(final String name) {
		_name = name;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(final String description) {
		_description = description == null ? "" : description;
	}
}
