/*
 * Maps classes from the fixed runtime package to the same class names under a chosen package, so
 * generated code refers to the runtime classes where they were copied.
 */
package blanco.struts.expander;

import blanco.ig.expander.Type;

/**
 * 生成するソースが使うランタイムクラスの型を作ります。
 */
public class TypeFactory {
    /** このjarのランタイムクラスのパッケージ */
    public static final String RUNTIME_PACKAGE = "blanco.struts.runtime";

    private final String _runtimePackage;

    /**
     * @param runtimePackage 生成するソースが使うランタイムパッケージ名
     */
    public TypeFactory(final String runtimePackage) {
        _runtimePackage = runtimePackage;
    }

    /**
     * blanco.struts.runtime 配下のクラスを、ランタイムパッケージ配下の同じ名前の型にします。
     */
    public Type getRuntimeType(final Class runtimeClass) {
        final String name = runtimeClass.getName();
        if (name.startsWith(RUNTIME_PACKAGE + ".")) {
            // substring keeps the leading dot. With runtimePackage app.rt,
            // blanco.struts.runtime.validator.Validator becomes app.rt.validator.Validator.
            return new Type(_runtimePackage + name.substring(RUNTIME_PACKAGE.length()));
        }
        return new Type(runtimeClass);
    }
}
