package bc;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Stand-in for the outside permission-request library, which no registry serves: checks and
 * requests runtime permissions for a FragmentActivity through its activity-result registry.
 */
public final class PermissionChecker {

    private static final AtomicInteger requests = new AtomicInteger();

    private final FragmentActivity activity;
    private String[] permissions = new String[0];

    public PermissionChecker(FragmentActivity activity) {
        this.activity = activity;
    }

    /** True when the permission is granted. */
    public boolean h(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Names the permissions to request; A(consumer) sends the request. */
    public PermissionChecker n(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Asks the system for the permissions and calls the consumer once with the combined answer. */
    public void A(Consumer<PermissionResult> consumer) {
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("bc.PermissionChecker#" + requests.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), answer -> {
                    launcher[0].unregister();
                    consumer.accept(combine(answer));
                });
        launcher[0].launch(permissions);
    }

    private PermissionResult combine(Map<String, Boolean> answer) {
        String denied = null;
        boolean rationale = false;
        for (String permission : permissions) {
            if (!Boolean.TRUE.equals(answer.get(permission)) && (denied == null || !rationale)) {
                boolean show = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                if (denied == null || show) {
                    denied = permission;
                    rationale = show;
                }
            }
        }
        return denied == null
                ? new PermissionResult(permissions.length > 0 ? permissions[0] : null, true, false)
                : new PermissionResult(denied, false, rationale);
    }
}
