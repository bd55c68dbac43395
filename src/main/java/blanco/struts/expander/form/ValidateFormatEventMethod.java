/*
 * Generates the source of one format validation method per event, which its own Javadoc says is to
 * be called from an Action class. The constructor passes the event and its field and table
 * iterators to the base class. The protected overrides then emit format, size and regex checks
 * through the shared implementor, one for plain fields and one for table columns.
 * existTableValidation decides per event whether a table has fields that need checks.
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
 * イベントフォーマット検証メソッド
 */
public class ValidateFormatEventMethod extends BaseEventValidationMethod {

	/**
	 * @param inEvent
	 * @param eventFields
	 * @param tables
	 * @param typeFactory
	 */
	public ValidateFormatEventMethod(String inEvent, Iterator eventFields, Iterator tables,
			TypeFactory typeFactory) {
		// The method name is computed before the base constructor runs, so createName has to be
		// static and depend only on its argument.
		super(createName(inEvent), inEvent, eventFields, tables, typeFactory);
	}
	/**
	 * 名前を作成する。
	 * @param inEvent 対象イベント
	 * @return　メソッド名
	 */
	public static String createName(String inEvent) {
		// The suffix is "FormatOn" followed by the event name passed through the name adjuster's
		// toTitleCase. The inherited two-argument createName joins it with the "validate" prefix.
		return createName("validate", "FormatOn" + getNameAdjuster().toTitleCase(inEvent));
	}

	/**
	 * シグネチャを設定する。
	 */
	public void setupSignature() {
		// Any Javadoc lines the base setup adds come before the two lines below, because the base
		// call runs first.
		super.setupSignature();

		String doc = this.getName() + "イベントフォーマット検証メソッド。";
		this.getJavaDoc().addLine(doc);
		doc = "このメソッドはActionクラスから呼び出してください。";
		this.getJavaDoc().addLine(doc);
	}

	/**
	 * フィールドチェックを実装する。
	 * @param f 対象フィールド。
	 * @param result 検証結果。
	 */
	protected void implementFieldValidation(FormField f, Value result) {

		// Looks up the generated form's field by the definition's value name. Every emitted check
		// reads this variable.
		final Value field = this.getField(f.getValue().getName());

		final Type errorType = this.getRuntimeType(ErrorMessageKey.class);
		boolean checkFormat = f.getValidation().isCheckFormat();
		// Checks are emitted in a fixed order (format, then size, then regex), and each one only
		// when its flag in the field's validation definition is set.
		if (checkFormat) {
			this.getImplementor().checkFormat(f, field, result, errorType);
		}

		final boolean checkSize = f.getValidation().isCheckSize();
		if (checkSize) {
			this.getImplementor().checkSize(f, field, result, errorType);
		}

		final boolean checkRegex = f.getValidation().isCheckRegex();
		if (checkRegex) {
			this.getImplementor().checkRegex(f, field, result, errorType);
		}

		// When at least one check was written, a blank line follows it and the types that the
		// emitted code refers to are registered. A field with no flags set emits nothing and
		// registers nothing.
		if (checkFormat || checkSize || checkRegex) {
			this.getImplementor().emptyLine();
			this.addUsingType(this.getRuntimeType(Validator.class));
			this.addUsingType(this.getRuntimeType(ErrorMessageKey.class));
			this.addUsingType(new Type("org.apache.struts.action.ActionError"));
		}
	}

	/**
	 * テーブルチェックを実装する。
	 * @param item アイテム変数。
	 * @param f フィールドクラス。
	 * @param result 処理結果。
	 */
	protected void implementTableValidation(Value item, FormField f, Value result) {

		FieldValidation fv = f.getValidation();
		final Type errorType = this.getRuntimeType(ErrorMessageKey.class);
		// The table format and regex checks also receive the Validator type, which the field-level
		// calls above do not take.
		final Type validatorType = this.getRuntimeType(Validator.class);
		final boolean checkFormat = fv.isCheckFormat();

		if (checkFormat) {
			this.getImplementor().checkTableFormat(item, f, result, errorType, validatorType);
		}

		final boolean checkSize = fv.isCheckSize();
		if (checkSize) {
			this.getImplementor().checkTableSize(item, f, result, errorType);
		}

		final boolean checkRegex = fv.isCheckRegex();
		if (checkRegex) {
			this.getImplementor().checkTableRegex(item, f, result, errorType, validatorType);
		}

		// Same trailing blank line and type registration as the field case, again only when some
		// check was emitted.
		if (checkFormat || checkSize || checkRegex) {
			this.getImplementor().emptyLine();
			this.addUsingType(this.getRuntimeType(Validator.class));
			this.addUsingType(this.getRuntimeType(ErrorMessageKey.class));
			this.addUsingType(new Type("org.apache.struts.action.ActionError"));
		}
	}

	/**
	 * 指定イベントのテーブル検証対象フィールドが存在するか調べる。
	 * @param inEvent 実行イベント
	 * @param table テーブルクラス
	 * @return 指定イベントのテーブル検証対象フィールドが存在する場合true.
	 */
	protected boolean existTableValidation(String inEvent, FormTable table) {
		// Only tables with fields marked for validation under this event count. The event name is
		// passed through unchanged.
		return table.existEventFormValidationField(inEvent);
	}
}
