/*
 * Stand-in for the outside code-writing library (blanco.ig), which no registry serves.
 * Only what this project calls is here.
 */
package blanco.ig.expander;

import java.util.ArrayList;
import java.util.List;

/**
 * メソッド本体の行を書き溜めます。
 */
public class Implementor {
    private final List _lines = new ArrayList();

    public void addLine(final String line) {
        _lines.add(line);
    }

    public void emptyLine() {
        _lines.add("");
    }

    public List getLines() {
        return _lines;
    }
}
