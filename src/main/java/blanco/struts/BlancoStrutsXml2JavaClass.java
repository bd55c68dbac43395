/*
 * Generates Java sources from the forms XML. parse turns each form element into a Form with its
 * events, loose fields and FormTable groups. process then writes, per form, an ActionForm
 * subclass, one row bean per table and an abstract Action, and optionally copies runtime sources.
 * getValidatedEvents feeds both writeForm and writeAction, so every per-event validation method
 * the Action calls is also generated on the Form. Generated code is built as text lines in Method
 * bodies and written out by ClassExpander.
 */
package blanco.struts;

import blanco.ig.expander.ClassExpander;
import blanco.ig.expander.NameAdjuster;
import blanco.ig.expander.Type;
import blanco.ig.expander.Value;
import blanco.ig.expander.method.AbstractMethod;
import blanco.struts.definition.form.FieldValidation;
import blanco.struts.definition.form.Form;
import blanco.struts.definition.form.FormEvent;
import blanco.struts.definition.form.FormField;
import blanco.struts.definition.form.FormTable;
import blanco.struts.definition.form.SizeValidationType;
import blanco.struts.expander.TypeFactory;
import blanco.struts.expander.action.EventMethod;
import blanco.struts.expander.form.ValidateFormatEventMethod;
import blanco.struts.expander.form.ValidateFormatMethod;
import blanco.struts.expander.form.ValidateRangeEventMethod;
import blanco.struts.expander.form.ValidateRangeMethod;
import blanco.struts.expander.form.ValidateRequiredEventMethod;
import blanco.struts.expander.form.ValidateRequiredMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * BlancoStrutsMeta2Xml が書いた XML から、画面ごとに Form、テーブルの行 Bean、抽象 Action の
 * Java ソースを生成します。
 */
public class BlancoStrutsXml2JavaClass {

    /** runtime="true" で書き出すランタイムのソース (jarのリソース) */
    private static final String[] RUNTIME_SOURCES = { "validator/Validator.java",
            "validator/message/ErrorMessageKey.java" };

    /**
     * Shared by every writer so that property, table and class names are title-cased the same way
     * in the Form, the row beans and the Action.
     */
    private static final NameAdjuster NAME_ADJUSTER = AbstractMethod.getNameAdjuster();

    private static final Type STRING = new Type("java.lang.String");

    /**
     * @param xml 入力のXMLファイル
     * @param targetDirectory 生成したソースの出力先
     * @param runtimePackage 生成したソースが使うランタイムパッケージ
     * @param runtime true の場合、ランタイムのソースもランタイムパッケージに書き出す
     */
    public void process(final File xml, final File targetDirectory, final String runtimePackage,
            final boolean runtime) throws Exception {
        // One TypeFactory per run maps runtime classes to runtimePackage for all validation
        // methods generated in this call.
        final TypeFactory typeFactory = new TypeFactory(runtimePackage);
        for (final Iterator it = parse(xml).iterator(); it.hasNext();) {
            final Form form = (Form) it.next();
            // The form type is returned so that writeAction can cast the incoming ActionForm to it
            // in the generated execute method.
            final Type formType = writeForm(form, typeFactory, targetDirectory);
            for (final Iterator tables = form.getTables().iterator(); tables.hasNext();) {
                writeRow((FormTable) tables.next(), targetDirectory);
            }
            writeAction(form, formType, targetDirectory);
        }
        // Runtime sources are written once, after all forms, since their content does not depend
        // on any form.
        if (runtime) {
            writeRuntime(targetDirectory, runtimePackage);
        }
    }

