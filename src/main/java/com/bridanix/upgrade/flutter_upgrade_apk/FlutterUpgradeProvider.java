/*
 * Declares a FileProvider subclass that adds nothing, so androidx FileProvider supplies all of its
 * behavior.
 */
package com.bridanix.upgrade.flutter_upgrade_apk;

import androidx.core.content.FileProvider;

public class FlutterUpgradeProvider extends FileProvider {
}
