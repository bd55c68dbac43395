/*
 * Stand-in for the outside code-writing library (blanco.ig), which no registry serves.
 * Only what this project calls is here.
 */
package blanco.ig.expander;

import java.util.ArrayList;
import java.util.List;

/**
 * Javadoc コメント。
 */
public class JavaDoc {
    private final List _lines = new ArrayList();

    private final List _parameters = new ArrayList();

    public void addLine(final String line) {
        _lines.add(line);
    }

    public void addParameter(final String name, final String description) {
        _parameters.add("@param " + name + " " + description);
    }

    /**
     * @param indent 各行の字下げ
     * @return Javadoc のソース。行がなければ空文字列
     */
    String toSource(final String indent) {
        if (_lines.isEmpty() && _parameters.isEmpty()) {
            return "";
        }
        final StringBuffer buf = new StringBuffer(indent + "/**\n");
        final List all = new ArrayList(_lines);
        all.addAll(_parameters);
        for (int index = 0; index < all.size(); index++) {
            buf.append(indent + " * " + all.get(index) + "\n");
        }
        return buf.append(indent + " */\n").toString();
    }
}