    /**
     * XMLを読んでフォーム定義にします。
     * 
     * @return Form のリスト
     */
    List parse(final File xml) throws Exception {
        final List forms = new ArrayList();
        // getElementsByTagName searches the whole document, so form elements are found at any
        // depth, in document order.
        final NodeList formNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(xml).getElementsByTagName("form");
        for (int index = 0; index < formNodes.getLength(); index++) {
            final Element element = (Element) formNodes.item(index);
            final Form form = new Form();
            form.setName(element.getAttribute("name"));
            form.setPackage(element.getAttribute("package"));
            // Only the text true, in any letter case, enables the database action; an empty or any
            // other value gives false.
            form.setUsingDb("true".equalsIgnoreCase(element.getAttribute("usingDb")));

            // These lookups are scoped to this form element, so events and fields of other forms
            // are not mixed in.
            final NodeList events = element.getElementsByTagName("event");
            for (int eventIndex = 0; eventIndex < events.getLength(); eventIndex++) {
                final Element eventElement = (Element) events.item(eventIndex);
                final FormEvent event = new FormEvent();
                event.setName(eventElement.getAttribute("name"));
                event.setDescription(eventElement.getAttribute("description"));
                form.getEvents().add(event);
            }

            final NodeList fields = element.getElementsByTagName("field");
            for (int fieldIndex = 0; fieldIndex < fields.getLength(); fieldIndex++) {
                final Element fieldElement = (Element) fields.item(fieldIndex);
                final String tableName = fieldElement.getAttribute("table");
                final FormField field = new FormField(fieldElement.getAttribute("name"), tableName);
                // The comma list is split and each piece trimmed, and empty pieces are dropped.
                // For example, "save, delete," gives save and delete, and an empty attribute gives
                // no events at all.
                final String[] fieldEvents = fieldElement.getAttribute("events").split(",");
                for (int eventIndex = 0; eventIndex < fieldEvents.length; eventIndex++) {
                    if (fieldEvents[eventIndex].trim().length() > 0) {
                        field.getEvents().add(fieldEvents[eventIndex].trim());
                    }
                }
                readValidation(fieldElement, field.getValidation());
                // A field with an empty table attribute becomes a plain form property. Otherwise
                // it joins the named table, which getTable creates on first use, so tables keep
                // the order of their first field.
                if (tableName.length() == 0) {
                    form.getFields().add(field);
                } else {
                    getTable(form, tableName).getFields().add(field);
                }
            }
            forms.add(form);
        }
        return forms;
    }

    /** 埋まっているセルのチェックを有効にします。 */
    private static void readValidation(final Element element, final FieldValidation fv) {
        fv.setCheckRequire("true".equalsIgnoreCase(element.getAttribute("required")));
        fv.setFormat(element.getAttribute("format"));
        // Each check is turned on just by its cell being non-empty. For size and range either
        // bound alone is enough, so minSize 1 with an empty maxSize still enables the size check.
        fv.setCheckFormat(fv.getFormat().length() > 0);
        // Only LENGTH, in any case, changes the size type; any other text leaves whatever default
        // FieldValidation holds.
        if (element.getAttribute("sizeType").equalsIgnoreCase("LENGTH")) {
            fv.setSizeValidationType(SizeValidationType.LENGTH);
        }
        fv.setMinSize(element.getAttribute("minSize"));
        fv.setMaxSize(element.getAttribute("maxSize"));
        fv.setCheckSize(fv.getMinSize().length() + fv.getMaxSize().length() > 0);
        fv.setRegex(element.getAttribute("regex"));
        fv.setCheckRegex(fv.getRegex().length() > 0);
        fv.setRegexMessageKey(element.getAttribute("regexMessageKey"));
        fv.setMinRange(element.getAttribute("minRange"));
        fv.setMaxRange(element.getAttribute("maxRange"));
        fv.setCheckRange(fv.getMinRange().length() + fv.getMaxRange().length() > 0);
    }

    /** 名前のテーブルを返します。なければ作ってフォームに加えます。 */
    private static FormTable getTable(final Form form, final String name) {
        for (final Iterator it = form.getTables().iterator(); it.hasNext();) {
            final FormTable table = (FormTable) it.next();
            if (table.getName().equals(name)) {
                return table;
            }
        }
        // The row bean goes in the form's package and is named from the title-cased form name, the
        // title-cased table name and Row, so the same table name in two forms gives two distinct
        // types.
        final FormTable table = new FormTable(name, new Type(form.getPackage() + "."
                + NAME_ADJUSTER.toTitleCase(form.getName()) + NAME_ADJUSTER.toTitleCase(name)
                + "Row"));
        form.getTables().add(table);
        return table;
    }

