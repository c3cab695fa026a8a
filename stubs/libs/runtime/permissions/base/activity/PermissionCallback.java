// Stand-in for the runtime-permissions helper library (runtime.permissions.base.activity): the answer to
// PermissionActivity.askPermissions.
package runtime.permissions.base.activity;

public interface PermissionCallback {
    /** Every permission asked for is granted. */
    void onGranted();

    /** At least one permission asked for was refused. */
    void onDenied();
}
