/*
 * Generates the source of the form-wide validateRange method, whose Javadoc says validate() calls
 * it. For each plain field or table column that enables range checking, it emits an integer range
 * check through the shared implementor. Tables are considered only when existFormValidationField
 * reports validation fields.
 */
package blanco.struts.expander.form;

import blanco.ig.expander.Type;
import blanco.ig.expander.Value;
import blanco.struts.definition.form.FieldValidation;
import blanco.struts.definition.form.Form;
import blanco.struts.definition.form.FormField;
import blanco.struts.definition.form.FormTable;
import blanco.struts.expander.TypeFactory;
import blanco.struts.expander.form.base.BaseValidationMethod;
import blanco.struts.runtime.validator.Validator;
import blanco.struts.runtime.validator.message.ErrorMessageKey;

/**
 * 範囲検証メソッド。
 *
 */
public class ValidateRangeMethod extends BaseValidationMethod {

	/**
	 * @param form フォーム。
	 * @param typeFactory 型ファクトリ。
	 */
	public ValidateRangeMethod(Form form, TypeFactory typeFactory) {
		// The name is constant, so every form gets a method named validateRange.
		super(createName(), form, typeFactory);
	}

	/**
	 * 名前を作成する。
	 * @return　メソッド名
	 */
	public static String createName() {
		return "validateRange";
	}

	/**
	 * メソッドのシグネチャを設定する。
	 */
	public void setupSignature() {
		super.setupSignature();

		String doc = "範囲検証メソッド。";
		this.getJavaDoc().addLine(doc);
		doc = "validate()メソッドにより呼ばれます。";
		this.getJavaDoc().addLine(doc);
	}
	/**
	 * フィールドチェックを実装する。
	 * @param field 対象フィールド。
	 * @param result 検証結果。
	 */
	protected void implementFieldValidation(FormField field, Value result) {

		// Resolves the form's field from the definition's value name, for the emitted check to
		// read.
		final Value fieldValue = this.getField(field.getValue().getName());

		final Type errorType = this.getRuntimeType(ErrorMessageKey.class);
		final Type vType = this.getRuntimeType(Validator.class);

		// Emits nothing for fields without the range flag. When the flag is set, it writes the
		// check and then a blank line.
		final boolean checkRange = field.getValidation().isCheckRange();
		if (checkRange) {
			this.getImplementor().checkIntRange(field, fieldValue, result, errorType, vType);
			this.getImplementor().emptyLine();
		}
	}
	/**
	 * テーブル検証が存在するか調べる。
	 * @param t 対象テーブル。
	 */
	protected boolean existTableValidation(FormTable t) {
		// Table handling depends on form-level validation fields, not on any event.
		return t.existFormValidationField();
	}
	/**
	 * テーブル範囲検証を実装する。
	 * @param item 対象変数。
	 * @param field 対象フィールド。
	 * @param result 検証結果。
	 */
	protected void implementTableValidation(Value item,  FormField field, Value result) {

		final FieldValidation fv = field.getValidation();
		final Type errorType = this.getRuntimeType(ErrorMessageKey.class);
		final Type vType = this.getRuntimeType(Validator.class);

		final boolean checkRange = fv.isCheckRange();
		if (checkRange) {
			// Uses the row item variable with the same error-key and Validator types as the field
			// check.
			this.getImplementor().checkTableIntRange(item, field, result, errorType, vType);
			this.getImplementor().emptyLine();
		}
	}
}
