/*
 * Writes the Java source for one field check at a time into the body of a generated validation
 * method. Each public check method picks a value expression and a property expression. For a plain
 * field these are the field variable and its quoted name; for a table field they are a getter on
 * the row variable and an index-built name. Most of these methods hand both to a private builder
 * per check type, and every path ends in addError. Because all output goes through addLine, the
 * current indent applies to each line written, including the inner errors.add line.
 */
package blanco.struts.expander.form.base;

import blanco.ig.expander.Implementor;
import blanco.ig.expander.Type;
import blanco.ig.expander.Value;
import blanco.ig.expander.method.AbstractMethod;
import blanco.struts.definition.form.FieldValidation;
import blanco.struts.definition.form.FormField;
import blanco.struts.definition.form.SizeValidationType;

/**
 * 検証メソッドの本体に、項目一つの検証を書きます。
 * if (!Validator.isXxx(値, ...)) { errors.add("プロパティ", new ActionError(キー)); }
 * テーブルの行はプロパティ "テーブル[index].項目" で登録します。
 */
public class ValidationImplementor extends Implementor {

    /** テーブルの行ループの添字の変数名 */
    static final String INDEX = "index";

    /** 各行の字下げ */
    private String _indent = "";

    /**
     * The indent is prefixed at the moment a line is added, so a later setIndent does not touch
     * lines already written.
     */
    public void addLine(final String line) {
        super.addLine(_indent + line);
    }

    void setIndent(final String indent) {
        _indent = indent;
    }

    /**
     * Example: when both names are code, the errors variable is errors and the key type is
     * ErrorMessageKey, this writes if (!Validator.isRequired(code)) { errors.add("code", new
     * ActionError(ErrorMessageKey.REQUIRED.getKey())); } over three lines.
     */
    public void checkRequire(final Value errors, final Value field, final FormField f,
            final Type keyType) {
        addCheck(errors, "Validator.isRequired(" + field.getName() + ")", property(f),
                keyType.getName() + ".REQUIRED");
    }

    /**
     * In the table variant, the value is read through the row variable's getter and the property
     * is built at run time from the loop index, so each row reports under its own name.
     */
    public void checkTableRequire(final Value item, final FormField f, final Value errors,
            final Type keyType) {
        addCheck(errors, "Validator.isRequired(" + rowValue(item, f) + ")", tableProperty(f),
                keyType.getName() + ".REQUIRED");
    }

    public void checkFormat(final FormField f, final Value field, final Value errors,
            final Type keyType) {
        format(errors, field.getName(), property(f), f, keyType);
    }

    public void checkTableFormat(final Value item, final FormField f, final Value errors,
            final Type keyType, final Type validatorType) {
        format(errors, rowValue(item, f), tableProperty(f), f, keyType);
    }

    public void checkSize(final FormField f, final Value field, final Value errors,
            final Type keyType) {
        size(errors, field.getName(), property(f), f, keyType);
    }

    public void checkTableSize(final Value item, final FormField f, final Value errors,
            final Type keyType) {
        size(errors, rowValue(item, f), tableProperty(f), f, keyType);
    }

    public void checkRegex(final FormField f, final Value field, final Value errors,
            final Type keyType) {
        regex(errors, field.getName(), property(f), f, keyType);
    }

    public void checkTableRegex(final Value item, final FormField f, final Value errors,
            final Type keyType, final Type validatorType) {
        regex(errors, rowValue(item, f), tableProperty(f), f, keyType);
    }

    public void checkIntRange(final FormField f, final Value field, final Value errors,
            final Type keyType, final Type validatorType) {
        range(errors, field.getName(), property(f), f, keyType);
    }

    public void checkTableIntRange(final Value item, final FormField f, final Value errors,
            final Type keyType, final Type validatorType) {
        range(errors, rowValue(item, f), tableProperty(f), f, keyType);
    }

    /**
     * The message key constant is named after the format string itself. Every format passed to
     * Validator.isFormat therefore also needs a constant of that name on the key type, or the
     * generated code will not compile.
     */
    private void format(final Value errors, final String value, final String property,
            final FormField f, final Type keyType) {
        final String format = f.getValidation().getFormat();
        addCheck(errors, "Validator.isFormat(" + value + ", " + literal(format) + ")", property,
                keyType.getName() + "." + format);
    }

    private void size(final Value errors, final String value, final String property,
            final FormField f, final Type keyType) {
        final FieldValidation fv = f.getValidation();
        final boolean bytes = fv.getSizeValidationType() == SizeValidationType.BYTES;
        // Example: a byte check on code with an empty minimum and a maximum of 10 writes
        // Validator.isByteSize(code, "", "10"). The empty bound stays an empty literal and means
        // no limit at run time.
        addCheck(errors, "Validator." + (bytes ? "isByteSize(" : "isLengthSize(") + value + ", "
                + literal(fv.getMinSize()) + ", " + literal(fv.getMaxSize()) + ")", property,
                keyType.getName() + (bytes ? ".BYTE_SIZE" : ".LENGTH_SIZE"));
    }

    private void regex(final Value errors, final String value, final String property,
            final FormField f, final Type keyType) {
        final FieldValidation fv = f.getValidation();
        final String condition = "Validator.isRegex(" + value + ", " + literal(fv.getRegex())
                + ")";
        // With no custom key, the REGEX constant's key is used. Otherwise the sheet's key text
        // becomes a string literal passed straight to ActionError, with no getKey() call.
        if (fv.getRegexMessageKey().length() == 0) {
            addCheck(errors, condition, property, keyType.getName() + ".REGEX");
        } else {
            addError(errors, condition, property, literal(fv.getRegexMessageKey()));
        }
    }

    private void range(final Value errors, final String value, final String property,
            final FormField f, final Type keyType) {
        final FieldValidation fv = f.getValidation();
        addCheck(errors, "Validator.isIntRange(" + value + ", " + literal(fv.getMinRange())
                + ", " + literal(fv.getMaxRange()) + ")", property, keyType.getName() + ".RANGE");
    }

    /** キー定数の getKey() でエラーを登録します。 */
    private void addCheck(final Value errors, final String condition, final String property,
            final String keyConstant) {
        addError(errors, condition, property, keyConstant + ".getKey()");
    }

    private void addError(final Value errors, final String condition, final String property,
            final String key) {
        addLine("if (!" + condition + ") {");
        addLine("    " + errors.getName() + ".add(" + property + ", new ActionError(" + key
                + "));");
        addLine("}");
    }

    private static String property(final FormField f) {
        return literal(f.getValue().getName());
    }

    /**
     * Example: table lines and field qty give the source "lines[" + index + "].qty", which
     * evaluates to lines[1].qty in the second row. It needs a loop variable named by INDEX in
     * scope wherever the check is written.
     */
    private static String tableProperty(final FormField f) {
        return literal(f.getTable() + "[") + " + " + INDEX + " + "
                + literal("]." + f.getValue().getName());
    }

    private static String rowValue(final Value item, final FormField f) {
        return item.getName() + ".get"
                + AbstractMethod.getNameAdjuster().toTitleCase(f.getValue().getName()) + "()";
    }

    /** シートの文字列を Java の文字列リテラルにします。 */
    static String literal(final String text) {
        // Backslashes are doubled before quotes are escaped; the reverse order would double the
        // backslash just added before each quote. Example: the text a\d" becomes the source
        // literal "a\\d\"".
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
