package app.codec;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

/**
 * Decodes a bit field into text, switching between the numeric,
 * alphanumeric and ISO/IEC 646 encodation modes.
 */
final class TextDecoder {

    private final BitCursor cursor = new BitCursor();
    private final StringBuilder result = new StringBuilder();
    private final BitArray bits;

    TextDecoder(BitArray bits) {
        this.bits = bits;
    }

    /**
     * @param index The current index
     * @return AlphaValue
     */
    private DecodedChar decodeAlphanumeric(int index) {
        // alphanumeric has two different possible lengths when decoding:
        // we start with the shorter 5-bit length and fall back to 6 bits

        // Decode from 5 bits
        int subModeCheck = readBitsAt(index, 5);
        // The 5-bit values 0-4 and 16-31 fall through to the 6-bit read, which shares these same
        // leading five bits.
        if (subModeCheck == 15) {
            return new DecodedChar(index + 5, '$');
        } else if (subModeCheck >= 5 && subModeCheck < 15) {
            // 5-14 map to '0'-'9'
            return new DecodedChar(index + 5, (char) (48 + (subModeCheck - 5)));
        }

        // Decode from 6 Bits
        subModeCheck = readBitsAt(index, 6);
        // Only the 6-bit values 32-57 reach here as letters: 32 + 33 = 65 'A', 57 + 33 = 90 'Z'.
        if (subModeCheck >= 32 && subModeCheck < 58)
            return new DecodedChar(index + 6, (char) (33 + subModeCheck));
        char mappedChar;
        switch (subModeCheck) {
            case 58:
                mappedChar = '*';
                break;
            case 59:
                mappedChar = ',';
                break;
            case 60:
                mappedChar = '-';
                break;
            case 61:
                mappedChar = '.';
                break;
            case 62:
                mappedChar = '/';
                break;
            default:
                // Shouldn't Happen
                throw new IllegalStateException("Decoding invalid alphanumeric value: " + subModeCheck);
        }
        return new DecodedChar(index + 6, mappedChar);
    }

    private DecodedChar decodePunctuation(int index) throws FormatException {
        // Case for 5, 7, and 8 bit length values
        int subModeCheck = readBitsAt(index, 5);
        if (subModeCheck == 15) {
            return new DecodedChar(index + 5, '$');
        } else if (subModeCheck >= 5 && subModeCheck < 15) {
            return new DecodedChar(index + 5, (char) (48 + (subModeCheck - 5)));
        }

        // This section decodes the 7 bit sub mode
        subModeCheck = readBitsAt(index, 7);
        // 7-bit values 64-89 give 'A'-'Z', e.g. 64 + 1 = 65; 90-115 give 'a'-'z', e.g. 90 + 7 =
        // 97.
        if (subModeCheck >= 64 && subModeCheck < 90) {
            // subMode is in range [64-90): mapped to 'A'-'Z'
            return new DecodedChar(index + 7, (char) (subModeCheck + 1 /* +1:65->A */));
        } else if (subModeCheck >= 90 && subModeCheck < 116) {
            // subMode is in range [90-116): mapped to 'a'-'z'
            return new DecodedChar(index + 7, (char) (subModeCheck + 7));
        }

        // Decode the 8 bit subMode
        char mappedChar;
        // Any 8-bit value outside 232-252 is a format error, not a character.
        subModeCheck = readBitsAt(index, 8);
        switch (subModeCheck) {
            case 232:
                mappedChar = '!';
                break;
            case 233:
                mappedChar = '"';
                break;
            case 234:
                mappedChar = '%';
                break;
            case 235:
                mappedChar = '&';
                break;
            case 236:
                mappedChar = '\'';
                break;
            case 237:
                mappedChar = '(';
                break;
            case 238:
                mappedChar = ')';
                break;
            case 239:
                mappedChar = '*';
                break;
            case 240:
                mappedChar = '+';
                break;
            case 241:
                mappedChar = ',';
                break;
            case 242:
                mappedChar = '-';
                break;
            case 243:
                mappedChar = '.';
                break;
            case 244:
                mappedChar = '/';
                break;
            case 245:
                mappedChar = ':';
                break;
            case 246:
                mappedChar = ';';
                break;
            case 247:
                mappedChar = '<';
                break;
            case 248:
                mappedChar = '=';
                break;
            case 249:
                mappedChar = '>';
                break;
            case 250:
                mappedChar = '?';
                break;
            case 251:
                mappedChar = '_';
                break;
            case 252:
                mappedChar = ' ';
                break;
            default:
                throw FormatException.getFormatInstance();
        }
        return new DecodedChar(index + 8, mappedChar);
    }

