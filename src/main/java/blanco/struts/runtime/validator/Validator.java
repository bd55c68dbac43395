/*
 * Static checks called from generated validation code; each takes a field's string value and
 * returns true when it passes. Bounds arrive as strings and are parsed on every call. Dates are
 * checked by building a LocalDate, so only real calendar days pass. A format check first looks up
 * a regex by format name, then falls back to byte-width and date rules. A non-empty value with any
 * other format name gets an exception.
 */
package blanco.struts.runtime.validator;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 生成されたフォームが実行時に使う入力チェック。<br>
 * null または空文字列の値は、isRequired 以外のすべてのチェックを通ります。
 * 空欄の上限・下限は、その側の制限がないことを表します。
 */
public class Validator {

    /** バイト数を数える文字コード */
    private static final Charset ENCODING = Charset.forName("Windows-31J");

    /** 文字の種類のフォーマット (ErrorMessageKeyの定数名) と、その正規表現 */
    private static final Map CHARACTER_FORMATS = new HashMap();

    static {
        // Each pattern is used with String.matches, so it must cover the whole value. The trailing
        // * would accept empty text, but empty values return before the lookup.
        CHARACTER_FORMATS.put("HALF_WIDTH_NUMBER", "[0-9]*");
        CHARACTER_FORMATS.put("HALF_WIDTH_ALPHABET", "[a-zA-Z]*");
        CHARACTER_FORMATS.put("HALF_WIDTH_UPPER_CASE_ALPHABET", "[A-Z]*");
        CHARACTER_FORMATS.put("HALF_WIDTH_LOWER_CASE_ALPHABET", "[a-z]*");
        CHARACTER_FORMATS.put("HALF_WIDTH_ALPHABET_NUMER", "[a-zA-Z0-9]*");
        CHARACTER_FORMATS.put("HALF_WIDTH_ALPHABET_NUMER_SYMBOL", "[!-~]*");
        CHARACTER_FORMATS.put("HALF_WIDTH_KATAKANA", "[\uFF66-\uFF9F]*");
        CHARACTER_FORMATS.put("FULL_WIDTH_NUMBER", "[\uFF10-\uFF19]*");
        CHARACTER_FORMATS.put("FULL_WIDTH_ALPHABET", "[\uFF21-\uFF3A\uFF41-\uFF5A]*");
        CHARACTER_FORMATS.put("FULL_WIDTH_UPPER_CASE_ALPHABET", "[\uFF21-\uFF3A]*");
        CHARACTER_FORMATS.put("FULL_WIDTH_LOWER_CASE_ALPHABET", "[\uFF41-\uFF5A]*");
        CHARACTER_FORMATS.put("FULL_WIDTH_ALPHABET_NUMER", "[\uFF10-\uFF19\uFF21-\uFF3A\uFF41-\uFF5A]*");
        CHARACTER_FORMATS.put("FULL_WIDTH_ALPHABET_NUMER_SYMBOL", "[\uFF01-\uFF5E]*");
        CHARACTER_FORMATS.put("FULL_WIDTH_HIRAGANA", "[\u3041-\u3096\u30FC]*");
        CHARACTER_FORMATS.put("FULL_WIDTH_KATAKANA", "[\u30A1-\u30FA\u30FC]*");
        CHARACTER_FORMATS.put("FULL_WIDTH_HIRAGANA_KATAKANA", "[\u3041-\u3096\u30A1-\u30FA\u30FC]*");
    }

    /** 和暦の元号、その始まりの日 (次の元号の始まりの前日まで) */
    private static final String ERAS = "MTSHR";

    /**
     * Parallel to ERAS by index: a letter's position in ERAS selects its start date here, so both
     * must keep the same order and length.
     */
    private static final LocalDate[] ERA_STARTS = { LocalDate.of(1868, 1, 1),
            LocalDate.of(1912, 7, 30), LocalDate.of(1926, 12, 25), LocalDate.of(1989, 1, 8),
            LocalDate.of(2019, 5, 1) };

    private static final Pattern YYYY_MM_DD = Pattern.compile("(\\d{4})/(\\d{2})/(\\d{2})");

    private static final Pattern YY_MM_DD = Pattern.compile("([" + ERAS + "])(\\d{2})/(\\d{2})/(\\d{2})");

    private static final Pattern MM_DD = Pattern.compile("(\\d{2})/(\\d{2})");

    /**
     * 必須入力チェック。
     * 
     * @return null でも空文字列でもない場合 true
     */
    public static boolean isRequired(final String value) {
        return !isEmpty(value);
    }

