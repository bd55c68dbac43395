/*
 * Generates the source of the form-wide validateFormat method, whose Javadoc says validate() calls
 * it. It emits the same format, size and regex checks as the per-event variant, driven by each
 * field's validation flags. Here the method name is fixed, and whether a table is checked depends
 * only on existFormValidationField, with no event involved.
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
 * フォーマット検証メソッド。
 *
 */
public class ValidateFormatMethod extends BaseValidationMethod {

	/**
	 * @param form フォーム。
	 * @param typeFactory 型ファクトリ。
	 */
	public ValidateFormatMethod(Form form, TypeFactory typeFactory) {
		// createName takes no input, so every form built with this class gets a method named
		// validateFormat.
		super(createName(), form, typeFactory);
	}
	
	/**
	 * 名前を作成する。
	 * @return　メソッド名
	 */
	public static String createName() {
		return "validateFormat";
	}	

	/**
	 * メソッドのシグネチャを設定する。
	 */
	public void setupSignature() {
		super.setupSignature();
		
		String doc = "フォーマット検証メソッド。";
		this.getJavaDoc().addLine(doc);
		// The Javadoc text only documents the caller. Nothing here emits that call.
		doc = "validate()メソッドにより呼ばれます。";
		this.getJavaDoc().addLine(doc);
	}
	/**
	 * フィールドチェックを実装する。
	 * @param field 対象フィールド。
	 * @param result 検証結果。
	 */
	protected void implementFieldValidation(FormField field, Value result) {
		
		// Resolves the form's field by the definition's value name. The checks below read this
		// value.
		final Value fieldValue = this.getField(field.getValue().getName());

		final FieldValidation fv = field.getValidation();		
		final Type errorType = this.getRuntimeType(ErrorMessageKey.class);
		final boolean checkFormat = fv.isCheckFormat();
		// Checks are emitted in the order format, size, regex, each only if its flag is set.
		if (checkFormat) {
			this.getImplementor().checkFormat(field, fieldValue, result, errorType);
		}
		
		final boolean checkSize = field.getValidation().isCheckSize();
		if (checkSize) {
			this.getImplementor().checkSize(field, fieldValue, result, errorType);
		}
		
		final boolean checkRegex = field.getValidation().isCheckRegex();
		if (checkRegex) {
			this.getImplementor().checkRegex(field, fieldValue, result, errorType);
		}
		
		// After any emitted check, this writes a separating blank line and registers Validator,
		// ErrorMessageKey and ActionError as types the generated code uses. With no flags set, the
		// field adds no code.
		if (checkFormat || checkSize || checkRegex) {
			this.getImplementor().emptyLine();
			this.addUsingType(this.getRuntimeType(Validator.class));
			this.addUsingType(this.getRuntimeType(ErrorMessageKey.class));	
			this.addUsingType(new Type("org.apache.struts.action.ActionError"));
		}
	}
	/**
	 * テーブル検証が存在するか調べる。
	 */
	protected boolean existTableValidation(FormTable t) {
		// A table is considered only when it has at least one field marked for form validation.
		return t.existFormValidationField();
	}
	/**
	 * テーブル検証を実装する。
	 * @param item 対象変数。
	 * @param field 対象フィールド。
	 * @param result 検証結果。
	 */
	protected void implementTableValidation(Value item, FormField field, Value result) {

		final FieldValidation fv = field.getValidation();
		final boolean checkFormat = fv.isCheckFormat();
		final Type errorType = this.getRuntimeType(ErrorMessageKey.class);
		// The Validator type is passed to the table format and regex checks, but not to the size
		// check.
		final Type vType = this.getRuntimeType(Validator.class);
		if (checkFormat) {
			this.getImplementor().checkTableFormat(item, field, result, errorType, vType);
		}
		
		final boolean checkSize = fv.isCheckSize();
		if (checkSize) {
			this.getImplementor().checkTableSize(item, field, result, errorType);
		}
		
		final boolean checkRegex = field.getValidation().isCheckRegex();
		if (checkRegex) {
			this.getImplementor().checkTableRegex(item, field, result, errorType, vType);
		}
		
		// Mirrors the field case: blank line and type registration only when some check was
		// written.
		if (checkFormat || checkSize || checkRegex) {
			this.getImplementor().emptyLine();
			this.addUsingType(this.getRuntimeType(Validator.class));
			this.addUsingType(this.getRuntimeType(ErrorMessageKey.class));
			this.addUsingType(new Type("org.apache.struts.action.ActionError"));
		}		
	}
}
