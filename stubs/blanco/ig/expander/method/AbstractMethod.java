/*
 * Stand-in for the outside code-writing library (blanco.ig), which no registry serves.
 * Only what this project calls is here.
 */
package blanco.ig.expander.method;

import blanco.ig.expander.Implementor;
import blanco.ig.expander.JavaDoc;
import blanco.ig.expander.NameAdjuster;
import blanco.ig.expander.Scope;
import blanco.ig.expander.Type;
import blanco.ig.expander.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成するメソッド。サブクラスは setupSignature() でシグネチャを、implement() で本体を組み立てます。
 * 本体の行がないメソッドは abstract として書き出されます。
 */
public abstract class AbstractMethod {
    private static final NameAdjuster NAME_ADJUSTER = new NameAdjuster();

    private final String _name;

    private Scope _scope = Scope.PUBLIC;

    private Type _returnType = new Type(void.class);

    private final List _arguments = new ArrayList();

    private final List _exceptions = new ArrayList();

    private final List _usingTypes = new ArrayList();

    private final JavaDoc _javaDoc = new JavaDoc();

    private final Implementor _implementor = new Implementor();

    public AbstractMethod(final String name) {
        _name = name;
    }

    public static NameAdjuster getNameAdjuster() {
        return NAME_ADJUSTER;
    }

    /**
     * "validate", "FormatOnSearch" から "validateFormatOnSearch" を作ります。
     */
    public static String createName(final String prefix, final String name) {
        return prefix + NAME_ADJUSTER.toTitleCase(name);
    }

    public abstract void setupSignature();

    /**
     * 本体を getImplementor() に書きます。既定では何も書きません。
     */
    public void implement() {
    }

    public String getName() {
        return _name;
    }

    public void setScope(final Scope scope) {
        _scope = scope;
    }

    public void setReturnType(final Type returnType) {
        _returnType = returnType;
    }

    public void addArgument(final Value argument) {
        _arguments.add(argument);
    }

    public void addException(final Class exception) {
        _exceptions.add(new Type(exception));
    }

    public JavaDoc getJavaDoc() {
        return _javaDoc;
    }

    public void addUsingType(final Type type) {
        _usingTypes.add(type);
    }

    public Implementor getImplementor() {
        return _implementor;
    }

    /**
     * @return シグネチャと本体で使う型すべて
     */
    public List getUsingTypes() {
        final List types = new ArrayList(_usingTypes);
        types.add(_returnType);
        for (int index = 0; index < _arguments.size(); index++) {
            types.add(((Value) _arguments.get(index)).getType());
        }
        types.addAll(_exceptions);
        return types;
    }

    /**
     * @return 本体の行がなく abstract として書かれる場合 true
     */
    public boolean isAbstract() {
        return getImplementor().getLines().isEmpty();
    }

    /**
     * メソッドのソースを返します。setupSignature() と implement() の後に呼びます。
     */
    public String toSource(final String indent) {
        final StringBuffer buf = new StringBuffer(indent + _scope);
        buf.append(isAbstract() ? " abstract " : " ");
        buf.append(_returnType.getName() + " " + _name + "(");
        for (int index = 0; index < _arguments.size(); index++) {
            final Value argument = (Value) _arguments.get(index);
            buf.append(index == 0 ? "" : ", ");
            buf.append(argument.getType().getName() + " " + argument.getName());
        }
        buf.append(")");
        for (int index = 0; index < _exceptions.size(); index++) {
            buf.append(index == 0 ? " throws " : ", ");
            buf.append(((Type) _exceptions.get(index)).getName());
        }
        if (isAbstract()) {
            return buf.append(";\n").toString();
        }
        buf.append(" {\n");
        final List lines = getImplementor().getLines();
        for (int index = 0; index < lines.size(); index++) {
            final String line = (String) lines.get(index);
            buf.append(line.length() == 0 ? "\n" : indent + indent + line + "\n");
        }
        return buf.append(indent + "}\n").toString();
    }
}
