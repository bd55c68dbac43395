package blanco.struts;

import blanco.struts.task.BlancoStrutsTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/** Writes screen definitions as a user would in Excel, and sets up the task on them. */
final class Workbooks {
    private Workbooks() {
    }

    /** One sheet per array of rows; whole numbers go in as number cells, blanks stay empty. */
    static void write(final File file, final String[][]... sheets) throws IOException {
        final HSSFWorkbook workbook = new HSSFWorkbook();
        for (int s = 0; s < sheets.length; s++) {
            final Sheet sheet = workbook.createSheet("screen" + s);
            for (int r = 0; r < sheets[s].length; r++) {
                final Row row = sheet.createRow(r);
                for (int c = 0; c < sheets[s][r].length; c++) {
                    final String text = sheets[s][r][c];
                    if (text.matches("\\d+")) {
                        row.createCell(c).setCellValue(Integer.parseInt(text));
                    } else if (text.length() > 0) {
                        row.createCell(c).setCellValue(text);
                    }
                }
            }
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        }
        workbook.close();
    }

    /** The task reading dir/meta, writing dir/tmp and dir/src. */
    static BlancoStrutsTask task(final File dir, final String runtimePackage) {
        final BlancoStrutsTask task = new BlancoStrutsTask();
        task.setMetadir(new File(dir, "meta").getPath());
        task.setTmpdir(new File(dir, "tmp").getPath());
        task.setTargetdir(new File(dir, "src").getPath());
        task.setRuntimepackage(runtimePackage);
        return task;
    }
}
