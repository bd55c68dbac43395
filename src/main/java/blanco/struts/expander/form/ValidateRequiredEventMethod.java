/*
 * Builds the per-event required-input validation method on top of BaseEventValidationMethod. The
 * constructor derives the method name from the event, and setupSignature appends two Javadoc lines
 * after the base signature. Each protected hook acts only when the field's validation definition
 * enables the required check. It then registers the runtime Validator and ErrorMessageKey types
 * and the Struts ActionError type, and hands the field and the errors Value to the implementor's
 * checkRequire or checkTableRequire. existTableValidation answers whether a table has any field
 * needing the required check for this event.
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
 * イベント必須入力項目検証メソッドを出力用に加工するクラス 
 */
public class ValidateRequiredEventMethod 
    extends BaseEventValidationMethod {


    /**
     * イベント必須入力項目検証メソッドを出力用に加工するクラスのコンストラクタ。
     */
    public ValidateRequiredEventMethod(
        String event,
        Iterator eventFields,
        Iterator tableIterator,
        TypeFactory typeFactory
        ) {
        // The name is computed by the static createName before super runs, because a constructor
        // cannot call instance methods ahead of its super call; the event itself is also passed on
        // unchanged.
        super(createName(event), event, eventFields, tableIterator, typeFactory);
    }

    /**
     * Public and static so callers can compute the same method name without an instance.
     */
    public static String createName(String event) {
        // Combines the fixed prefix "validate" with "RequiredOn" followed by the event as
        // title-cased by the name adjuster; for event "search" the suffix passed on is
        // "RequiredOn" plus toTitleCase("search").
        return createName("validate", "RequiredOn" + getNameAdjuster().toTitleCase(event));
    }

    /**
     * 署名を設定する。
     */
    public void setupSignature() {
        // Base signature setup runs first, so the two lines below follow whatever Javadoc the base
        // class writes.
        super.setupSignature();
        String doc = getName() + "イベント必須入力検証メソッド。";
        getJavaDoc().addLine(doc);

        doc = "このメソッドはActionクラスから呼び出してください。";
        getJavaDoc().addLine(doc);
    }

    /**
     * フィールドの必須チェック出力を担保します。
     * 
     * @param field フィールド
     * @param errors Errors型のValue
     */
    protected void implementFieldValidation(FormField field, Value errors) {
        // The field's Value is looked up by the name of its value before the flag test, so the
        // lookup runs even when no check is emitted.
        Value fieldValue = getField(field.getValue().getName());

        // 必須チェック分岐
        if (field.getValidation().isCheckRequire()) {
            // インポート追加
            addUsingType(getRuntimeType(Validator.class));
            // These types are registered together with Validator just above because the required
            // check refers to them. ActionError is built from its fully qualified Struts name
            // rather than through getRuntimeType.
            addUsingType(getRuntimeType(ErrorMessageKey.class));
            addUsingType(new Type("org.apache.struts.action.ActionError"));

            // The ErrorMessageKey type is passed to the implementor together with errors, the
            // field Value and the field definition.
            Type type = getRuntimeType(ErrorMessageKey.class); 
            getImplementor().checkRequire(errors, fieldValue, field, type);
            // A blank line follows each emitted field check. The table hook in this class emits
            // none.
            getImplementor().emptyLine();
        }
    }
    
    /**
     * テーブル項目ループの必須チェック出力を担保します。
     * 
     * @param item TypedValue型のValue
     * @param f テーブル項目
     * @param errors Errors型のValue
     */
    protected void implementTableValidation(Value item, FormField f, 
        Value errors) {
        FieldValidation validation = f.getValidation();

        // Unlike the field hook, no Value is looked up here; the loop item Value supplied by the
        // caller is used instead of getField.
        boolean requireCheck = validation.isCheckRequire();

        if (requireCheck) {
            // インポート追加
            addUsingType(getRuntimeType(Validator.class));
            addUsingType(getRuntimeType(ErrorMessageKey.class));
            addUsingType(new Type("org.apache.struts.action.ActionError"));

            Type type = getRuntimeType(ErrorMessageKey.class);
            // No blank line is emitted after the table check in this event variant, unlike
            // ValidateRequiredMethod.implementTableValidation.
            getImplementor().checkTableRequire(item, f, errors, type);
        }
    }

    /**
     * テーブル定義に必須入力チェックが有効なテーブル項目が存在するかを取得します。
     * 
     * @param event イベント名
     * @param table テーブルオブジェクト
     * @return テーブルに１つでも必須入力チェックが有効な場合true
     */
    protected boolean existTableValidation(String event, FormTable table) {
        // Passes the event name through to the table definition's event-aware query, so the answer
        // depends on the event as well as the table.
        return table.existEventRequireValidationField(event);
    }
}
