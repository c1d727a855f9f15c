package bc;

/**
 * Part of the stand-in for the outside permission-request library: one combined answer to a
 * permission request.
 */
public final class PermissionResult {

    /** The permission the answer speaks for: a denied one when any was denied. */
    public final String name;
    /** True when every requested permission was granted. */
    public final boolean granted;
    /** True when the denied permission in name may still show a rationale, so it can be asked again. */
    public final boolean shouldShowRationale;

    public PermissionResult(String name, boolean granted, boolean showRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = showRationale;
    }
}
