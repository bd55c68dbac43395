/*
 * Builds the form-wide required-input validation method, always named validateRequired. Unlike the
 * event variant it takes no event, and its table query ignores events. Each hook reads the field's
 * validation definition and does nothing unless the required check is on. When it is on, the hook
 * registers the Validator, ErrorMessageKey and ActionError types, passes the field Value or loop
 * item to the implementor's check, and adds a blank line.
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
 * 必須入力検証メソッドを出力用に加工するクラス 
 */
public class ValidateRequiredMethod extends BaseValidationMethod {

    /**
     * コンストラクタ。
     * 
     * @param form フォーム定義
     * @param typeFactory タイプ(クラス)ファクトリ
     */
    public ValidateRequiredMethod(Form form, TypeFactory typeFactory) {
        // The method name is fixed, so every form gets a method with the same name; the Form
        // definition and type factory go to the base class.
        super("validateRequired", form, typeFactory);
    }

    /**
     * 署名を設定する。
     */
    public void setupSignature() {
        // Base signature setup runs first, so these two Javadoc lines are appended after it.
        super.setupSignature();
        String doc = "必須入力検証メソッド。";
        getJavaDoc().addLine(doc);

        doc = "validate()メソッドにより呼ばれます。";
        getJavaDoc().addLine(doc);
        
    }

    /**
     * フィールドの必須チェック出力を担保します。
     * 
     * @param field フィールド
     * @param errors Errors型のValue
     */
    protected void implementFieldValidation(FormField field, Value errors) {
        // 必須チェック分岐
        FieldValidation validation = field.getValidation();

        // Fields without the required flag produce nothing at all, not even the blank line.
        if (validation.isCheckRequire()) {
            // インポート追加
            addUsingType(getRuntimeType(Validator.class));
            addUsingType(getRuntimeType(ErrorMessageKey.class));
            // ActionError is built from its fully qualified Struts name, while the other two types
            // come through getRuntimeType.
            addUsingType(
                    new Type("org.apache.struts.action.ActionError"));

            Type type = getRuntimeType(ErrorMessageKey.class);
            // The field's Value is looked up inline by its value name only when the check is
            // enabled. The event variant looks it up before testing the flag.
            getImplementor().checkRequire(
                    errors,
                    getField(field.getValue().getName()),
                    field,
                    type); 
            getImplementor().emptyLine();
        }
    }

    /**
     * テーブル項目ループの必須チェック出力を担保します。
     * 
     * @param item TypedValue型のValue
     * @param field テーブル項目
     * @param errors Errors型のValue
     */
    protected void implementTableValidation(Value item, FormField field, Value errors) {
        FieldValidation validation = field.getValidation();

        // 必須入力チェックを行う?
        boolean requiredCheck = validation.isCheckRequire();
        if (requiredCheck) {
            // インポート追加
            addUsingType(getRuntimeType(Validator.class));
            addUsingType(getRuntimeType(ErrorMessageKey.class));
            addUsingType(
                    new Type("org.apache.struts.action.ActionError"));

            Type type = getRuntimeType(ErrorMessageKey.class);
            // The caller's loop item Value is used in place of a getField lookup.
            getImplementor().checkTableRequire(item, field, errors, type);
        }
        // The blank line sits in a second test of the same flag, so it appears exactly when a
        // table check was emitted; for a disabled field neither is written.
        if (requiredCheck ) {
            getImplementor().emptyLine();
        }
    }
    
    /**
     * テーブル定義に必須入力チェックが有効なテーブル項目が存在するかを取得します。
     * 
     * @param table テーブルオブジェクト
     * @return テーブルに１つでも必須入力チェックが有効な場合true
     */
    protected boolean existTableValidation(FormTable table) {
        // No event is passed, so the table's own event-independent query decides whether any field
        // has the required check enabled.
        return table.existRequireValidationField();
    }

}