    /**
     * &lt;Name&gt;Form を書きます。
     * 
     * @return フォームの型
     */
    private Type writeForm(final Form form, final TypeFactory typeFactory, final File target)
            throws IOException {
        // The Form class is the title-cased form name plus Form in the form's package; writeAction
        // builds the Action name from the same parts.
        final Type formType = new Type(form.getPackage() + "."
                + NAME_ADJUSTER.toTitleCase(form.getName()) + "Form");
        final ClassExpander formClass = new ClassExpander(formType);
        formClass.setSuperClass(new Type("org.apache.struts.action.ActionForm"));
        formClass.getJavaDoc().addLine(form.getName() + " 画面のフォーム。");
        addProperties(formClass, form.getFields());

        for (final Iterator it = form.getTables().iterator(); it.hasNext();) {
            final FormTable table = (FormTable) it.next();
            // The generated list field is an underscore plus the table name.
            // AbstractValidationMethod relies on this name when it writes its row loop over
            // _table.
            final String field = "_" + table.getName();
            final String title = NAME_ADJUSTER.toTitleCase(table.getName());
            final Type rowType = table.getRowType();
            final Type arrayType = new Type(rowType.getFullName() + "[]");
            // Rows are held in a List so the indexed getter below can grow it; the array getter
            // and setter convert to and from a row array.
            formClass.addField(new Value(new Type("java.util.List"), field), "new ArrayList()");
            formClass.addUsingType(new Type("java.util.ArrayList"));

            final Method getter = new Method("get" + title, arrayType);
            getter.getImplementor().addLine("return (" + arrayType.getName() + ") " + field
                    + ".toArray(new " + rowType.getName() + "[" + field + ".size()]);");
            formClass.addMethod(getter);

            final Method setter = new Method("set" + title, new Type(void.class));
            setter.addArgument(new Value(arrayType, table.getName()));
            setter.addUsingType(new Type("java.util.Arrays"));
            // The setter wraps Arrays.asList in a new ArrayList because the fixed-size list from
            // asList could not be grown by the indexed getter.
            setter.getImplementor().addLine(field + " = new ArrayList(Arrays.asList("
                    + table.getName() + "));");
            formClass.addMethod(setter);

            // Struts は "table[index].field" のパラメータをこの indexed getter で詰める
            final Method indexed = new Method("get" + title, rowType);
            indexed.getJavaDoc().addLine("足りない行を作ってから、index 番目の行を返します。");
            indexed.addArgument(new Value(new Type("int"), "index"));
            // The generated loop pads the list with new empty rows until index is valid. With two
            // rows and index 4, three rows are added, making the size 5, and the element at index
            // 4 is returned.
            indexed.getImplementor().addLine("while (" + field + ".size() <= index) {");
            indexed.getImplementor().addLine("    " + field + ".add(new " + rowType.getName()
                    + "());");
            indexed.getImplementor().addLine("}");
            indexed.getImplementor().addLine("return (" + rowType.getName() + ") " + field
                    + ".get(index);");
            formClass.addMethod(indexed);
        }

        final Method validate = new Method("validate",
                new Type("org.apache.struts.action.ActionErrors"));
        validate.getJavaDoc().addLine("必須入力、フォーマット、範囲の検証をすべて行います。");
        validate.addArgument(new Value(new Type("org.apache.struts.action.ActionMapping"),
                "mapping"));
        validate.addArgument(new Value(new Type("javax.servlet.http.HttpServletRequest"),
                "request"));
        // The generated validate runs the required, format and range checks in that order and
        // merges all their errors into one ActionErrors.
        validate.getImplementor().addLine("final ActionErrors errors = new ActionErrors();");
        validate.getImplementor().addLine("errors.add(validateRequired(mapping, request));");
        validate.getImplementor().addLine("errors.add(validateFormat(mapping, request));");
        validate.getImplementor().addLine("errors.add(validateRange(mapping, request));");
        validate.getImplementor().addLine("return errors;");
        formClass.addMethod(validate);
        formClass.addMethod(new ValidateRequiredMethod(form, typeFactory));
        formClass.addMethod(new ValidateFormatMethod(form, typeFactory));
        formClass.addMethod(new ValidateRangeMethod(form, typeFactory));

        // For each event that any field or table field validates, three event-specific methods are
        // added. Only the loose fields are filtered by event here; the table list is passed whole.
        for (final Iterator it = getValidatedEvents(form).iterator(); it.hasNext();) {
            final String event = (String) it.next();
            final List eventFields = new ArrayList();
            for (final Iterator fields = form.getFields().iterator(); fields.hasNext();) {
                final FormField field = (FormField) fields.next();
                if (field.getEvents().contains(event)) {
                    eventFields.add(field);
                }
            }
            // A fresh iterator is taken for each method because an iterator can be walked only
            // once.
            formClass.addMethod(new ValidateRequiredEventMethod(event, eventFields.iterator(),
                    form.getTables().iterator(), typeFactory));
            formClass.addMethod(new ValidateFormatEventMethod(event, eventFields.iterator(),
                    form.getTables().iterator(), typeFactory));
            formClass.addMethod(new ValidateRangeEventMethod(event, eventFields.iterator(),
                    form.getTables().iterator(), typeFactory));
        }
        formClass.write(target);
        return formType;
    }