    /**
     * フォーマットチェック。
     * 
     * @param format ErrorMessageKeyのフォーマットの定数名 (HALF_WIDTH_NUMBER, YYYY_MM_DD など)
     * @throws IllegalArgumentException 知らないフォーマットの場合
     */
    public static boolean isFormat(final String value, final String format) {
        // This runs before the lookup, so an empty value passes even with an unknown format name
        // and no exception is thrown.
        if (isEmpty(value)) {
            return true;
        }
        final String regex = (String) CHARACTER_FORMATS.get(format);
        if (regex != null) {
            return value.matches(regex);
        } else if (format.equals("HALF_WIDTH")) {
            return isEachCharBytes(value, 1);
        } else if (format.equals("FULL_WIDTH")) {
            return isEachCharBytes(value, 2);
        } else if (format.equals("YYYY_MM_DD")) {
            final Matcher m = YYYY_MM_DD.matcher(value);
            return m.matches() && toDate(m.group(1), m.group(2), m.group(3)) != null;
        } else if (format.equals("YY_MM_DD")) {
            final Matcher m = YY_MM_DD.matcher(value);
            // Example: H31/04/30 takes index 3 in ERAS, and year 31 maps to 1989 + 31 - 1 = 2019.
            // 2019-04-30 lies before the next start, 2019-05-01, so it passes; H31/05/01 fails.
            return m.matches() && isEraDate(ERAS.indexOf(m.group(1)), Integer.parseInt(m.group(2)),
                    m.group(3), m.group(4));
        } else if (format.equals("MM_DD")) {
            // 閏年で調べるので 02/29 も通る
            final Matcher m = MM_DD.matcher(value);
            return m.matches() && toDate("2000", m.group(1), m.group(2)) != null;
        }
        throw new IllegalArgumentException("unknown format: " + format);
    }

    /**
     * バイト数 (Windows-31J) の桁チェック。
     */
    public static boolean isByteSize(final String value, final String min, final String max) {
        return isEmpty(value) || isWithin(value.getBytes(ENCODING).length, min, max);
    }

    /**
     * 文字数の桁チェック。
     */
    public static boolean isLengthSize(final String value, final String min, final String max) {
        // Counts code points, so a surrogate pair counts as one character.
        return isEmpty(value) || isWithin(value.codePointCount(0, value.length()), min, max);
    }

    /**
     * 正規表現チェック。値全体が一致する場合 true。
     */
    public static boolean isRegex(final String value, final String regex) {
        return isEmpty(value) || value.matches(regex);
    }

    /**
     * int の範囲チェック。int として読めない値は false。
     */
    public static boolean isIntRange(final String value, final String min, final String max) {
        if (isEmpty(value)) {
            return true;
        }
        // The value is not trimmed, so " 5" fails to parse and returns false. Example: with a
        // maximum of "99", "99" passes and "100" fails.
        try {
            return isWithin(Integer.parseInt(value), min, max);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean isEmpty(final String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Both bounds are inclusive and trimmed before parsing, and a blank bound drops that side.
     * Example: 5 with min "1" and max " " passes. If min exceeds max, no value passes.
     */
    private static boolean isWithin(final int number, final String min, final String max) {
        return (isBlank(min) || number >= Integer.parseInt(min.trim()))
                && (isBlank(max) || number <= Integer.parseInt(max.trim()));
    }

    private static boolean isBlank(final String bound) {
        return bound == null || bound.trim().length() == 0;
    }

    /** すべての文字が Windows-31J で bytes バイトの場合 true。 */
    private static boolean isEachCharBytes(final String value, final int bytes) {
        // Works one char at a time. canEncode rejects a character Windows-31J lacks before its
        // byte length is compared, so one such character fails the whole value.
        final CharsetEncoder encoder = ENCODING.newEncoder();
        for (int index = 0; index < value.length(); index++) {
            final String c = value.substring(index, index + 1);
            if (!encoder.canEncode(c) || c.getBytes(ENCODING).length != bytes) {
                return false;
            }
        }
        return true;
    }

    /** 元号の年が始まりの日から次の元号の前日までの実在する日の場合 true。 */
    private static boolean isEraDate(final int era, final int year, final String month,
            final String day) {
        // The calendar year is the era's start year plus year minus one, so year 1 is the start
        // year itself. Year 00 still yields a date but fails the year > 0 test.
        final LocalDate date = toDate(String.valueOf(ERA_STARTS[era].getYear() + year - 1),
                month, day);
        // The last era has no next start, so it has no upper limit.
        return year > 0 && date != null && !date.isBefore(ERA_STARTS[era])
                && (era + 1 == ERA_STARTS.length || date.isBefore(ERA_STARTS[era + 1]));
    }

    /** 実在しない日の場合 null。 */
    private static LocalDate toDate(final String year, final String month, final String day) {
        // parseInt cannot fail here because every caller passes digit strings. LocalDate.of throws
        // DateTimeException for days such as 02/30 or for month 13, and those become null.
        try {
            return LocalDate.of(Integer.parseInt(year), Integer.parseInt(month),
                    Integer.parseInt(day));
        } catch (DateTimeException e) {
            return null;
        }
    }
}
