/*
 * A class-scoped temporary folder holds one generation run shared by all tests. Handwritten action
 * subclasses are added beside the generated sources, and the whole tree is compiled and loaded
 * once. Tests then create forms by class name, fill them with BeanUtils, and call validate() or
 * Action.execute(). Each call uses a proxy request and a mapping of five named forwards. The tests
 * compare the error keys per property and the forward names.
 */
package blanco.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blanco.struts.task.BlancoStrutsTask;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.tools.ToolProvider;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.Globals;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.tools.ant.BuildException;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Generates the sources of two screens through the task, compiles them with a subclass of each
 * action as a Struts application would write, and drives the forms and actions.
 */
public class BlancoStrutsXml2JavaClassTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Columns follow the order kind, name, table, events, required, format, sizeType, minSize,
     * maxSize, regex, regexKey, minRange, maxRange. Here code is required on save, half-width
     * digits and at most 4 bytes. item is required per row, and qty must lie in 1 to 99.
     */
    private static final String[][] ORDER = {
        { "form", "order", "test.web" },
        { "event", "init" },
        { "event", "load" },
        { "event", "save", "保存" },
        { "field", "code", "", "save", "true", "HALF_WIDTH_NUMBER", "", "", "4" },
        { "field", "note" },
        { "field", "item", "lines", "save", "true" },
        { "field", "qty", "lines", "save", "", "", "", "", "", "", "", "1", "99" },
    };

    /**
     * The fourth column of the form row marks the screen as using a database, and the login
     * handler below takes a Connection to match.
     */
    private static final String[][] LOGIN = {
        { "form", "login", "test.web", "true" },
        { "event", "login" },
        { "field", "user", "", "login", "true" },
    };

    /**
     * onClickSave lets the note value choose the outcome. biz throws BusinessException with key
     * test.biz, boom throws a RuntimeException, and anything else forwards to saved.
     */
    private static final String ORDER_ACTION = "package test.web;\n"
            + "import javax.servlet.http.*;\n"
            + "import org.apache.struts.action.*;\n"
            + "public class OrderAction extends AbstractOrderAction {\n"
            + "  protected void init(ActionMapping m, OrderForm f, HttpServletRequest q,"
            + " HttpServletResponse r) { q.setAttribute(\"init\", \"done\"); }\n"
            + "  protected ActionForward onLoad(ActionMapping m, OrderForm f, HttpServletRequest q,"
            + " HttpServletResponse r) { return m.findForward(\"load\"); }\n"
            + "  protected ActionForward onClickSave(ActionMapping m, OrderForm f,"
            + " HttpServletRequest q, HttpServletResponse r) throws Exception {\n"
            + "    if (\"biz\".equals(f.getNote())) throw new blanco.struts.exception"
            + ".BusinessException(\"test.biz\");\n"
            + "    if (\"boom\".equals(f.getNote())) throw new RuntimeException(\"boom\");\n"
            + "    return m.findForward(\"saved\");\n  }\n}\n";

    private static final String LOGIN_ACTION = "package test.web;\n"
            + "import javax.servlet.http.*;\n"
            + "import org.apache.struts.action.*;\n"
            + "public class LoginAction extends AbstractLoginAction {\n"
            + "  protected ActionForward onClickLogin(ActionMapping m, LoginForm f,"
            + " HttpServletRequest q, HttpServletResponse r, java.sql.Connection c) {\n"
            + "    return m.findForward(\"db\");\n  }\n}\n";

    /**
     * Set once in generateAndCompile, and every helper loads generated classes through it, so the
     * tests depend on that setup having run.
     */
    private static ClassLoader loader;

    @BeforeClass
    public static void generateAndCompile() throws Exception {
        final File root = folder.getRoot();
        Workbooks.write(new File(root, "meta/screens.xls"), ORDER, LOGIN);
        final BlancoStrutsTask task = Workbooks.task(root, "test.runtime");
        // With runtime enabled, the task also writes runtime classes such as Validator under the
        // test.runtime package; the assertion after the file walk checks this.
        task.setRuntime(true);
        task.execute();

        final File src = new File(root, "src");
        // These classes extend the generated abstract actions, so they are compiled in the same
        // run as the generated sources.
        Files.write(new File(src, "test/web/OrderAction.java").toPath(),
                ORDER_ACTION.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(src, "test/web/LoginAction.java").toPath(),
                LOGIN_ACTION.getBytes(StandardCharsets.UTF_8));
        final File classes = folder.newFolder("classes");
        final List arguments = new ArrayList();
        arguments.add("-nowarn");
        arguments.add("-encoding");
        arguments.add("UTF-8");
        arguments.add("-classpath");
        // The test's own class path supplies Struts, servlet and the blanco classes that the
        // generated code and the actions import.
        arguments.add(System.getProperty("java.class.path"));
        arguments.add("-d");
        arguments.add(classes.getPath());
        for (final Iterator it = Files.walk(src.toPath()).iterator(); it.hasNext();) {
            final String path = it.next().toString();
            if (path.endsWith(".java")) {
                arguments.add(path);
            }
        }
        // the forms import the runtime classes from the runtime package
        assertTrue(arguments.toString().contains("test/runtime/validator/Validator.java"));
        // run returns 0 only when compilation succeeds. Diagnostics go to the standard streams
        // because null is passed.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                (String[]) arguments.toArray(new String[0])));
        // The parent is this test's loader, so Struts and servlet types are shared and the loaded
        // classes can be cast to Action and ActionForm.
        loader = new URLClassLoader(new URL[] { classes.toURI().toURL() },
                BlancoStrutsXml2JavaClassTest.class.getClassLoader());
    }

    @Test
    public void formValidateReportsBadPlainFieldAndTableRow() throws Exception {
        final Map expected = new TreeMap();
        expected.put("code", "[blanco.struts.error.half.width.number]");
        expected.put("lines[0].item", "[blanco.struts.error.required]");
        expected.put("lines[1].qty", "[blanco.struts.error.range]");
        // code 12a breaks the format. Filling row 1 leaves row 0 with an empty item, reported as
        // required, while its empty qty passes. qty 100 is above the maximum of 99. validate()
        // checks all fields regardless of events.
        assertEquals(expected, keys(form("order", "code", "12a", "lines[1].item", "x",
                "lines[1].qty", "100").validate(null, null)));

        // qty 99 passes because the maximum is inclusive, so no property has an error.
        assertEquals(new TreeMap(), keys(form("order", "code", "1234", "lines[0].item", "x",
                "lines[0].qty", "99").validate(null, null)));
    }

    @Test
    public void actionCallsInitThenTheEventOfEventId() throws Exception {
        final HttpServletRequest load = request();
        // With no eventId parameter, the action runs init first, as the attribute shows, then
        // dispatches to onLoad.
        assertEquals("load", forward(execute("Order", form("order"), load)));
        assertEquals("done", load.getAttribute("init"));
        assertEquals("saved", forward(execute("Order", form("order", "code", "1"),
                request("eventId", "save"))));
        // An eventId with no handler gives a null forward instead of an exception.
        assertNull(execute("Order", form("order"), request("eventId", "other")));
        assertEquals("db", forward(execute("Login", form("login", "user", "u"),
                request("eventId", "login"))));
    }

    @Test
    public void actionSendsEventValidationAndBusinessErrorsToValidateError() throws Exception {
        HttpServletRequest request = request("eventId", "save");
        // code x fails the format, row 0 has no item, and qty 0 is below the minimum of 1. The
        // save-event checks forward to validate.error and store the errors under
        // Globals.ERROR_KEY.
        assertEquals("validate.error", forward(execute("Order", form("order", "code", "x",
                "lines[0].qty", "0"), request)));
        final Map expected = new TreeMap();
        expected.put("code", "[blanco.struts.error.half.width.number]");
        expected.put("lines[0].item", "[blanco.struts.error.required]");
        expected.put("lines[0].qty", "[blanco.struts.error.range]");
        assertEquals(expected, keys((ActionErrors) request.getAttribute(Globals.ERROR_KEY)));

        request = request("eventId", "login");
        assertEquals("validate.error", forward(execute("Login", form("login"), request)));
        assertEquals("{user=[blanco.struts.error.required]}",
                keys((ActionErrors) request.getAttribute(Globals.ERROR_KEY)).toString());

        request = request("eventId", "save");
        // The input is valid, so onClickSave runs. Its BusinessException key is stored under the
        // empty property name, as the {=[test.biz]} string shows.
        assertEquals("validate.error", forward(execute("Order", form("order", "code", "1",
                "note", "biz"), request)));
        assertEquals("{=[test.biz]}",
                keys((ActionErrors) request.getAttribute(Globals.ERROR_KEY)).toString());

        // An unchecked exception from the handler ends on the logout forward instead of
        // propagating.
        assertEquals("logout", forward(execute("Order", form("order", "code", "1", "note",
                "boom"), request("eventId", "save"))));
    }

    @Test
    public void executeNeedsRuntimepackageAndMetadir() {
        final BlancoStrutsTask noRuntimePackage = Workbooks.task(folder.getRoot(), null);
        final BlancoStrutsTask noMetadir = Workbooks.task(folder.getRoot(), "test.runtime");
        noMetadir.setMetadir(null);
        final BlancoStrutsTask[] tasks = { noRuntimePackage, noMetadir };
        for (int index = 0; index < tasks.length; index++) {
            try {
                // fail() throws AssertionError, not BuildException, so it escapes the catch and
                // fails the test if execute returns normally.
                tasks[index].execute();
                fail();
            } catch (BuildException expected) {
                // 期待どおり
            }
        }
    }

    /** A generated form filled from request parameters the way Struts fills it. */
    private static ActionForm form(final String screen, final String... parameters)
            throws Exception {
        // Only the first letter of the screen name is capitalised, so order gives
        // test.web.OrderForm. populate accepts indexed nested names such as lines[1].qty.
        final ActionForm form = (ActionForm) loader.loadClass(
                "test.web." + Character.toUpperCase(screen.charAt(0)) + screen.substring(1)
                        + "Form").newInstance();
        BeanUtils.populate(form, parameters(parameters));
        return form;
    }

    private static ActionForward execute(final String screen, final ActionForm form,
            final HttpServletRequest request) throws Exception {
        final Action action = (Action) loader.loadClass("test.web." + screen + "Action")
                .newInstance();
        final ActionMapping mapping = new ActionMapping();
        // Each forward gets a path from /0 to /4 by position; only the names matter to the
        // assertions.
        final String[] forwards = { "load", "saved", "db", "validate.error", "logout" };
        for (int index = 0; index < forwards.length; index++) {
            mapping.addForwardConfig(new ActionForward(forwards[index], "/" + index, false));
        }
        return action.execute(mapping, form, request, null);
    }

    private static String forward(final ActionForward forward) {
        return forward.getName();
    }

    /** The message keys of each property. */
    private static Map keys(final ActionErrors errors) {
        // A TreeMap keyed by property, with each value a list string such as
        // [blanco.struts.error.required], lets the tests compare whole maps whatever the order of
        // errors.
        final Map keys = new TreeMap();
        for (final Iterator properties = errors.properties(); properties.hasNext();) {
            final String property = (String) properties.next();
            final List list = new ArrayList();
            for (final Iterator it = errors.get(property); it.hasNext();) {
                list.add(((ActionMessage) it.next()).getKey());
            }
            keys.put(property, list.toString());
        }
        return keys;
    }

    private static Map parameters(final String... pairs) {
        final Map map = new HashMap();
        // Reads names and values in alternating order; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int index = 0; index < pairs.length; index += 2) {
            map.put(pairs[index], pairs[index + 1]);
        }
        return map;
    }

    /** A request holding its parameters and attributes; it has no session. */
    private static HttpServletRequest request(final String... parameters) {
        final Map map = parameters(parameters);
        final Map attributes = new HashMap();
        // The proxy is created in the generated-class loader, whose parent resolves
        // HttpServletRequest. Only four methods are handled; every other call, getSession
        // included, returns null.
        return (HttpServletRequest) Proxy.newProxyInstance(loader,
                new Class[] { HttpServletRequest.class }, (proxy, method, args) -> {
                    if (method.getName().equals("getParameter")) {
                        return map.get(args[0]);
                    } else if (method.getName().equals("getAttribute")) {
                        return attributes.get(args[0]);
                    } else if (method.getName().equals("setAttribute")) {
                        attributes.put(args[0], args[1]);
                    } else if (method.getName().equals("removeAttribute")) {
                        attributes.remove(args[0]);
                    }
                    return null;
                });
    }
}
