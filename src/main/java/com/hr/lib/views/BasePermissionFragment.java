package com.hr.lib.views;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

public abstract class BasePermissionFragment extends Fragment {

    /**
     * Delegates to the host, so the fragment must be attached to a BasePermissionActivity or the
     * cast fails. Results come back through onPermissionGranted or onPermissionDenied.
     */
    public void requestPermissionsWithMessage(String[] permissions, String rationale, int requestCode) {
        ((BasePermissionActivity) getActivity()).requestPermissionsWithMessage(permissions, rationale, requestCode);
    }

    public void requestPermissionsWithMessageRes(String[] permissions, @StringRes int rationaleResId, int requestCode) {
        requestPermissionsWithMessage(permissions, getString(rationaleResId), requestCode);
    }


    /**
     * permissions are all granted.
     * //获取到这个权限或者另一个权限。由子类具体实现
     *
     * @param requestCode The request code passed in
     *                    {@link #requestPermissionsWithMessage(String[], String, int)}
     * @return return true when you consuming the result, otherwise false will pass down
     */
    public boolean onPermissionGranted(int requestCode) {
        // Return true to consume the result, which stops the activity from offering it to later
        // fragments.
        return false;
    }

    public boolean onPermissionDenied(int requestCode) {
        return false;
    }
}