    private SegmentInfo decodeNumeric(int index) throws FormatException {
        // With fewer than 7 bits left, isNumericStart has still required 4, so the 4-bit read
        // stays inside the field.
        if (index + 7 > bits.getSize()) {
            // Only 4 bits are left: a single digit, or none when the value is 0
            int numericValue = readBitsAt(index, 4);
            if (numericValue == 0) {
                // The value 10 lies outside 0-9 and fills both digit slots of an all-zero tail.
                return new SegmentInfo(bits.getSize(), 10, 10);
            } else {
                // A non-zero 4-bit value v gives the single digit v - 1, e.g. 0101 = 5 gives 4,
                // and 10 fills the second slot.
                return new SegmentInfo(bits.getSize(), --numericValue, 10);
            }
        } else {
            // 7 bits hold two digits as 11 * first + second + 8
            int numericValue = readBitsAt(index, 7) - 8;
            return new SegmentInfo(index + 7, numericValue / 11, numericValue % 11);
        }
    }

    /**
     * Reads bits as an unsigned value
     *
     * @param bits   The bit array to read from
     * @param start  The start bit position
     * @param length The length
     * @return parsed int value
     */
    static int readBits(BitArray bits, int start, int length) {
        // Bits are read most significant first, e.g. 1,0,1 gives 5; a length of 0 gives 0, and
        // length must stay under 32 to fit an int.
        int bitValue = 0;
        // Iterate through bits, most significant bit first
        for (int i = 0; i < length; i++) {
            if (bits.get(start + i)) {
                bitValue |= 1 << (length - i - 1);
            }
        }
        return bitValue;
    }

    /**
     * Checks whether the next three bits are all zero
     *
     * @param index The current bit position
     * @return True if is padding else False
     */
    private boolean isPadding(int index) {
        // Fewer than three bits left is never padding.
        if (index + 3 > bits.getSize()) {
            return false;
        }
        final int end = index + 3;
        while (index < end) {
            if (bits.get(index)) {
                return false;
            }
            index++;
        }
        return true;
    }

    /**
     * Checks for the latch pattern 00100 back to numeric mode
     *
     * @param index The index to decode
     * @return True if the latch is present
     */
    private boolean isMixedLatch(int index) {
        if (index + 1 > bits.getSize())
            return false;
        for (int i = 0; i < 5; i++) {
            // Bits past the end are not checked, so a latch cut short by the end of the field
            // still counts as present.
            if (i + index < bits.getSize()) {
                // The 3rd bit must be set, all others must be clear
                if (i == 2) {
                    if (!bits.get(index + 2))
                        return false;
                } else if (bits.get(index + i)) {
                    return false;
                }
            } else {
                break;
            }
        }
        return true;
    }

    /**
     * Checks for the 0000 latch out of numeric mode
     */
    private boolean isDigitLatch(int index) {
        if (index + 1 > bits.getSize())
            return false;
        // As with the 00100 latch, a 0000 cut short by the end of the field is accepted.
        for (int i = 0; i < 4; i++) {
            if (i + index < bits.getSize()) {
                if (bits.get(index + i))
                    return false; // if any is 1
            } else {
                break;
            }
        }
        return true;
    }

