/*
 * Extends the generator's common settings with one integer: how many leading characters to strip
 * from a name when a table class name for a guiId is built from table.xml.
 */
package blanco.struts.generator;

import blanco.ig.generator.GeneratorSetting;

/**
 * 拡張された生成ツール共通設定Bean。<br>
 */
public class StrutsSetting extends GeneratorSetting {
    /**
     * table.xmlからguiIdに対するテーブル名作成時、
     * 名前のプリフィックスを取り除く文字数の設定を保持します。
     */
    private int _tableClassNamePrefixSizeByGuiId = 0;

    /**
     * table.xmlからguiIdに対するテーブル名作成時、
     * 名前のプリフィックスを取り除く文字数を取得します。
     * @return 名前のプリフィックスを取り除く文字数
     */
    public int getTableClassNamePrefixSizeByGuiId() {
        // Returns 0 until the setter is called.
        return _tableClassNamePrefixSizeByGuiId;
    }

    /**
     * table.xmlからguiIdに対するテーブル名作成時、
     * 名前のプリフィックスを取り除く文字数を設定します。
     * 
     * @param tableClassNamePrefixByGuiId 名前のプリフィックスを取り除く文字数
     */
    public void setTableClassNamePrefixSizeByGuiId(int tableClassNamePrefixByGuiId) {
        // The value is stored as given, with no range check, so negative or oversized counts are
        // accepted here.
        this._tableClassNamePrefixSizeByGuiId = tableClassNamePrefixByGuiId;
    }
    
}
