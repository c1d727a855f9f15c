package fc;

/**
 * Told whether the requested permissions were granted.
 */
public interface PermissionCallback {
    void a(boolean granted);
}
