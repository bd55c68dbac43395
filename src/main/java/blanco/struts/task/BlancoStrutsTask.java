package blanco.struts.task;

import blanco.struts.BlancoStrutsMeta2Xml;
import blanco.struts.BlancoStrutsXml2JavaClass;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * <ja>
 * Strutsとの連動が可能なJavaソースコードを、メタファイルから自動生成します。
 * </ja>
 *
 * <en>
 * This class allows developers to automatically generate source codes which connect Struts with Excel file.
 * </en>
 */
public class BlancoStrutsTask extends Task {
    /**
     * <ja>
     * Strutsのメタ情報が格納されたExcelファイル置き場。
     * </ja>
     * <en>
     * Directory including Struts information.
     * </en>
     */
    private String metadir = null;

    /**
     * <ja>
     * テンポラリファイルの出力先。
     * </ja>
     * <en>
     * Root directory for temporary files.
     * </en>
     */
    private String tmpdir = null;

    /**
     * <ja>
     * 生成したJavaソースの出力先。
     * </ja>
     * <en>
     * Root directory of the resulting java classes.
     * </en>
     */
    private String targetdir = null;

    /**
     * <ja>
     * ランタイムパッケージ名。
     * </ja>
     * <en>
     * Runtime package name.
     * </en>
     */
    private String runtimepackage = null;

    /**
     * <ja>
     * Javaソース生成時に渡すruntimeフラグ。
     * </ja>
     * <en>
     * runtime flag passed to the Java source generation.
     * </en>
     */
    private boolean runtime;

    /**
     * <en>
     * Executes the task.
     * </en>
     * <ja>
     * タスクを実行します。
     * </ja>
     * 
     * @exception BuildException
     *                <ja>Taskタスクで発生した例外。</ja>
     *                <en>Exception thrown in processing the excel file.</en>
     */
    public void execute() throws BuildException {
        System.out.println("blancoStruts タスク");

        System.out.println("blancoStrutsソースコード生成");

        // runtimepackage and metadir have no defaults and must be set as task attributes.
        if (runtimepackage == null) {
            throw new BuildException("runtimepackageを指定してください。");
        }
        if (metadir == null) {
            throw new BuildException("metadirを指定してください。");
        }
        // Relative paths, including these defaults, resolve against the JVM working directory.
        if (tmpdir == null) {
            tmpdir = "tmp";
        }
        if (targetdir == null) {
            targetdir = "blanco/main";
        }

        try {
            // テンポラリディレクトリの設定
            System.out.println("ディレクトリ: テンポラリフォルダの調整。");
            // Intermediate XML always goes into a "struts" subdirectory of tmpdir.
            File blancoTmpDirectory = new File(tmpdir + "/struts");
            if (blancoTmpDirectory.exists()) {
                // 既存フォルダの削除を試みる (空でない場合は削除されない)。
                blancoTmpDirectory.delete();
            }
            blancoTmpDirectory.mkdirs();

            File blancoMetaDirectory = new File(metadir);
            File[] files = blancoMetaDirectory.listFiles();

            // listFiles returns null when metadir does not exist or is not a directory; then
            // nothing is generated, the target directory is not created and no error is raised.
            if (files != null) {
                // Excelファイルをメタ情報として扱い、XMLを作成する。
                System.out.println("Excelファイルから" + "XMLファイルを自動生成します。");

                for (int index = 0; index < files.length; index++) {
                    // The match is case-sensitive, so only names ending exactly in ".xls" are
                    // read; ".XLS" and ".xlsx" files are skipped.
                    if (files[index].getName().endsWith(".xls") == false) {
                        continue;
                    }
                    InputStream inStream = null;
                    OutputStream outStream = null;
                    try {
                        inStream = new BufferedInputStream(
                                new FileInputStream(blancoMetaDirectory
                                        .toString()
                                        + "/" + files[index].getName()));
                        // The XML keeps the full source name plus ".xml", for example "order.xls"
                        // becomes "tmpdir/struts/order.xls.xml".
                        outStream = new BufferedOutputStream(
                                new FileOutputStream(blancoTmpDirectory
                                        .toString()
                                        + "/"
                                        + files[index].getName() + ".xml"));
                        final BlancoStrutsMeta2Xml meta2xml = new BlancoStrutsMeta2Xml();
                        meta2xml.process(inStream, outStream);
                        // Flushes the buffered output so the whole XML is on disk before the
                        // second pass reads it.
                        outStream.flush();
                    } finally {
                        if (inStream != null) {
                            inStream.close();
                        }
                        if (outStream != null) {
                            outStream.close();
                        }
                    }
                }

                // ターゲットディレクトリの設定
                System.out.println("ターゲットディレクトリの作成。");
                // Created only when metadir could be listed.
                File blancoTargetDirectory = new File(targetdir);
                if (blancoTargetDirectory.exists()) {
                    // 既存フォルダの削除を試みる (空でない場合は削除されない)。
                    blancoTargetDirectory.delete();
                }
                blancoTargetDirectory.mkdirs();

                // XMLファイルからJavaソースを作成する
                File[] xmlfiles = blancoTmpDirectory.listFiles();
                // Every .xml file in tmpdir/struts is converted, including files left from earlier
                // runs, because the delete above leaves a non-empty directory in place.
                if (xmlfiles != null) {
                    System.out.println("XMLファイルから" + "Javaソースコードを自動生成します。");
                    for (int index = 0; index < xmlfiles.length; index++) {
                        if (xmlfiles[index].getName().endsWith(".xml") == false) {
                            continue;
                        }

                        final BlancoStrutsXml2JavaClass xml2java = new BlancoStrutsXml2JavaClass();
                        // Each XML file is written into targetdir using the same runtimepackage
                        // and runtime flag.
                        xml2java.process(xmlfiles[index], 
                            blancoTargetDirectory,
                            runtimepackage, runtime);
                    }
                }
            }
        } catch (Exception ex) {
            // Errors as well as exceptions are wrapped in a BuildException so that Ant stops the
            // build, and the stack trace is printed first.
            ex.printStackTrace();
            throw new BuildException("ビルド時に例外が発生: ビルドを中断します: " + ex.toString());
        } catch (Error ex) {
            ex.printStackTrace();
            throw new BuildException("ビルド時にエラーが発生: ビルドを中断します: " + ex.toString());
        }
    }

