package app.codec;

/**
 * The decoder's bit position and its current encodation, which starts numeric.
 */
final class BitCursor {

    private static final int NUMERIC = 0;
    private static final int ALPHANUMERIC = 1;
    private static final int ISO_IEC_646 = 2;

    private int position;
    private int encodation = NUMERIC;

    int a() {
        return position;
    }

    void b(int bits) {
        position += bits;
    }

    boolean c() {
        return encodation == ALPHANUMERIC;
    }

    boolean d() {
        return encodation == ISO_IEC_646;
    }

    /** Latches to alphanumeric. */
    void e() {
        encodation = ALPHANUMERIC;
    }

    /** Latches to ISO/IEC 646. */
    void f() {
        encodation = ISO_IEC_646;
    }

    /** Latches to numeric. */
    void g() {
        encodation = NUMERIC;
    }

    void h(int position) {
        this.position = position;
    }
}
