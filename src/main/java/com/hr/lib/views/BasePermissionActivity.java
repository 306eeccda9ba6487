/*
 * Runtime permission helper shared by the activity and its fragments.
 * requestPermissionsWithMessage asks only for permissions not yet held, and the outcome goes to
 * the first BasePermissionFragment that claims it through notifyFragmentsGranted or
 * notifyFragmentsDenied. The last request's permissions, rationale and code are kept in fields.
 * onRequestPermissionsResult uses them to filter by code, and onActivityResult uses them to
 * recheck after the settings page. When a denied permission can no longer be asked for, a dialog
 * shows the rationale and offers the app's settings screen.
 */
package com.hr.lib.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePermissionActivity extends AppCompatActivity {
    /**
     * Overwritten by every request, so only the most recent code is honoured; a second request
     * made before the first is answered replaces it.
     */
    private int requestCode = 1807211321;
    private String[] permissions;
    private String rationale;

    /**
     * @param rationaleResId Context.getString(rationaleResId)一定是String
     */
    public void requestPermissionsWithMessageRes(String[] permissions, @StringRes int rationaleResId, int requestCode) {
        requestPermissionsWithMessage(permissions, getString(rationaleResId), requestCode);
    }

    public void requestPermissionsWithMessage(String[] permissions, String rationale, int requestCode) {
        this.permissions = permissions;
        this.rationale = rationale;
        this.requestCode = requestCode;
        // Below Android M, permissions are granted at install time, so success is reported at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : this.permissions) {
                int result = ContextCompat.checkSelfPermission(this, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            //说明已经全部获取
            if (deniedPermissions.isEmpty()) {
                // An empty permission array also lands here and is reported as granted.
                notifyFragmentsGranted(this.requestCode);
            } else {
                String[] deniedPermissionArr = new String[deniedPermissions.size()];
                for (int i = 0; i < deniedPermissionArr.length; i++) {
                    deniedPermissionArr[i] = deniedPermissions.get(i);
                }
                // Example: if CAMERA is already held and RECORD_AUDIO is not, only RECORD_AUDIO is
                // requested.
                ActivityCompat.requestPermissions(this, deniedPermissionArr, this.requestCode);
            }
        } else {
            notifyFragmentsGranted(this.requestCode);
        }

    }

    //通知Fragment权限已获取，直到有一个Fragment处理为止
    public void notifyFragmentsGranted(int requestCode) {
        // Only fragments of this activity's own support manager are visited, in its order, and
        // child fragments are not reached. If none returns true, the result is dropped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BasePermissionFragment) {
                    BasePermissionFragment permissionFragment = (BasePermissionFragment) fragment;
                    boolean handled = permissionFragment.onPermissionGranted(requestCode);
                    if (handled) {
                        return;
                    }
                }
            }
        }
    }

    //通知Fragment权限被拒绝，直到有一个Fragment处理为止
    public void notifyFragmentsDenied(int requestCode) {
        // Same walk as notifyFragmentsGranted, calling onPermissionDenied instead.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BasePermissionFragment) {
                    BasePermissionFragment permissionFragment = (BasePermissionFragment) fragment;
                    boolean handled = permissionFragment.onPermissionDenied(requestCode);
                    if (handled) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other code belong to another request and are ignored.
        if (requestCode != this.requestCode) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //说明没有获取到
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (!deniedPermissions.isEmpty()) {
                boolean canShowRationale = true;
                for (String per : deniedPermissions) {
                    // A false answer for a denied permission means the system will not show the
                    // prompt again, as after a "don't ask again" choice. One such permission is
                    // enough to stop the loop.
                    canShowRationale = shouldShowRequestPermissionRationale(per);
                    if (!canShowRationale) {
                        break;
                    }
                }
                //有权限被拒绝且不再询问时，引导用户去设置页
                if (!canShowRationale) {
                    // The rationale text is shown only in this case, to point the user to
                    // settings.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(rationale);
                    builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            notifyFragmentsDenied(BasePermissionActivity.this.requestCode);
                        }
                    });
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            // Reuses the request code so onActivityResult recognises the return
                            // from settings and rechecks.
                            startActivityForResult(intent, BasePermissionActivity.this.requestCode);
                        }
                    });
                    builder.create().show();
                } else {
                    // The permission was denied but can still be asked for, so fragments are told
                    // without a dialog.
                    notifyFragmentsDenied(this.requestCode);
                }
            } else {
                //说明已经全部获取
                notifyFragmentsGranted(this.requestCode);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result with the stored code triggers this recheck, so subclasses must not
        // start other activities with the same code.
        if (requestCode == this.requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> deniedPermissions = new ArrayList<>();
                // Every stored permission is checked again, since the user may have changed any of
                // them in settings.
                for (String permission : permissions) {
                    int result = ContextCompat.checkSelfPermission(this, permission);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                //说明已经全部获取
                if (deniedPermissions.isEmpty()) {
                    notifyFragmentsGranted(this.requestCode);
                } else {
                    notifyFragmentsDenied(this.requestCode);
                }
            } else {
                notifyFragmentsGranted(this.requestCode);
            }
        }
    }
}