    /**
     * <en>
     * Returns the name of the target directory containing meta information of
     * source code of Struts.
     * </en>
     * <ja>
     * Strutsのメタ情報が格納されたExcelファイル置き場を返します。
     * </ja>
     * 
     * @return
     *         <ja>Strutsのメタ情報が格納されたExcelファイル置き場の文字列表現。</ja>
     *         <en>String representation of the directory including source
     *         code of Struts.</en>
     */
    public String getMetadir() {
        return metadir;
    }

    /**
     * <en>
     * Sets the name of the target directory containing meta information of
     * source code for Struts.
     * </en>
     * <ja>
     * Strutsのメタ情報が格納されたExcelファイル置き場を設定します。
     * </ja>
     * 
     * @param metadir
     *            <ja>Strutsのメタ情報が格納されたExcelファイル置き場を指定します。</ja>
     *            <en>The meta information of Struts</en>
     */
    public void setMetadir(final String metadir) {
        this.metadir = metadir;
    }

    /**
     * @return Returns the runtime.
     */
    public boolean isRuntime() {
        // Defaults to false when the attribute is not set.
        return runtime;
    }

    /**
     * @param runtime The runtime to set.
     */
    public void setRuntime(final boolean runtime) {
        this.runtime = runtime;
    }

    /**
     * @return Returns the runtimepackage.
     */
    public String getRuntimepackage() {
        return runtimepackage;
    }

    /**
     * @param runtimepackage The runtimepackage to set.
     */
    public void setRuntimepackage(String runtimepackage) {
        this.runtimepackage = runtimepackage;
    }

    public String getTargetdir() {
        return targetdir;
    }

    public void setTargetdir(String targetdir) {
        this.targetdir = targetdir;
    }

    public String getTmpdir() {
        return tmpdir;
    }

    public void setTmpdir(String tmpdir) {
        this.tmpdir = tmpdir;
    }
}
