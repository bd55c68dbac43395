/*
 * Converts an .xls screen definition into forms XML: each sheet that has a form row becomes one
 * form element, and its event and field rows become child elements. Column A decides the row kind,
 * and setAttributes copies columns B onward as attributes, using the text Excel displays. Sheets
 * are read in workbook order. The DOM is serialized as indented UTF-8 only after the workbook is
 * closed.
 */
package blanco.struts;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Excel (.xls) の画面定義を XML に変換します。<br>
 * シート一枚が一画面で、A列が form, event, field の行を読み、それ以外の行 (見出し、注記) は読み飛ばします。
 * <ul>
 * <li>form | name | package | usingDb</li>
 * <li>event | name | description</li>
 * <li>field | name | table | events | required | format | sizeType | minSize | maxSize | regex |
 * regexMessageKey | minRange | maxRange</li>
 * </ul>
 * 各行は同じ名前の要素になり、B列以降はその属性になります。
 */
public class BlancoStrutsMeta2Xml {

    /**
     * Position in each array fixes the column: index 0 reads column B, index 1 reads column C, so
     * reordering an array changes which cell feeds which attribute.
     */
    private static final String[] FORM = { "name", "package", "usingDb" };

    private static final String[] EVENT = { "name", "description" };

    private static final String[] FIELD = { "name", "table", "events", "required", "format",
            "sizeType", "minSize", "maxSize", "regex", "regexMessageKey", "minRange", "maxRange" };

    /**
     * @param inStream .xls ファイルの内容
     * @param outStream XMLの出力先
     */
    public void process(final InputStream inStream, final OutputStream outStream)
            throws IOException, ParserConfigurationException, TransformerException {
        final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .newDocument();
        final Element root = document.createElement("forms");
        document.appendChild(root);

        final HSSFWorkbook workbook = new HSSFWorkbook(inStream);
        try {
            final DataFormatter formatter = new DataFormatter();
            for (int index = 0; index < workbook.getNumberOfSheets(); index++) {
                final Sheet sheet = workbook.getSheetAt(index);
                final Element form = document.createElement("form");
                boolean hasForm = false;
                for (final Row row : sheet) {
                    // Text is trimmed before comparison, so " form " still matches; a row whose
                    // column A holds other text, or is empty, matches neither branch and is
                    // skipped.
                    final String kind = formatter.formatCellValue(row.getCell(0)).trim();
                    if (kind.equals("form")) {
                        // With several form rows on one sheet, each overwrites the same attributes
                        // and the last one wins.
                        setAttributes(form, FORM, row, formatter);
                        hasForm = true;
                    } else if (kind.equals("event") || kind.equals("field")) {
                        final Element element = document.createElement(kind);
                        setAttributes(element, kind.equals("event") ? EVENT : FIELD, row, formatter);
                        form.appendChild(element);
                    }
                }
                // The form is attached only after the whole sheet is read, so event and field rows
                // placed above the form row still land inside it. When the sheet has no form row,
                // those rows are dropped.
                if (hasForm) {
                    root.appendChild(form);
                }
            }
        } finally {
            workbook.close();
        }

        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(outStream));
    }

    /**
     * B列から順に、Excelでの表示どおりの文字列を属性にします。
     */
    private static void setAttributes(final Element element, final String[] names,
            final Row row, final DataFormatter formatter) {
        for (int index = 0; index < names.length; index++) {
            // An absent cell still yields an attribute, as an empty string, so every name in the
            // array is set on the element.
            element.setAttribute(names[index],
                    formatter.formatCellValue(row.getCell(index + 1)).trim());
        }
    }
}
