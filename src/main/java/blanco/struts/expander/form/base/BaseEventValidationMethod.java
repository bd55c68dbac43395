/*
 * Restricts a generated validation method to one event. A field is checked only when its own event
 * list contains the event given at construction. Whether a table gets a row loop is left to the
 * subclass, which receives that same event.
 */
package blanco.struts.expander.form.base;

import blanco.struts.definition.form.FormField;
import blanco.struts.definition.form.FormTable;
import blanco.struts.expander.TypeFactory;

import java.util.Iterator;

/**
 * 一つのイベントを持つ項目だけを検証するメソッドの基底クラス。Actionクラスから呼ばれます。
 */
public abstract class BaseEventValidationMethod extends AbstractValidationMethod {

    private final String _event;

    /**
     * @param name メソッド名
     * @param event イベント名
     * @param eventFields そのイベントを持つ、テーブルに属さない FormField
     * @param tables フォームの FormTable
     * @param typeFactory 型ファクトリ
     */
    public BaseEventValidationMethod(final String name, final String event,
            final Iterator eventFields, final Iterator tables, final TypeFactory typeFactory) {
        super(name, eventFields, tables, typeFactory);
        _event = event;
    }

    /**
     * @return テーブルの行ループを書く場合 true
     */
    protected abstract boolean existTableValidation(String event, FormTable table);

    protected boolean isTableTarget(final FormTable table) {
        return existTableValidation(_event, table);
    }

    /**
     * An empty event list never matches, so such a field is left out of every event method.
     */
    protected boolean isFieldTarget(final FormField field) {
        return field.getEvents().contains(_event);
    }
}
