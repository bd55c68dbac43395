/*
 * Stand-in for the outside code-writing library (blanco.ig), which no registry serves.
 * Only what this project calls is here.
 */
package blanco.ig.expander;

/**
 * 生成するソースで使う型。"pkg.Name[]" のように配列も表せます。
 */
public class Type {
    private final String _fullName;

    public Type(final Class type) {
        this(type.getName());
    }

    public Type(final String fullName) {
        _fullName = fullName;
    }

    /**
     * @return パッケージを除いた名前
     */
    public String getName() {
        return _fullName.substring(_fullName.lastIndexOf('.') + 1);
    }

    public String getFullName() {
        return _fullName;
    }

    /**
     * @return import に書く名前 (配列の [] を除く)。プリミティブ型は null
     */
    String getImportName() {
        final String name = _fullName.replaceAll("(\\[\\])+$", "");
        return name.indexOf('.') < 0 ? null : name;
    }
}
