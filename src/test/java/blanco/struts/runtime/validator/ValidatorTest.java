/*
 * Exercises Validator's static checks through their results: each format against one passing and
 * one failing value, era and calendar limits on dates, byte versus character sizes, whole-value
 * regex matching, integer ranges with open bounds, and that empty input fails only isRequired.
 */
package blanco.struts.runtime.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorTest {

    /** format, a value that passes, a value that fails */
    private static final String[][] FORMATS = {
        { "HALF_WIDTH", "aｱ1!", "aあ" },
        { "FULL_WIDTH", "あア漢Ａ", "あa" },
        { "HALF_WIDTH_NUMBER", "0123", "12a" },
        { "HALF_WIDTH_ALPHABET", "abCD", "ab1" },
        { "HALF_WIDTH_UPPER_CASE_ALPHABET", "ABC", "ABc" },
        { "HALF_WIDTH_LOWER_CASE_ALPHABET", "abc", "aBc" },
        { "HALF_WIDTH_ALPHABET_NUMER", "a1B2", "a1-" },
        { "HALF_WIDTH_ALPHABET_NUMER_SYMBOL", "a1!~", "a 1" },
        { "HALF_WIDTH_KATAKANA", "ｱｲｳｰﾞ", "ｱア" },
        { "FULL_WIDTH_NUMBER", "０１９", "０1" },
        { "FULL_WIDTH_ALPHABET", "ＡＢｃ", "Ａ１" },
        { "FULL_WIDTH_UPPER_CASE_ALPHABET", "ＡＺ", "Ａｚ" },
        { "FULL_WIDTH_LOWER_CASE_ALPHABET", "ａｚ", "ａＺ" },
        { "FULL_WIDTH_ALPHABET_NUMER", "Ａ１ｂ", "Ａ！" },
        { "FULL_WIDTH_ALPHABET_NUMER_SYMBOL", "Ａ１！～", "Ａ　" },
        { "FULL_WIDTH_HIRAGANA", "ひらがなー", "ひらカ" },
        { "FULL_WIDTH_KATAKANA", "カタカナー", "カタか" },
        { "FULL_WIDTH_HIRAGANA_KATAKANA", "ひらカナー", "ひら漢" },
        { "YYYY_MM_DD", "2024/02/29", "2023/02/29" },
        { "YY_MM_DD", "R06/12/16", "H31/05/01" },
        { "MM_DD", "02/29", "02/30" },
    };

    @Test
    public void eachFormatPassesItsKindAndFailsAnother() {
        for (int index = 0; index < FORMATS.length; index++) {
            final String[] row = FORMATS[index];
            // The message names the format and the value, so a failure shows which row broke; the
            // fail column holds the wrong kind of character or an impossible date, such as
            // 2023/02/29 in a non-leap year.
            assertTrue(row[0] + " " + row[1], Validator.isFormat(row[1], row[0]));
            assertFalse(row[0] + " " + row[2], Validator.isFormat(row[2], row[0]));
        }
    }

    @Test
    public void eraDatesStayWithinTheirEra() {
        // An era letter is accepted through its last day only: S64/01/07 passes and S64/01/08
        // fails, as H31/05/01 does in the table; year 00 and an unknown letter fail too.
        assertTrue(Validator.isFormat("H31/04/30", "YY_MM_DD"));
        assertTrue(Validator.isFormat("S64/01/07", "YY_MM_DD"));
        assertFalse(Validator.isFormat("S64/01/08", "YY_MM_DD"));
        assertFalse(Validator.isFormat("R00/05/01", "YY_MM_DD"));
        assertFalse(Validator.isFormat("X06/01/01", "YY_MM_DD"));
        // The month must have two digits, so 2024/2/29 fails although the date exists.
        assertFalse(Validator.isFormat("2024/2/29", "YYYY_MM_DD"));
    }

    @Test
    public void sizeCountsBytesOrCharacters() {
        // Byte size counts a full-width character as two and a half-width katakana as one, so あいう
        // is 6 bytes (over a maximum of 5, within 6 to 6) and ｱｲｳ is 3; length size counts
        // characters, so あいう is 3. A blank bound leaves that side open.
        assertFalse(Validator.isByteSize("あいう", "", "5"));
        assertTrue(Validator.isByteSize("あいう", "6", "6"));
        assertTrue(Validator.isLengthSize("あいう", "", "3"));
        assertFalse(Validator.isLengthSize("あいう", "4", ""));
        assertTrue(Validator.isByteSize("ｱｲｳ", "", "3"));
    }

    @Test
    public void regexMatchesTheWholeValue() {
        assertTrue(Validator.isRegex("123-4567", "\\d{3}-\\d{4}"));
        // This fails although its start matches, so the pattern must cover the whole value.
        assertFalse(Validator.isRegex("123-45678", "\\d{3}-\\d{4}"));
    }

    @Test
    public void intRangeReadsAnIntWithinBlankOrSetBounds() {
        // Bounds are inclusive and blank ones open; a minus sign is allowed, but 1.5 and abc fail
        // because they are not whole numbers.
        assertTrue(Validator.isIntRange("10", "1", "10"));
        assertFalse(Validator.isIntRange("11", "1", "10"));
        assertFalse(Validator.isIntRange("0", "1", ""));
        assertTrue(Validator.isIntRange("-5", "", ""));
        assertFalse(Validator.isIntRange("1.5", "", ""));
        assertFalse(Validator.isIntRange("abc", "", ""));
    }

    @Test
    public void emptyValuesPassAllButRequired() {
        assertFalse(Validator.isRequired(""));
        assertFalse(Validator.isRequired(null));
        // A lone space counts as present; the checks below let empty and null through, so an
        // optional field that is left unfilled passes.
        assertTrue(Validator.isRequired(" "));
        for (int index = 0; index < FORMATS.length; index++) {
            assertTrue(Validator.isFormat("", FORMATS[index][0]));
        }
        assertTrue(Validator.isByteSize(null, "1", "2"));
        assertTrue(Validator.isLengthSize("", "1", "2"));
        assertTrue(Validator.isRegex("", "\\d+"));
        assertTrue(Validator.isIntRange(null, "1", "2"));
    }
}
