/*
 * Pairs an optional decoded segment with a finished flag; the one-argument constructor leaves the
 * segment null, so callers must check it before use.
 */
package app.codec;

/**
 * What one encodation run gave: the decoded segment, if it ended one, and whether the chunk is
 * finished.
 */
final class SegmentResult {

    private final DecodedSegment segment;
    private final boolean finished;

    SegmentResult(boolean finished) {
        this(null, finished);
    }

    SegmentResult(DecodedSegment segment, boolean finished) {
        this.segment = segment;
        this.finished = finished;
    }

    DecodedSegment getSegment() {
        return segment;
    }

    boolean isFinished() {
        return finished;
    }
}
