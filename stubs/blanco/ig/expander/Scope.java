/*
 * Stand-in for the outside code-writing library (blanco.ig), which no registry serves.
 * Only what this project calls is here.
 */
package blanco.ig.expander;

/**
 * メソッドの可視性。
 */
public class Scope {
    public static final Scope PUBLIC = new Scope("public");

    public static final Scope PROTECTED = new Scope("protected");

    private final String _keyword;

    private Scope(final String keyword) {
        _keyword = keyword;
    }

    /**
     * @return Java の修飾子 (public, protected)
     */
    public String toString() {
        return _keyword;
    }
}
