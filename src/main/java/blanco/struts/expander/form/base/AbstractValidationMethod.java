/*
 * Template for generated validation methods. setupSignature fixes a public ActionErrors signature
 * taking mapping and request. implement writes the body, calling implementFieldValidation for each
 * loose field and, for each table a subclass selects, writing a row loop in which
 * implementTableValidation runs for each selected field. Subclasses add lines through
 * getImplementor. The body relies on the _name fields and _table lists that
 * BlancoStrutsXml2JavaClass generates on the form.
 */
package blanco.struts.expander.form.base;

import blanco.ig.expander.Scope;
import blanco.ig.expander.Type;
import blanco.ig.expander.Value;
import blanco.ig.expander.method.AbstractMethod;
import blanco.struts.definition.form.FormField;
import blanco.struts.definition.form.FormTable;
import blanco.struts.expander.TypeFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * フォームの検証メソッドの共通部分。
 * public ActionErrors xxx(ActionMapping mapping, HttpServletRequest request) を生成し、
 * 項目ごと、テーブルの行ごとの検証はサブクラスのフックに任せます。
 */
public abstract class AbstractValidationMethod extends AbstractMethod {

    private final TypeFactory _typeFactory;

    private final ValidationImplementor _implementor = new ValidationImplementor();

    /** テーブルに属さない FormField のリスト */
    private final List _fields = new ArrayList();

    /** FormTable のリスト */
    private final List _tables = new ArrayList();

    /**
     * Both iterators are drained into private lists here, so the caller's iterators are used up
     * and each instance keeps its own field and table lists.
     */
    protected AbstractValidationMethod(final String name, final Iterator fields,
            final Iterator tables, final TypeFactory typeFactory) {
        super(name);
        _typeFactory = typeFactory;
        while (fields.hasNext()) {
            _fields.add(fields.next());
        }
        while (tables.hasNext()) {
            _tables.add(tables.next());
        }
    }

    /**
     * テーブルに属さない項目の検証を書きます。
     * 
     * @param field フィールド
     * @param errors ActionErrors型のValue
     */
    protected abstract void implementFieldValidation(FormField field, Value errors);

    /** テーブルの行ループを書く場合 true。 */
    protected abstract boolean isTableTarget(FormTable table);

    /** テーブル項目を検証する場合 true。 */
    protected abstract boolean isFieldTarget(FormField field);

    /**
     * テーブルの一行の項目の検証を書きます。
     * 
     * @param item 行の変数
     * @param field テーブル項目
     * @param errors ActionErrors型のValue
     */
    protected abstract void implementTableValidation(Value item, FormField field, Value errors);

    public void setupSignature() {
        setScope(Scope.PUBLIC);
        setReturnType(new Type("org.apache.struts.action.ActionErrors"));
        getJavaDoc().addParameter("mapping", "ActionMappingオブジェクト。");
        addArgument(new Value(new Type("org.apache.struts.action.ActionMapping"), "mapping"));
        getJavaDoc().addParameter("request", "Servletから得られるrequestオブジェクト。");
        addArgument(new Value(new Type("javax.servlet.http.HttpServletRequest"), "request"));
    }

    public void implement() {
        // This Value names the local variable declared on the next generated line, so hooks can
        // write code that adds to it.
        final Value errors = new Value(new Type("org.apache.struts.action.ActionErrors"), "errors");
        _implementor.addLine("final ActionErrors errors = new ActionErrors();");
        _implementor.emptyLine();
        // Every loose field reaches the hook with no target filter; any skipping is left to the
        // subclass.
        for (final Iterator it = _fields.iterator(); it.hasNext();) {
            implementFieldValidation((FormField) it.next(), errors);
        }
        for (final Iterator it = _tables.iterator(); it.hasNext();) {
            final FormTable table = (FormTable) it.next();
            // A table the subclass does not select gets no loop at all, rather than an empty for
            // block.
            if (!isTableTarget(table)) {
                continue;
            }
            final Value item = new Value(table.getRowType(), "row");
            final String rowType = table.getRowType().getName();
            // The loop walks the form's _table list by index and casts each element to the row
            // bean type, matching the List field and row types writeForm generates.
            _implementor.addLine("for (int " + ValidationImplementor.INDEX + " = 0; "
                    + ValidationImplementor.INDEX + " < _" + table.getName() + ".size(); "
                    + ValidationImplementor.INDEX + "++) {");
            _implementor.addLine("    final " + rowType + " row = (" + rowType + ") _"
                    + table.getName() + ".get(" + ValidationImplementor.INDEX + ");");
            // The indent is four spaces only while the table hooks run. It is cleared before the
            // closing brace, so the brace and later lines sit at method level.
            _implementor.setIndent("    ");
            for (final Iterator fields = table.getFields().iterator(); fields.hasNext();) {
                final FormField field = (FormField) fields.next();
                if (isFieldTarget(field)) {
                    implementTableValidation(item, field, errors);
                }
            }
            _implementor.setIndent("");
            _implementor.addLine("}");
        }
        _implementor.addLine("return errors;");
    }

    public ValidationImplementor getImplementor() {
        return _implementor;
    }

    /**
     * @param name 項目名
     * @return フォームのフィールドを表すValue
     */
    protected Value getField(final String name) {
        // The underscore prefix matches the private field names the generated form uses for each
        // item, so hooks refer to the field directly.
        return new Value(new Type("java.lang.String"), "_" + name);
    }

    protected Type getRuntimeType(final Class runtimeClass) {
        // Goes through the shared TypeFactory so hooks reference runtime classes under the chosen
        // runtime package.
        return _typeFactory.getRuntimeType(runtimeClass);
    }
}
