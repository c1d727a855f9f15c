/*
 * Immutable pair of a decoded character and the bit offset just past it, with '$' reserved as the
 * FNC1 marker that isFNC1 tests for.
 */
package app.codec;

/**
 * One decoded alphanumeric or ISO/IEC 646 character and the bit position after it; '$' stands for
 * FNC1.
 */
final class DecodedChar {

    static final char FNC1 = '$';

    private final int position;
    private final char value;

    DecodedChar(int position, char value) {
        this.position = position;
        this.value = value;
    }

    int getPosition() {
        return position;
    }

    char getValue() {
        return value;
    }

    boolean isFNC1() {
        return value == FNC1;
    }
}