    /** テーブルの行 Bean を書きます。 */
    private void writeRow(final FormTable table, final File target) throws IOException {
        // The row bean gets only String properties, one per table field, named the same way as the
        // Form's own properties.
        final ClassExpander rowClass = new ClassExpander(table.getRowType());
        rowClass.getJavaDoc().addLine(table.getName() + " テーブルの一行。");
        addProperties(rowClass, table.getFields());
        rowClass.write(target);
    }

    /**
     * Abstract&lt;Name&gt;Action を書きます。eventId パラメータ (なければ load) のイベントの検証を行い、
     * そのイベントのメソッドを呼びます。init があれば先に呼びます。
     */
    private void writeAction(final Form form, final Type formType, final File target)
            throws IOException {
        final ClassExpander actionClass = new ClassExpander(new Type(form.getPackage()
                + ".Abstract" + NAME_ADJUSTER.toTitleCase(form.getName()) + "Action"));
        // usingDb picks the superclass and the name of the generated method. It also adds a
        // Connection argument that is passed on to every event method.
        actionClass.setSuperClass(new Type(form.isUsingDb() ? "blanco.struts.action.AbstractDbAction"
                : "blanco.struts.action.AbstractBaseAction"));
        actionClass.getJavaDoc().addLine(form.getName() + " 画面の抽象Action。サブクラスで各イベントを実装してください。");

        final Method execute = new Method(form.isUsingDb() ? "executeDbAction" : "executeAction",
                new Type("org.apache.struts.action.ActionForward"));
        execute.addArgument(new Value(new Type("org.apache.struts.action.ActionMapping"), "mapping"));
        execute.addArgument(new Value(new Type("org.apache.struts.action.ActionForm"), "form"));
        execute.addArgument(new Value(new Type("javax.servlet.http.HttpServletRequest"), "request"));
        execute.addArgument(new Value(new Type("javax.servlet.http.HttpServletResponse"), "response"));
        // Argument list for the generated event-method calls; targetForm is the cast form declared
        // in the generated body, not the raw form parameter.
        String arguments = "mapping, targetForm, request, response";
        if (form.isUsingDb()) {
            execute.addArgument(new Value(new Type("java.sql.Connection"), "connection"));
            arguments += ", connection";
        }
        execute.addException(Exception.class);
        execute.addUsingType(new Type("org.apache.struts.action.ActionErrors"));
        execute.addUsingType(new Type("blanco.struts.exception.BlancoStrutsValidateException"));
        execute.getImplementor().addLine("final " + formType.getName() + " targetForm = ("
                + formType.getName() + ") form;");
        execute.getImplementor().addLine("final ActionErrors errors = new ActionErrors();");

        final Set validatedEvents = getValidatedEvents(form);
        // An init event is called on every request before eventId is read, with no return, so its
        // result is ignored and control goes on to the dispatch below.
        for (final Iterator it = form.getEvents().iterator(); it.hasNext();) {
            final FormEvent event = (FormEvent) it.next();
            if (event.getName().equals("init")) {
                addEventCall(execute, event.getName(), validatedEvents, "", "", arguments);
            }
        }
        // The generated code falls back to load when the eventId parameter is missing or empty.
        execute.getImplementor().addLine("String eventId = request.getParameter(\"eventId\");");
        execute.getImplementor().addLine("if (eventId == null || eventId.length() == 0) {");
        execute.getImplementor().addLine("    eventId = \"load\";");
        execute.getImplementor().addLine("}");
        // Every event, init included, gets an event method on the Action, but only non-init events
        // get a dispatch branch.
        for (final Iterator it = form.getEvents().iterator(); it.hasNext();) {
            final FormEvent event = (FormEvent) it.next();
            actionClass.addMethod(new EventMethod(event, formType, form));
            if (!event.getName().equals("init")) {
                // Each branch returns the event method's result, so only the first matching event
                // runs. With events init, load and save and eventId save, init runs, the load test
                // fails and save's result is returned.
                execute.getImplementor().addLine("if (eventId.equals(\"" + event.getName()
                        + "\")) {");
                addEventCall(execute, event.getName(), validatedEvents, "    ", "return ",
                        arguments);
                execute.getImplementor().addLine("}");
            }
        }
        // Reached when eventId names no event of the form.
        execute.getImplementor().addLine("return null;");
        actionClass.addMethod(execute);
        actionClass.write(target);
    }

