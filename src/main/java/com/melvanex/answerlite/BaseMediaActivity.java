/*
 * Every screen that extends this class gets one shared UserPrefs, a single pending permission
 * request, and photo capture or picking that ends as file paths on the device. onCreate builds the
 * UserPrefs and publishes it to UserPreferences, so subclasses must call super.onCreate before
 * they read it. A permission request keeps its callback until onRequestPermissionsResult answers.
 * A camera or gallery result comes back through onActivityResult, which copies picked content into
 * the app's pictures folder before it calls the hooks.
 */
package com.melvanex.answerlite;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.QuestionOption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the stored user data, runtime permissions, and taking or picking
 * photos. A photo or a single picked file arrives in onImageReady, several picked files in
 * onMultipleFilesSelected, each as a file path on the device.
 */
public class BaseMediaActivity extends AppCompatActivity {
    /**
     * These codes tell this class's own results apart. pickImage and pickFile share
     * REQUEST_GALLERY, so their results are handled the same way.
     */
    private static final int REQUEST_PERMISSION = 7001, REQUEST_CAMERA = 7002, REQUEST_GALLERY = 7003;

    public interface PermissionCallback {
        void onPermissionResult(boolean granted);
    }

    /**
     * One object under four names, set in onCreate before the subclass's own onCreate code runs.
     * HomeScreenActivity's fragments read it as userPrefs, appPrefs and session too.
     */
    public UserPrefs dataManager, userPrefs, appPrefs, session;
    /**
     * Refers to the activity itself and is set at construction, before onCreate runs.
     */
    public Context appContext = this;
    /** True on a fresh screen and after the app has left the foreground. */
    public boolean wentToBackground = true;
    /**
     * Only one request is held at a time: a second request made before the first is answered
     * replaces this callback.
     */
    private PermissionCallback permissionCallback;
    /**
     * Set by capturePhoto. The camera result is reported only while this is non-null.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four fields point at the same UserPrefs, so a change made through one is seen
        // through the others.
        dataManager = userPrefs = appPrefs = session = new UserPrefs(this);
        // Each new screen overwrites the static reference, so UserPreferences reads through the
        // UserPrefs of the screen created last.
        UserPreferences.prefs = dataManager;
    }

    /**
     * True only when a running process with this app's package name has foreground importance. A
     * null process list counts as not in the foreground.
     */
    public boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Returns true when the permission is already held; otherwise asks and answers through callback. */
    public boolean requestCameraPermission(PermissionCallback callback) {
        return requestPermission(Manifest.permission.CAMERA, callback);
    }

    public boolean requestStoragePermission(PermissionCallback callback) {
        return requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
    }

    public boolean requestAudioPermission(PermissionCallback callback) {
        return requestPermission(Manifest.permission.RECORD_AUDIO, callback);
    }

    /**
     * A held permission returns true at once and the callback is never called. Otherwise the
     * caller gets false, which means "wait for the callback", not "denied".
     */
    private boolean requestPermission(String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION && permissionCallback != null) {
            // The slot is cleared before the callback runs, so a callback that starts a new
            // request keeps its own stored callback.
            PermissionCallback callback = permissionCallback;
            permissionCallback = null;
            // An empty result array counts as denied. Only the first entry is read because each
            // request asks for a single permission.
            callback.onPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /** Opens the camera, which writes the photo into a new file shared through the FileProvider. */
    public void capturePhoto() {
        // The file is named by the current time in milliseconds and placed in the app's own
        // pictures folder on external storage.
        photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match the app's declared FileProvider, or getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.melvanex.answerlite.provider", photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Opens the gallery; one or several images may be chosen. */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // With this extra, several picks come back as ClipData, which onActivityResult reads
        // first.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void pickFile() {
        // Because it shares REQUEST_GALLERY, a picked file of any type is copied under a .jpg name
        // and reported like an image.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), REQUEST_GALLERY);
    }

    public void onImageReady(String path, String name) {
    }

    public void onMultipleFilesSelected(ArrayList<QuestionOption> files, int count) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed request reports nothing to either hook.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && photoFile != null) {
            onImageReady(photoFile.getAbsolutePath(), photoFile.getName());
        } else if (requestCode == REQUEST_GALLERY && data != null) {
            ArrayList<QuestionOption> files = new ArrayList<>();
            // A multi-selection arrives as ClipData, while a single pick may come only through
            // getData, so both are checked.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    addCopy(clip.getItemAt(i).getUri(), files);
                }
            } else if (data.getData() != null) {
                addCopy(data.getData(), files);
            }
            // The number of successful copies picks the hook. For example, three picks with one
            // failed copy leave two paths and go to onMultipleFilesSelected. If every copy fails,
            // nothing is reported.
            if (files.size() == 1) {
                // The name is taken from the copied path, such as <millis>_0.jpg, not from the
                // original item.
                onImageReady(files.get(0).text, new File(files.get(0).text).getName());
            } else if (files.size() > 1) {
                onMultipleFilesSelected(files, files.size());
            }
        }
    }

    /** Copies a picked item into the app's pictures folder, so that it can be read as a file later. */
    private void addCopy(Uri uri, ArrayList<QuestionOption> files) {
        // The list size in the name keeps copies made in the same millisecond apart: the first
        // gets _0 and the second _1.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "_" + files.size() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // The copy runs in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The path travels in QuestionOption.text. The item is added only after the whole copy
            // has succeeded.
            QuestionOption option = new QuestionOption();
            option.text = file.getAbsolutePath();
            files.add(option);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy deletes its partial file and shows a toast. The remaining items are
            // still copied.
            file.delete();
            Toast.makeText(this, "Could not copy the selected file", Toast.LENGTH_SHORT).show();
        }
    }
}
