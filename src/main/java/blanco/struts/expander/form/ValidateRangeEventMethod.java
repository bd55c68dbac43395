/*
 * Generates the source of one integer range validation method per event. The base class receives
 * the event's fields and tables. For plain fields and for table columns, the overrides emit a
 * range check only when the field's validation definition enables it. existTableValidation limits
 * table handling to tables with fields marked for that event.
 */
package blanco.struts.expander.form;

import blanco.ig.expander.Type;
import blanco.ig.expander.Value;
import blanco.struts.definition.form.FieldValidation;
import blanco.struts.definition.form.FormField;
import blanco.struts.definition.form.FormTable;
import blanco.struts.expander.TypeFactory;
import blanco.struts.expander.form.base.BaseEventValidationMethod;
import blanco.struts.runtime.validator.Validator;
import blanco.struts.runtime.validator.message.ErrorMessageKey;

import java.util.Iterator;

/**
 * 範囲検証メソッド。
 *
 */
public class ValidateRangeEventMethod extends BaseEventValidationMethod {

	/**
	 * @param inEvent イベント名
	 * @param eventFields イベントのフィールドリスト
	 * @param tables 該当イベントのテーブルリスト
	 * @param typeFactory 型ファクトリ
	 */
	public ValidateRangeEventMethod(String inEvent, Iterator eventFields, Iterator tables,
			TypeFactory typeFactory) {
		// The name is derived from the event before super runs, which is why createName is static.
		super(createName(inEvent), inEvent, eventFields, tables, typeFactory);
	}
	/**
	 * 名前を作成する。
	 * @param inEvent イベント名
	 * @return　メソッド名
	 */
	public static String createName(String inEvent) {
		// The suffix is "RangeOn" plus the event name after toTitleCase, joined with "validate" by
		// the inherited createName.
		return createName("validate", "RangeOn" + getNameAdjuster().toTitleCase(inEvent));
	}

	/**
	 * シグネチャを設定する。
	 */
	public void setupSignature() {
		super.setupSignature();

		String doc = this.getName() + "イベントフォーマット検証メソッド。";
		this.getJavaDoc().addLine(doc);
		doc = "このメソッドはActionクラスから呼び出してください。";
		this.getJavaDoc().addLine(doc);
	}

	/**
	 * フィールド検証を実装する。
	 * @param f イベントフィールド。
	 * @param result 検証結果。
	 */
	protected void implementFieldValidation(FormField f, Value result) {

		final Value field = this.getField(f.getValue().getName());

		final Type errorType = this.getRuntimeType(ErrorMessageKey.class);
		// The range check needs both the error-key type and the Validator type.
		final Type vType = this.getRuntimeType(Validator.class);

		// Range is the only check this class emits. The blank line is added only when the check is
		// written, so fields without the flag leave no trace.
		final boolean checkRange = f.getValidation().isCheckRange();
		if (checkRange) {
			this.getImplementor().checkIntRange(f, field, result, errorType, vType);
			this.getImplementor().emptyLine();
		}
	}
	/**
	 * テーブル範囲検証を実装する。
	 * @param item テーブルアイテムオブジェクト。
	 * @param f 対象フィールド。
	 * @param result 検証結果を格納するオブジェクト。
	 */
	protected void implementTableValidation(Value item,  FormField f, Value result) {

		final FieldValidation fv = f.getValidation();
		final Type errorType = this.getRuntimeType(ErrorMessageKey.class);
		final Type vType = this.getRuntimeType(Validator.class);

		final boolean checkRange = fv.isCheckRange();
		if (checkRange) {
			// The table variant takes the item variable, so the check is emitted against each
			// table row rather than a form field.
			this.getImplementor().checkTableIntRange(item, f, result, errorType, vType);
			this.getImplementor().emptyLine();
		}
	}
	/**
	 * 指定イベントのテーブル検証対象フィールドが存在するか調べる。
	 * @param inEvent 実行イベント
	 * @param table テーブルクラス
	 * @return 指定イベントのテーブル検証対象フィールドが存在する場合true.
	 */
	protected boolean existTableValidation(String inEvent, FormTable table) {
		// Only tables with fields marked for this event count. The event name is passed through
		// unchanged.
		return table.existEventFormValidationField(inEvent);
	}
}
