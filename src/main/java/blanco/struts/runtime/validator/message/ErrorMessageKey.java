/*
 * Defines a closed set of validation error message keys as a type-safe enumeration. Each constant
 * is a shared instance built through the private constructor, which adds a common namespace prefix
 * to its short key, and getKey returns the full string. Because the constructor is private, no
 * instances other than the constants declared here can exist, so keys can be compared by identity
 * as well as by their strings. The short keys use dotted, lower-case words, which the prefix
 * extends into one dotted name.
 */
package blanco.struts.runtime.validator.message;

/**
 * バリデータのエラーメッセージキー一覧<br>
 */
public class ErrorMessageKey {

    /** 必須入力エラーメッセージ */
    public static final ErrorMessageKey REQUIRED = new ErrorMessageKey("required");

    /** INT桁チェックエラーメッセージ */
    public static final ErrorMessageKey RANGE = new ErrorMessageKey("range");

    /** BYTE桁チェックエラーメッセージ */
    public static final ErrorMessageKey BYTE_SIZE = new ErrorMessageKey("size.byte");

    /** LENGTH桁チェックエラーメッセージ */
    public static final ErrorMessageKey LENGTH_SIZE = new ErrorMessageKey("size.length");

    /** 正規表現エラーメッセージ */
    public static final ErrorMessageKey REGEX = new ErrorMessageKey("regex");

    /** 半角タイプチェックエラーメッセージ */
    public static final ErrorMessageKey HALF_WIDTH = new ErrorMessageKey("half.width");

    /** 全角タイプチェックエラーメッセージ */
    public static final ErrorMessageKey FULL_WIDTH = new ErrorMessageKey("full.width");

    /** 半角数字タイプチェックエラーメッセージ */
    public static final ErrorMessageKey HALF_WIDTH_NUMBER = new ErrorMessageKey("half.width.number");

    /** 半角アルファベットタイプチェックエラーメッセージ */
    public static final ErrorMessageKey HALF_WIDTH_ALPHABET = new ErrorMessageKey("half.width.alphabet");

    /** 半角アルファベット大文字タイプチェックエラーメッセージ */
    public static final ErrorMessageKey HALF_WIDTH_UPPER_CASE_ALPHABET = new ErrorMessageKey("half.width.upper.case.alphabet");

    /** 半角アルファベット小文字タイプチェックエラーメッセージ */
    public static final ErrorMessageKey HALF_WIDTH_LOWER_CASE_ALPHABET = new ErrorMessageKey("half.width.lower.case.alphabet");

    /** 半角アルファベット英数字タイプチェックエラーメッセージ */
    public static final ErrorMessageKey HALF_WIDTH_ALPHABET_NUMER = new ErrorMessageKey("half.width.alphabet.number");

    /** 半角アルファベット英数記号タイプチェックエラーメッセージ */
    public static final ErrorMessageKey HALF_WIDTH_ALPHABET_NUMER_SYMBOL = new ErrorMessageKey("half.width.alphabet.number.symbol");

    /** 半角カナタイプチェックエラーメッセージ */
    public static final ErrorMessageKey HALF_WIDTH_KATAKANA = new ErrorMessageKey("half.width.katakana");

    /** 全角数字タイプチェックエラーメッセージ */
    public static final ErrorMessageKey FULL_WIDTH_NUMBER = new ErrorMessageKey("full.width.number");

    /** 全角アルファベットタイプチェックエラーメッセージ */
    public static final ErrorMessageKey FULL_WIDTH_ALPHABET = new ErrorMessageKey("full.width.alphabet");

    /** 全角アルファベット大文字タイプチェックエラーメッセージ */
    public static final ErrorMessageKey FULL_WIDTH_UPPER_CASE_ALPHABET = new ErrorMessageKey("full.width.upper.case.alphabet");

    /** 全角アルファベット小文字タイプチェックエラーメッセージ */
    public static final ErrorMessageKey FULL_WIDTH_LOWER_CASE_ALPHABET = new ErrorMessageKey("full.width.lower.case.alphabet");

    /** 全角英数字タイプチェックエラーメッセージ */
    public static final ErrorMessageKey FULL_WIDTH_ALPHABET_NUMER = new ErrorMessageKey("full.width.alphabet.number");

    /** 全角英数記号タイプチェックエラーメッセージ */
    public static final ErrorMessageKey FULL_WIDTH_ALPHABET_NUMER_SYMBOL = new ErrorMessageKey("full.width.alphabet.number.symbol");

    /** 全角ひらがなタイプチェックエラーメッセージ */
    public static final ErrorMessageKey FULL_WIDTH_HIRAGANA = new ErrorMessageKey("full.width.hiragana");

    /** 全角カタカナタイプチェックエラーメッセージ */
    public static final ErrorMessageKey FULL_WIDTH_KATAKANA = new ErrorMessageKey("full.width.katakana");

    /** 全角ひらがな・カタカナタイプチェックエラーメッセージ */
    public static final ErrorMessageKey FULL_WIDTH_HIRAGANA_KATAKANA = new ErrorMessageKey("full.width.hiragana.katakana");

    /** 西暦年月日日付チェックエラーメッセージ */
    public static final ErrorMessageKey YYYY_MM_DD = new ErrorMessageKey("yyyy.mm.dd");

    /** 和暦年月日日付チェックエラーメッセージ */
    public static final ErrorMessageKey YY_MM_DD = new ErrorMessageKey("yy.mm.dd");

    /** 汎用年月日日付チェックエラーメッセージ */
    public static final ErrorMessageKey MM_DD = new ErrorMessageKey("mm.dd");

    /** キー文字列 */
    private String _key = "";

    /**
     * インスタンスを構築します。
     * 
     * @param key キー文字列
     */
    private ErrorMessageKey(String key) {
        // Every key gets the prefix "blanco.struts.error.", so REQUIRED becomes
        // "blanco.struts.error.required" and BYTE_SIZE becomes "blanco.struts.error.size.byte".
        // All callers pass string literals, so the concatenation never sees null; if it did, Java
        // would append the text "null". The initial field value is always replaced here.
        this._key = "blanco.struts.error." + key;
    }

    /**
     * キー文字列を取得します。
     */
    public String getKey() {
        // Returns the full prefixed key computed once at construction. _key is private and
        // assigned only in the constructor, so the value never changes after the constant is
        // created, and repeated calls return the same string.
        return _key;
    }
}