    /**
     * Checks to see whether or not an alphanumeric value starts at current index
     *
     * @param index The current index pointer
     * @return True if is true else False
     */
    private boolean isAlphanumericStart(int index) {
        if (index + 5 > bits.getSize())
            return false;
        int subModeCheck = readBitsAt(index, 5);
        // [5-16): digits and '$'
        if (subModeCheck >= 5 && subModeCheck < 16)
            return true;
        if (index + 6 > bits.getSize())
            return false;
        subModeCheck = readBitsAt(index, 6);
        // Values 16-31 carry a 5-bit prefix of 8-15 and already returned true, so in effect this
        // accepts 32-62; 63 and 0-9 are rejected.
        return subModeCheck >= 16 && subModeCheck < 63;
    }

    /**
     * Checks to see whether or not an ISO/IEC 646 value starts at current index
     */
    private boolean isPunctuationStart(int index) {
        if (index + 5 > bits.getSize())
            return false;
        int subModeCheck = readBitsAt(index, 5);
        // [5-16): digits and '$'
        if (subModeCheck >= 5 && subModeCheck < 16)
            return true;
        // Each longer read is checked against the end of the field separately, since a 5-bit value
        // can be read where 7 or 8 bits are not available.
        if (index + 7 > bits.getSize())
            return false;
        subModeCheck = readBitsAt(index, 7);
        // [64-116): letters
        if (subModeCheck >= 64 && subModeCheck < 116)
            return true;
        if (index + 8 > bits.getSize())
            return false;
        subModeCheck = readBitsAt(index, 8);
        // [232-253): punctuation and space
        return subModeCheck >= 232 && subModeCheck < 253;
    }

    /**
     * Checks to see whether or not a numeric value starts at current index
     *
     * @param index The current index pointer
     * @return True if is true else False
     */
    private boolean isNumericStart(int index) {
        if (index + 7 > bits.getSize()) {
            // Near the end a single 4-bit digit is allowed, and all-zero bits are taken too rather
            // than treated as the latch.
            return index + 4 <= bits.getSize();
        }
        // Any set bit among the first four means this is not the 0000 latch
        for (int i = index; i < index + 3; i++) {
            if (bits.get(i)) {
                return true;
            }
        }
        return bits.get(index + 3);
    }

    private SegmentResult decodeAlphanumericSegment() {
        while (isAlphanumericStart(cursor.getPosition())) {
            final DecodedChar alphaChar = decodeAlphanumeric(cursor.getPosition());
            cursor.setPosition(alphaChar.getPosition());
            if (alphaChar.isFNC1()) {
                DecodedSegment decodedSegment = new DecodedSegment(cursor.getPosition(), result.toString());
                return new SegmentResult(decodedSegment, true);
            }
            result.append(alphaChar.getValue());
        }

        if (isPadding(cursor.getPosition())) {
            cursor.incrementPosition(3);
            cursor.setNumeric();
        } else if (isMixedLatch(cursor.getPosition())) {
            // A latch cut short by the end of the field uses bits.getSize() so the position does not go
            // past the last bit.
            if (cursor.getPosition() + 5 < bits.getSize()) {
                cursor.incrementPosition(5);
            } else {
                cursor.setPosition(bits.getSize());
            }
            cursor.setIsoIec646();
        }
        return new SegmentResult(false);
    }

    /**
     * Runs the mode decoders until one finishes or the position stops moving
     *
     * @return The decoded segment
     */
    private DecodedSegment decodeSegments() throws FormatException {
        int initialPointer;
        SegmentResult segmentResult;
        boolean endMode;
        do {
            initialPointer = cursor.getPosition();
            if (cursor.isAlpha()) {
                segmentResult = decodeAlphanumericSegment();
            } else if (cursor.isIsoIec646()) {
                segmentResult = decodePunctuationSegment();
            } else {
                segmentResult = decodeNumericSegment();
            }
            endMode = segmentResult.isFinished();
        } while (initialPointer != cursor.getPosition() && !endMode);
        return segmentResult.getSegment();
    }

