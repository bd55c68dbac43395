/*
 * Describes one generated event-handler method for a form: the constructor derives the method name
 * from the event name, and setupSignature fills in scope, return type, parameters, thrown
 * exception and Javadoc lines. The parameters are added in the order mapping, form, request,
 * response, then a Connection when the form uses a database, matching the parameter order of
 * executeAction and executeDbAction.
 */
package blanco.struts.expander.action;

import blanco.ig.expander.Scope;
import blanco.ig.expander.Type;
import blanco.ig.expander.Value;
import blanco.ig.expander.method.AbstractMethod;
import blanco.struts.definition.form.Form;
import blanco.struts.definition.form.FormEvent;

public class EventMethod extends AbstractMethod {

    private Type _formType = null;

    private Form _form = null;

    private FormEvent _event = null;

    public EventMethod(final FormEvent event, final Type formType,
            final Form form) {
        // createEventName is static so it can run inside the super call, before the fields are
        // set.
        super(createEventName(event.getName()));

        _event = event;
        _formType = formType;
        _form = form;
    }

    /**
     * Maps "init" to itself, "load" to "onLoad", and any other name to "onClick" followed by the
     * name after toTitleCase; a null event throws NullPointerException.
     */
    public static String createEventName(final String event) {
        String result = "";
        if (event.equals("init")) {
            result = event;
        } else if (event.equals("load")) {
            result = "onLoad";
        } else {
            result = "onClick" + getNameAdjuster().toTitleCase(event);
        }

        return result;
    }

    public void setupSignature() {
        setScope(Scope.PROTECTED);
        // Only init returns void; every other event returns an ActionForward.
        if (getName().equals("init")) {
            setReturnType(new Type(void.class));
        } else {
            setReturnType(new Type("org.apache.struts.action.ActionForward"));
        }

        getJavaDoc().addParameter("mapping",
                "ActionMappingオブジェクト。");
        addArgument(new Value(new Type(
                "org.apache.struts.action.ActionMapping"), "mapping"));

        getJavaDoc().addParameter(
                "form",
                "Strutsから渡される Form [" + _formType.getFullName() + "]"
                        + " オブジェクト。");

        addArgument(new Value(_formType, "form"));

        getJavaDoc().addParameter("request",
                "Servletから得られるrequestオブジェクト。");
        addArgument(new Value(new Type(
                "javax.servlet.http.HttpServletRequest"), "request"));

        getJavaDoc().addParameter("response",
                "Servletから得られるresponseオブジェクト。");
        addArgument(new Value(new Type(
                "javax.servlet.http.HttpServletResponse"), "response"));

        if (_form.isUsingDb()) {
            getJavaDoc().addParameter("connection",
                    "データベース接続オブジェクト。");
            addArgument(new Value(new Type("java.sql.Connection"), "connection"));
        }
        addException(Exception.class);

        String doc = "";
        // An empty description falls back to the method name, e.g. "onLoad イベントを処理するためのメソッド。".
        if (!_event.getDescription().equals("")) {
            doc = _event.getDescription() + "イベントを処理するためのメソッド。";
        } else {
            doc = getName() + " イベントを処理するためのメソッド。";
        }
        getJavaDoc().addLine(doc);
        getJavaDoc()
                .addLine(
                        "このメソッドは抽象メソッドです。実際にはサブクラス側で実装してください。");
    }

    public static String getParameterName(final Class parameter) {
        final String className = new Type(parameter).getName();
        // Inserts a space before each capital and keeps the last word in lower case, e.g. a type
        // name HttpServletRequest becomes " Http Servlet Request" and yields "request".
        final String[] names = className.replaceAll("[A-Z]", " $0").split(
                "\\s");
        return names[names.length - 1].toLowerCase();
    }
}
