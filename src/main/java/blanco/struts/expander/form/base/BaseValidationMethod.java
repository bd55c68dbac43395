/*
 * Builds a validation method over every plain field and every table of the form, whatever their
 * events. The subclass only decides, per table, whether a row loop is written.
 */
package blanco.struts.expander.form.base;

import blanco.struts.definition.form.Form;
import blanco.struts.definition.form.FormField;
import blanco.struts.definition.form.FormTable;
import blanco.struts.expander.TypeFactory;

/**
 * イベントを問わず、フォームの全項目を検証するメソッドの基底クラス。validate()から呼ばれます。
 */
public abstract class BaseValidationMethod extends AbstractValidationMethod {

    public BaseValidationMethod(final String name, final Form form,
            final TypeFactory typeFactory) {
        super(name, form.getFields().iterator(), form.getTables().iterator(), typeFactory);
    }

    /**
     * @return テーブルの行ループを書く場合 true
     */
    protected abstract boolean existTableValidation(FormTable table);

    protected boolean isTableTarget(final FormTable table) {
        return existTableValidation(table);
    }

    /**
     * There is no event filter, so a field with no events is still validated here.
     */
    protected boolean isFieldTarget(final FormField field) {
        return true;
    }
}
