/*
 * Immutable result of decoding one chunk, with an optional digit carried over into the next chunk.
 */
package app.codec;

/**
 * The text of one decoded chunk, the bit position after it, and a digit left over for the next
 * chunk when there is one.
 */
final class DecodedSegment {

    private final int position;
    private final String text;
    private final int remainingDigit;
    /**
     * Kept separately because a carried digit may be 0, which is also the default when there is
     * none; only the three-argument constructor sets it to true.
     */
    private final boolean hasRemainingDigit;

    DecodedSegment(int position, String text) {
        this.position = position;
        this.text = text;
        this.remainingDigit = 0;
        this.hasRemainingDigit = false;
    }

    DecodedSegment(int position, String text, int remainingDigit) {
        this.position = position;
        this.text = text;
        this.remainingDigit = remainingDigit;
        this.hasRemainingDigit = true;
    }

    int getPosition() {
        return position;
    }

    String getText() {
        return text;
    }

    int getRemainingDigit() {
        return remainingDigit;
    }

    boolean hasRemainingDigit() {
        return hasRemainingDigit;
    }
}
