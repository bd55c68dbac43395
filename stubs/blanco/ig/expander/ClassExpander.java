/*
 * Stand-in for the outside code-writing library (blanco.ig), which no registry serves.
 * Only what this project calls is here.
 */
package blanco.ig.expander;

import blanco.ig.expander.method.AbstractMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 生成するクラス。import は使われた型から集めます (java.lang と自パッケージは除く)。
 * abstract なメソッドを持つクラスは abstract になります。
 */
public class ClassExpander {
    private static final String INDENT = "    ";

    private final Type _type;

    private Type _superClass = null;

    private final JavaDoc _javaDoc = new JavaDoc();

    private final List _fields = new ArrayList();

    private final List _fieldValues = new ArrayList();

    private final List _methods = new ArrayList();

    private final List _usingTypes = new ArrayList();

    public ClassExpander(final Type type) {
        _type = type;
    }

    public void setSuperClass(final Type superClass) {
        _superClass = superClass;
        _usingTypes.add(superClass);
    }

    public JavaDoc getJavaDoc() {
        return _javaDoc;
    }

    /**
     * private フィールドを加えます。
     * 
     * @param field フィールド
     * @param initialValue 初期値の式
     */
    public void addField(final Value field, final String initialValue) {
        _fields.add(field);
        _fieldValues.add(initialValue);
        _usingTypes.add(field.getType());
    }

    /**
     * メソッドを加えます。ここで setupSignature() と implement() が呼ばれます。
     */
    public void addMethod(final AbstractMethod method) {
        method.setupSignature();
        method.implement();
        _methods.add(method);
        _usingTypes.addAll(method.getUsingTypes());
    }

    public void addUsingType(final Type type) {
        _usingTypes.add(type);
    }

    public String toSource() {
        final String fullName = _type.getFullName();
        final String packageName = fullName.substring(0, fullName.lastIndexOf('.'));
        final StringBuffer buf = new StringBuffer("package " + packageName + ";\n\n");
        final TreeSet imports = new TreeSet();
        for (int index = 0; index < _usingTypes.size(); index++) {
            final String name = ((Type) _usingTypes.get(index)).getImportName();
            if (name != null && !name.substring(0, name.lastIndexOf('.')).equals(packageName)
                    && !name.matches("java\\.lang\\.[^.]+")) {
                imports.add(name);
            }
        }
        for (final Object name : imports) {
            buf.append("import " + name + ";\n");
        }
        boolean isAbstract = false;
        for (int index = 0; index < _methods.size(); index++) {
            isAbstract |= ((AbstractMethod) _methods.get(index)).isAbstract();
        }
        buf.append(imports.isEmpty() ? "" : "\n").append(_javaDoc.toSource(""));
        buf.append("public " + (isAbstract ? "abstract " : "") + "class " + _type.getName());
        buf.append(_superClass == null ? "" : " extends " + _superClass.getName());
        buf.append(" {\n");
        for (int index = 0; index < _fields.size(); index++) {
            final Value field = (Value) _fields.get(index);
            buf.append(INDENT + "private " + field.getType().getName() + " " + field.getName()
                    + " = " + _fieldValues.get(index) + ";\n");
        }
        for (int index = 0; index < _methods.size(); index++) {
            final AbstractMethod method = (AbstractMethod) _methods.get(index);
            buf.append("\n").append(method.getJavaDoc().toSource(INDENT));
            buf.append(method.toSource(INDENT));
        }
        return buf.append("}\n").toString();
    }

    /**
     * パッケージのディレクトリの下に UTF-8 で書き出します。
     * 
     * @param rootDirectory ソースのルートディレクトリ
     */
    public void write(final File rootDirectory) throws IOException {
        final File file = new File(rootDirectory, _type.getFullName().replace('.', '/') + ".java");
        file.getParentFile().mkdirs();
        final Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writer.write(toSource());
        } finally {
            writer.close();
        }
    }
}