    /** イベントの検証 (あれば) と、イベントのメソッドの呼び出しを書きます。 */
    private static void addEventCall(final Method execute, final String event,
            final Set validatedEvents, final String indent, final String prefix,
            final String arguments) {
        // An event that no field validates gets a bare call. Otherwise the three validation
        // results are merged, and any remaining error throws before the event method is called.
        if (validatedEvents.contains(event)) {
            final String[] names = { ValidateRequiredEventMethod.createName(event),
                    ValidateFormatEventMethod.createName(event),
                    ValidateRangeEventMethod.createName(event) };
            for (int index = 0; index < names.length; index++) {
                execute.getImplementor().addLine(indent + "errors.add(targetForm." + names[index]
                        + "(mapping, request));");
            }
            execute.getImplementor().addLine(indent + "if (!errors.isEmpty()) {");
            execute.getImplementor().addLine(indent
                    + "    throw new BlancoStrutsValidateException(errors);");
            execute.getImplementor().addLine(indent + "}");
        }
        // prefix is empty for init and "return " for dispatched events; indent nests the lines
        // inside the generated if block.
        execute.getImplementor().addLine(indent + prefix
                + EventMethod.createEventName(event) + "(" + arguments + ");");
    }

    /** 項目ごとに String の private フィールドと getter, setter を加えます。 */
    private static void addProperties(final ClassExpander target, final List fields) {
        for (final Iterator it = fields.iterator(); it.hasNext();) {
            // Both the generated field and the setter argument take the item name. The field gets
            // a leading underscore so it does not clash with the argument in the setter body.
            final String name = ((FormField) it.next()).getValue().getName();
            final String title = NAME_ADJUSTER.toTitleCase(name);
            // Fields start as null, so a generated getter returns null until the setter fills it.
            target.addField(new Value(STRING, "_" + name), "null");

            final Method getter = new Method("get" + title, STRING);
            getter.getImplementor().addLine("return _" + name + ";");
            target.addMethod(getter);

            final Method setter = new Method("set" + title, new Type(void.class));
            setter.addArgument(new Value(STRING, name));
            setter.getImplementor().addLine("_" + name + " = " + name + ";");
            target.addMethod(setter);
        }
    }

    /** 項目 (テーブル項目を含む) が検証するイベント名の集合 (シートの順)。 */
    private static Set getValidatedEvents(final Form form) {
        // Table fields are appended after the plain fields, so events first used by plain fields
        // come first.
        final List fields = new ArrayList(form.getFields());
        for (final Iterator it = form.getTables().iterator(); it.hasNext();) {
            fields.addAll(((FormTable) it.next()).getFields());
        }
        // LinkedHashSet drops duplicates but keeps first-seen order: fields with events [save] and
        // [save, delete] give save, then delete.
        final Set events = new LinkedHashSet();
        for (final Iterator it = fields.iterator(); it.hasNext();) {
            events.addAll(((FormField) it.next()).getEvents());
        }
        return events;
    }

    /** jarのランタイムのソースを、パッケージ名を置き換えて書き出します。 */
    private void writeRuntime(final File target, final String runtimePackage)
            throws IOException {
        for (int index = 0; index < RUNTIME_SOURCES.length; index++) {
            // Resources are looked up under the path of the fixed TypeFactory.RUNTIME_PACKAGE and
            // written under the path of runtimePackage.
            final InputStream inStream = getClass().getResourceAsStream(
                    "/" + TypeFactory.RUNTIME_PACKAGE.replace('.', '/') + "/"
                            + RUNTIME_SOURCES[index]);
            final ByteArrayOutputStream source = new ByteArrayOutputStream();
            try {
                final byte[] buffer = new byte[8192];
                // The whole resource is read into memory first so that the package name can be
                // replaced across the full text in one step.
                for (int read; (read = inStream.read(buffer)) > 0;) {
                    source.write(buffer, 0, read);
                }
            } finally {
                inStream.close();
            }
            final File file = new File(target, runtimePackage.replace('.', '/') + "/"
                    + RUNTIME_SOURCES[index]);
            // Package directories under target are created before the file is opened.
            file.getParentFile().mkdirs();
            final OutputStream outStream = new FileOutputStream(file);
            try {
                // Every occurrence of the fixed runtime package name is replaced, covering the
                // package declaration and imports alike; the text is decoded and encoded as UTF-8.
                outStream.write(source.toString("UTF-8")
                        .replace(TypeFactory.RUNTIME_PACKAGE, runtimePackage).getBytes("UTF-8"));
            } finally {
                outStream.close();
            }
        }
    }

    /** 本体の行をそのまま書く public メソッド。 */
    private static class Method extends AbstractMethod {
        Method(final String name, final Type returnType) {
            super(name);
            setReturnType(returnType);
        }

        /**
         * Left empty because callers set the arguments, exceptions and body directly on each
         * instance instead of through this hook.
         */
        public void setupSignature() {
        }
    }
}