    private SegmentResult decodePunctuationSegment() throws FormatException {
        while (isPunctuationStart(cursor.getPosition())) {
            final DecodedChar decodedPunctuationChar = decodePunctuation(cursor.getPosition());
            cursor.setPosition(decodedPunctuationChar.getPosition());
            if (decodedPunctuationChar.isFNC1()) {
                DecodedSegment decodedSegment = new DecodedSegment(cursor.getPosition(), result.toString());
                return new SegmentResult(decodedSegment, true);
            }
            result.append(decodedPunctuationChar.getValue());
        }
        if (isPadding(cursor.getPosition())) {
            cursor.incrementPosition(3);
            cursor.setNumeric();
        } else if (isMixedLatch(cursor.getPosition())) {
            if (cursor.getPosition() + 5 < bits.getSize()) {
                cursor.incrementPosition(5);
            } else {
                cursor.setPosition(bits.getSize());
            }
            cursor.setAlpha();
        }
        return new SegmentResult(false);
    }

    private SegmentResult decodeNumericSegment() throws FormatException {
        while (isNumericStart(cursor.getPosition())) {
            final SegmentInfo decodeResult = decodeNumeric(cursor.getPosition());
            cursor.setPosition(decodeResult.getPosition());
            if (decodeResult.isFirstDigitFNC1()) {
                DecodedSegment decodedSegment;
                if (decodeResult.isSecondDigitFNC1()) {
                    decodedSegment = new DecodedSegment(cursor.getPosition(), result.toString());
                } else {
                    decodedSegment = new DecodedSegment(cursor.getPosition(), result.toString(), decodeResult.getSecondDigit());
                }
                return new SegmentResult(decodedSegment, true);
            }
            // The first digit is appended before the check below, so a pair that ends the chunk
            // still keeps its first digit.
            result.append(decodeResult.getFirstDigit());
            if (decodeResult.isSecondDigitFNC1()) {
                DecodedSegment decodedSegment = new DecodedSegment(cursor.getPosition(), result.toString());
                return new SegmentResult(decodedSegment, true);
            }
            result.append(decodeResult.getSecondDigit());
        }
        // The 0000 latch takes four bits.
        if (isDigitLatch(cursor.getPosition())) {
            cursor.setAlpha();
            cursor.incrementPosition(4);
        }
        return new SegmentResult(false);
    }

    /**
     * Decodes all chunks from the given position, parses their fields and
     * appends them to the result
     *
     * @return The complete result text
     */
    String decodeText(StringBuilder resultText, int position) throws FormatException, NotFoundException {
        String remainingText = null;
        while (true) {
            // iterate through chunked segments till end of bit stream has been
            // reached
            final DecodedSegment decodeResult = decodeChunk(position, remainingText);

            // Only a non-null formatted field is appended.
            String formatted = ResultFormatter.format(decodeResult.getText());
            if (formatted != null)
                resultText.append(formatted);
            if (decodeResult.hasRemainingDigit()) {
                // The carried value becomes the opening text of the next chunk, which decodeChunk
                // appends after clearing the builder.
                remainingText = String.valueOf(decodeResult.getRemainingDigit());
            } else {
                remainingText = null;
            }
            // A chunk that starts and ends at the same bit ends the text, since nothing more can
            // be read.
            if (position == decodeResult.getPosition()) {
                return resultText.toString();
            }
            position = decodeResult.getPosition();
        }
    }

    /**
     * Decodes one chunk starting at the given position
     *
     * @param position      The bit position to start at
     * @param remainingText Text carried over from the previous chunk, or null
     */
    DecodedSegment decodeChunk(int position, String remainingText) throws FormatException {
        // result and cursor are fields shared by every chunk, so they are reset here and one
        // decoder can only work through one chunk at a time.
        result.setLength(0);
        if (remainingText != null) {
            result.append(remainingText);
        }
        cursor.setPosition(position);
        final DecodedSegment decodedSegmentResult = decodeSegments();
        // segmentResult.getSegment() can be null when the loop ends only because the position
        // stopped moving.
        if (decodedSegmentResult != null && decodedSegmentResult.hasRemainingDigit()) {
            return new DecodedSegment(cursor.getPosition(), result.toString(), decodedSegmentResult.getRemainingDigit());
        } else {
            return new DecodedSegment(cursor.getPosition(), result.toString());
        }
    }

    int readBitsAt(int start, int length) {
        return readBits(bits, start, length);
    }
}
