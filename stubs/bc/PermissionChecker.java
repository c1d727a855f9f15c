package bc;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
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
    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Names the permissions to request; request(consumer) sends the request. */
    public PermissionChecker permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Asks the system for the permissions and calls the consumer once with the combined answer. */
    public void request(Consumer<PermissionResult> consumer) {
        AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register("bc.PermissionChecker#" + requests.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), answer -> {
                    launcher.get().unregister();
                    consumer.accept(combine(answer));
                }));
        launcher.get().launch(permissions);
    }

    /** Speaks for the first denied permission that may show a rationale, else the first denied one. */
    private PermissionResult combine(Map<String, Boolean> answer) {
        String denied = null;
        boolean rationale = false;
        for (String permission : permissions) {
            if (Boolean.TRUE.equals(answer.get(permission))) {
                continue;
            }
            boolean show = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (denied == null || (show && !rationale)) {
                denied = permission;
                rationale = show;
            }
        }
        return denied == null
                ? new PermissionResult(permissions.length > 0 ? permissions[0] : null, true, false)
                : new PermissionResult(denied, false, rationale);
    }
}
