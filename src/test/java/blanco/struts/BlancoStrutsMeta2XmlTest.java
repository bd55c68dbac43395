/*
 * Writes a one-form sheet with the Workbooks helper and runs the generation task on it. It then
 * parses the XML left under tmp/struts back into Form, FormField and FormTable objects and checks
 * what each sheet column produced. The rows cover a plain field with several checks, one with a
 * custom regex key, and two table fields with different events.
 */
package blanco.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blanco.struts.definition.form.FieldValidation;
import blanco.struts.definition.form.Form;
import blanco.struts.definition.form.FormEvent;
import blanco.struts.definition.form.FormField;
import blanco.struts.definition.form.FormTable;
import blanco.struts.definition.form.SizeValidationType;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BlancoStrutsMeta2XmlTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The header row and the note row both start with something other than form, event or field.
     * The assertions see neither of them, only two plain fields and one table.
     */
    private static final String[][] SHEET = {
        { "kind", "name", "table", "events", "required", "format", "sizeType", "minSize",
                "maxSize", "regex", "regexKey", "minRange", "maxRange" },
        { "form", "order", "test.web" },
        { "event", "load" },
        { "event", "save", "保存" },
        { "note: rows not starting with form, event or field are skipped" },
        { "field", "code", "", "save, load", "true", "HALF_WIDTH_NUMBER", "", "", "10" },
        { "field", "name", "", "", "", "", "LENGTH", "2", "", "a\\d\"", "my.key" },
        { "field", "qty", "lines", "save", "", "", "", "", "", "", "", "1" },
        { "field", "memo", "lines", "load", "true" },
    };

    @Test
    public void sheetComesOutOfTheTaskAsXmlThatReadsBackIntoTheModel() throws Exception {
        Workbooks.write(new File(folder.getRoot(), "meta/order.xls"), SHEET);
        Workbooks.task(folder.getRoot(), "test.runtime").execute();

        final List forms = new BlancoStrutsXml2JavaClass()
                .parse(new File(folder.getRoot(), "tmp/struts/order.xls.xml"));
        assertEquals(1, forms.size());
        final Form form = (Form) forms.get(0);
        assertEquals("order", form.getName());
        assertEquals("test.web", form.getPackage());
        assertFalse(form.isUsingDb());
        // An event row without a third column reads back with an empty description.
        assertEquals("", ((FormEvent) form.getEvents().get(0)).getDescription());
        assertEquals("保存", ((FormEvent) form.getEvents().get(1)).getDescription());
        // Only code and name count here; fields that name a table are held by that table instead.
        assertEquals(2, form.getFields().size());

        final FormField code = (FormField) form.getFields().get(0);
        // The comma-separated "save, load" comes back as two trimmed entries in sheet order.
        assertEquals(Arrays.asList("save", "load"), code.getEvents());
        final FieldValidation cv = code.getValidation();
        assertTrue(cv.isCheckRequire() && cv.isCheckFormat() && cv.isCheckSize());
        assertFalse(cv.isCheckRegex() || cv.isCheckRange());
        assertEquals("HALF_WIDTH_NUMBER", cv.getFormat());
        assertEquals("10", cv.getMaxSize());
        // The sizeType column was blank, yet the size check reads back as BYTES.
        assertEquals(SizeValidationType.BYTES, cv.getSizeValidationType());

        final FieldValidation nv = ((FormField) form.getFields().get(1)).getValidation();
        assertFalse(nv.isCheckRequire() || nv.isCheckFormat() || nv.isCheckRange());
        assertTrue(nv.isCheckSize() && nv.isCheckRegex());
        assertEquals(SizeValidationType.LENGTH, nv.getSizeValidationType());
        assertEquals("a\\d\"", nv.getRegex());
        assertEquals("my.key", nv.getRegexMessageKey());

        final FormTable lines = (FormTable) form.getTables().get(0);
        // The row type name is the form package plus the capitalised form and table names,
        // followed by Row.
        assertEquals("test.web.OrderLinesRow", lines.getRowType().getFullName());
        assertEquals(2, lines.getFields().size());
        assertTrue(((FormField) lines.getFields().get(0)).getValidation().isCheckRange());
        assertTrue(lines.existRequireValidationField());
        assertTrue(lines.existFormValidationField());
        // memo is the required table field and carries only load. qty, with only a range, carries
        // only save and makes the save side of the form check true.
        assertTrue(lines.existEventRequireValidationField("load"));
        assertFalse(lines.existEventRequireValidationField("save"));
        assertTrue(lines.existEventFormValidationField("save"));
        assertFalse(lines.existEventFormValidationField("load"));
    }
}
