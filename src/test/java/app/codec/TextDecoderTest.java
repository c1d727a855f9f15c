/*
 * Checks the bit-field text decoder and the GS1 formatter using hand-built bit fields. Helper
 * methods turn digit pairs, single digits and latch patterns into strings of '0' and '1', join
 * them, and load them into a BitArray that decoding reads from bit 0. Each test then compares the
 * bracketed output, a carried digit or the exception type.
 */
package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

import org.junit.Test;

public class TextDecoderTest {

    private static final int FNC1 = 10;
    /**
     * Bit patterns that switch from numeric to alphanumeric and, once alphanumeric, on to ISO/IEC
     * 646; tests place them between runs of encoded characters.
     */
    private static final String TO_ALPHANUMERIC = "0000";
    private static final String TO_ISO_IEC_646 = "00100";

    private static String bits(int value, int width) {
        // Left-pads with zeros to the given width, so bits(4, 4) gives "0100"; a value that needs
        // more bits than the width is not cut down.
        StringBuilder text = new StringBuilder(Integer.toBinaryString(value));
        while (text.length() < width) {
            text.insert(0, '0');
        }
        return text.toString();
    }

    /** Two numeric digits in 7 bits; 10 stands for FNC1. */
    private static String pair(int first, int second) {
        // Packs a pair as 11 * first + second + 8, so pair(3, FNC1) is 33 + 10 + 8 = 51, written
        // "0110011".
        return bits(11 * first + second + 8, 7);
    }

    private static String digits(String evenDigits) {
        StringBuilder text = new StringBuilder();
        // Reads two characters per step, so an odd-length argument fails on charAt.
        for (int i = 0; i < evenDigits.length(); i += 2) {
            text.append(pair(evenDigits.charAt(i) - '0', evenDigits.charAt(i + 1) - '0'));
        }
        return text.toString();
    }

    private static BitArray field(String... parts) {
        String all = String.join("", parts);
        BitArray field = new BitArray(all.length());
        for (int i = 0; i < all.length(); i++) {
            // Any character other than '1' leaves its bit clear, since a new BitArray starts all
            // zero.
            if (all.charAt(i) == '1') {
                field.set(i);
            }
        }
        return field;
    }

    private static String decode(String... parts) throws FormatException, NotFoundException {
        return new TextDecoder(field(parts)).decodeText(new StringBuilder(), 0);
    }

    @Test
    public void digitsInPairsAndALastSingleDigit() throws Exception {
        assertEquals("(01)09501101020917", decode(digits("0109501101020917")));
        // A single last digit d takes 4 bits holding d + 1.
        assertEquals("(30)123", decode(digits("3012"), bits(3 + 1, 4)));
    }

    @Test
    public void alphanumericRunAfterTheLatch() throws Exception {
        // 'A' 32 and 'B' 33 in 6 bits, '-' 60, then '1' and '2' as 5-bit 6 and 7.
        assertEquals("(10)AB-12", decode(digits("10"), TO_ALPHANUMERIC, bits(32, 6), bits(33, 6), bits(60, 6), bits(6, 5), bits(7, 5)));
    }

    @Test
    public void isoIec646LettersAndPunctuation() throws Exception {
        // 'a' is 7-bit 90, 'Q' 7-bit 80, '!' 8-bit 232 and ' ' 8-bit 252.
        assertEquals("(10)aQ! z", decode(digits("10"), TO_ALPHANUMERIC, TO_ISO_IEC_646,
                bits(90, 7), bits(80, 7), bits(232, 8), bits(252, 8), bits(115, 7)));
    }

    @Test
    public void fnc1EndsOneFieldAndTheNextStarts() throws Exception {
        assertEquals("(10)123(17)191231", decode(digits("1012"), pair(3, FNC1), digits("17191231")));
    }

    @Test
    public void remainingDigitIsCarriedIntoTheNextChunk() throws Exception {
        // The FNC1 in the first slot ends the first chunk and leaves 1 as a carried digit, which
        // then leads the next chunk: 1, then 199123, then the last single digit 1 give
        // "(11)991231".
        BitArray field = field(digits("1012"), pair(FNC1, 1), digits("199123"), bits(1 + 1, 4));
        DecodedSegment first = new TextDecoder(field).decodeChunk(0, null);
        assertEquals("1012", first.getText());
        assertTrue(first.hasRemainingDigit());
        assertEquals(1, first.getRemainingDigit());
        assertEquals("(10)12(11)991231", new TextDecoder(field).decodeText(new StringBuilder(), 0));
    }

    @Test
    public void invalidValuesAndUnknownIdentifiersAreRejected() {
        // The 4-bit tail 1111 would be the digit 14.
        assertThrows(FormatException.class, () -> decode(digits("30"), bits(15, 4)));
        // The digits decode fine, but no 2-, 3- or 4-digit prefix of "2345" is in the formatter's
        // table, so formatting throws NotFoundException.
        assertThrows(NotFoundException.class, () -> decode(digits("2345")));
    }

    @Test
    public void formatterFollowsFixedAndVariableLengths() throws Exception {
        assertNull(ResultFormatter.format(""));
        assertEquals("(01)09501101020917(17)190508(10)ABC", ResultFormatter.format("01095011010209171719050810ABC"));
        assertEquals("(37)12345678(10)AB", ResultFormatter.format("371234567810AB"));
        assertEquals("(3103)000750(8200)http://x", ResultFormatter.format("31030007508200http://x"));
        assertThrows(NotFoundException.class, () -> ResultFormatter.format("0112345"));
    }
}
