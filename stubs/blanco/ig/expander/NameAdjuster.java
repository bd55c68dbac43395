/*
 * Stand-in for the outside code-writing library (blanco.ig), which no registry serves.
 * Only what this project calls is here.
 */
package blanco.ig.expander;

/**
 * 名前の調整。
 */
public class NameAdjuster {
    /**
     * 先頭の一文字を大文字にします。"search" は "Search" になります。
     */
    public String toTitleCase(final String name) {
        if (name.length() == 0) {
            return name;
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
