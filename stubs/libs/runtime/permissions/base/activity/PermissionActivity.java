// Stand-in for the runtime-permissions helper library (runtime.permissions.base.activity): an AppCompatActivity
// that asks for runtime permissions through ActivityCompat and answers through a PermissionCallback.
package runtime.permissions.base.activity;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionActivity extends AppCompatActivity {
    private static final int REQUEST_CODE = 4242;
    private PermissionCallback pending;

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Calls onGranted at once when all are held already; otherwise asks for them and answers when the user has. */
    public void askPermissions(String[] permissions, PermissionCallback callback) {
        boolean all = true;
        for (String permission : permissions)
            all &= hasPermission(this, permission);
        if (all) {
            callback.onGranted();
            return;
        }
        pending = callback;
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || pending == null)
            return;
        PermissionCallback callback = pending;
        pending = null;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults)
            granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted)
            callback.onGranted();
        else
            callback.onDenied();
    }
}
