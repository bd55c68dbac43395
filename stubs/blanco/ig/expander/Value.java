/*
 * Stand-in for the outside code-writing library (blanco.ig), which no registry serves.
 * Only what this project calls is here.
 */
package blanco.ig.expander;

/**
 * 型つきの名前 (引数、変数、フィールド)。
 */
public class Value {
    private final Type _type;

    private final String _name;

    public Value(final Type type, final String name) {
        _type = type;
        _name = name;
    }

    public Type getType() {
        return _type;
    }

    public String getName() {
        return _name;
    }
}
