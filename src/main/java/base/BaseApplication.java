package base;

import android.app.Application;

/**
 * The Application base that the app's own Application class extends.
 */
public class BaseApplication extends Application {
}
