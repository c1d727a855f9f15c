/*
 * Holds the mutable read state for one decode: a bit offset that callers move forward or reset,
 * and which of three encodations is latched, numeric at first.
 */
package app.codec;

/**
 * The decoder's bit position and its current encodation, which starts numeric.
 */
final class BitCursor {

    /**
     * These are only compared with each other; the values do nothing beyond telling the three
     * modes apart.
     */
    private static final int NUMERIC = 0;
    private static final int ALPHANUMERIC = 1;
    private static final int ISO_IEC_646 = 2;

    private int position;
    private int encodation = NUMERIC;

    int getPosition() {
        return position;
    }

    void incrementPosition(int bits) {
        position += bits;
    }

    boolean isAlpha() {
        return encodation == ALPHANUMERIC;
    }

    boolean isIsoIec646() {
        return encodation == ISO_IEC_646;
    }

    /** Latches to alphanumeric. */
    void setAlpha() {
        encodation = ALPHANUMERIC;
    }

    /** Latches to ISO/IEC 646. */
    void setIsoIec646() {
        encodation = ISO_IEC_646;
    }

    /** Latches to numeric. */
    void setNumeric() {
        encodation = NUMERIC;
    }

    void setPosition(int position) {
        this.position = position;
    }
}
