/*
 * Immutable pair of decoded numeric digits plus the bit offset after them; the constructor accepts
 * only values 0 to 10 and throws FormatException otherwise, so holders never see an out-of-range
 * digit.
 */
package app.codec;

import com.google.zxing.FormatException;

/**
 * Two decoded numeric digits and the bit position after them; a digit of 10 stands for FNC1.
 */
final class SegmentInfo {

    /**
     * Also the upper bound the constructor checks, so 10 is accepted but 11 is rejected.
     */
    static final int FNC1 = 10;

    private final int position;
    private final int firstDigit;
    private final int secondDigit;

    SegmentInfo(int position, int firstDigit, int secondDigit) throws FormatException {
        if (firstDigit < 0 || firstDigit > FNC1 || secondDigit < 0 || secondDigit > FNC1) {
            throw FormatException.getFormatInstance();
        }
        this.position = position;
        this.firstDigit = firstDigit;
        this.secondDigit = secondDigit;
    }

    int getPosition() {
        return position;
    }

    int getFirstDigit() {
        return firstDigit;
    }

    int getSecondDigit() {
        return secondDigit;
    }

    boolean isFirstDigitFNC1() {
        return firstDigit == FNC1;
    }

    boolean isSecondDigitFNC1() {
        return secondDigit == FNC1;
    }
}
