/*
 * Keeps permission requests keyed by an integer code and runs Android's runtime-permission flow
 * for them. Each request holds a permission, rationale text and optional granted and denied
 * callbacks. register stores entries. request and requestPermissionsIfNeeded check the current
 * grant, then either run onGranted, send the system request, or first show a rationale dialog
 * whose dismissal, handled in onDismiss, sends it. onRequestResult maps a returned result to the
 * matching callback, and code 255 is reserved for batched requests that never get callbacks.
 */
package net.dalmevia.android.utils.permissions;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.JinyuMeng.pomonow.R;

import java.util.ArrayList;
import java.util.List;

import net.dalmevia.android.utils.dialogs.ButtonType;
import net.dalmevia.android.utils.dialogs.DialogColor;
import net.dalmevia.android.utils.dialogs.ImageMessageDialog;

public final class PermissionManager implements DialogInterface.OnDismissListener {
    /**
     * Holds at most one entry per code, because register removes an older entry with the same code
     * first; lookups scan it linearly.
     */
    List requests;
    public AppCompatActivity host;

    public PermissionManager(AppCompatActivity main) {
        this.requests = new ArrayList();
        this.host = main;
    }

    /**
     * Registering code 3 twice leaves only the newer entry, appended at the end of the list. 255
     * is rejected because onRequestResult and onDismiss treat that code as a batch. Callbacks may
     * be null; they are checked before they run.
     */
    public final void register(int id, String perm, String rationale, Runnable onGranted, Runnable onDenied) {
        if (id == 255) throw new RuntimeException("Cannot use this reserved code id 255");
        PermissionRequest request = this.findRequest(id);
        if (request != null) this.requests.remove(request);
        this.requests.add(new PermissionRequest(id, perm, rationale, onGranted, onDenied));
    }

    public final boolean isGranted(int id) {
        PermissionRequest request = this.findRequest(id);
        if (request == null) throw new RuntimeException("Permission requested with unprepared request code " + id);
        return ContextCompat.checkSelfPermission(this.host, request.permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when the code is handled, meaning 255 or a registered code, and false for an
     * unknown code. The permission counts as granted only if it appears in the result with
     * PERMISSION_GRANTED. Empty arrays, which Android delivers for an interrupted request, lead to
     * onDenied.
     */
    public final boolean onRequestResult(int id, String[] requests, int[] granted) {
        // Batched results are acknowledged without running any callback.
        if (id == 255) return true;
        PermissionRequest permReq = this.findRequest(id);
        if (permReq == null) return false;
        boolean permissionGranted = false;
        for (int i = 0, len = requests.length; i < len; ++i) {
            if (requests[i].equals(permReq.permission) && granted[i] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
            }
        }
        if (permissionGranted) {
            if (permReq.onGranted != null) permReq.onGranted.run();
        } else {
            if (permReq.onDenied != null) permReq.onDenied.run();
        }
        return true;
    }

    /**
     * When the permission is already held, onGranted runs synchronously with no system call. Below
     * API 23 the rationale check is skipped and the system request is sent directly.
     */
    public final void request(int id) {
        PermissionRequest request = this.findRequest(id);
        if (request == null) throw new RuntimeException("Permission requested with unprepared request code " + id);
        if (ContextCompat.checkSelfPermission(this.host, request.permission) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.host.shouldShowRequestPermissionRationale(request.permission)) {
                // The blank line separates the caller's rationale from the fixed message appended
                // by rationaleDialog. The result later arrives under this same code.
                this.rationaleDialog(request.rationale + "\n\n", request.requestCode).show();
            } else {
                ActivityCompat.requestPermissions(this.host, new String[]{request.permission}, request.requestCode);
            }
        } else {
            if (request.onGranted != null) request.onGranted.run();
        }
    }

    /**
     * Asks at once for the permissions of the given codes that are not granted yet, under code 255.
     * Returns false when none is missing. When one of them needs its rationale, the rationales are
     * shown first and the request is sent when that dialog closes (see onDismiss).
     */
    public final boolean requestPermissionsIfNeeded(int... ids) {
        List missing = new ArrayList();
        boolean showRationale = false;
        StringBuilder rationales = new StringBuilder();
        for (int id : ids) {
            PermissionRequest request = this.findRequest(id);
            // Any unknown code throws before a dialog is shown or a request is sent.
            if (request == null) throw new RuntimeException("Permission requested with unprepared request code " + id);
            if (ContextCompat.checkSelfPermission(this.host, request.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(request);
                // Rationales of all missing permissions are joined, not just those that need one,
                // so one dialog explains the whole batch.
                rationales.append(request.rationale).append("\n\n");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.host.shouldShowRequestPermissionRationale(request.permission)) {
                    showRationale = true;
                }
            }
        }
        if (missing.isEmpty()) return false;
        int[] codes = new int[missing.size()];
        String[] perms = new String[missing.size()];
        for (int i = 0, len = missing.size(); i < len; ++i) {
            codes[i] = ((PermissionRequest) missing.get(i)).requestCode;
            perms[i] = ((PermissionRequest) missing.get(i)).permission;
        }
        if (showRationale) {
            ImageMessageDialog imd = this.rationaleDialog(rationales.toString(), 255);
            // Only the codes are kept in the dialog; onDismiss looks the permissions up again from
            // them.
            imd.put("BUNDLE_CODES", codes);
            imd.show();
        } else {
            // For example, codes 1 and 2 with only 2 missing and no rationale needed send just the
            // permission of 2, under 255.
            ActivityCompat.requestPermissions(this.host, perms, 255);
        }
        return true;
    }

    /**
     * The rationale dialog for the given rationale text; its dismissal sends the request stored
     * under BUNDLE_PERMISSION_CODE (see onDismiss).
     */
    private ImageMessageDialog rationaleDialog(String rationale, int requestCode) {
        String title = this.host.getString(R.string.permission_rationale_title);
        // The caller's text comes first, then the fixed rationale message resource.
        String message = rationale + this.host.getString(R.string.permission_rationale_message);
        int color = this.host.getResources().getColor(R.color.colorPrimary);
        ImageMessageDialog imd = new ImageMessageDialog(this.host, title, message);
        imd.setTintColor(color)
                .setTitleColor(DialogColor.DRKGRAY)
                .dimScreen()
                .hideTitle()
                .setPadding(16, 24, 16, 0)
                .setButtonType(ButtonType.OK)
                .disableFinishOnClickInside()
                .setFinishOnTouchOutside(true)
                .put("BUNDLE_PERMISSION_CODE", requestCode)
                .setOnDismissListener(this);
        return imd;
    }

    /**
     * Returns the first entry with the code, or null; since register keeps codes unique, that
     * entry is the only one.
     */
    public final PermissionRequest findRequest(int id) {
        for (int i = 0, len = this.requests.size(); i < len; ++i) {
            PermissionRequest r = (PermissionRequest) this.requests.get(i);
            if (r.requestCode == id) return r;
        }
        return null;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ImageMessageDialog imd = (ImageMessageDialog) dialogInterface;
        // -1 is the fallback when the dialog carries no stored code.
        int requestCode = imd.get("BUNDLE_PERMISSION_CODE", -1);
        // Batch branch: rebuilds the permission names from the stored codes and requests them
        // together under 255, as the non-dialog path of requestPermissionsIfNeeded does.
        if (requestCode == 255) {
            int[] codes = imd.get("BUNDLE_CODES", new int[]{});
            String[] perms = new String[codes.length];
            for (int i = 0, len = codes.length; i < len; ++i) {
                PermissionRequest req = this.findRequest(codes[i]);
                if (req != null) {
                    perms[i] = req.permission;
                }
            }
            ActivityCompat.requestPermissions(this.host, perms, 255);
        } else {
            // Single branch: the code is looked up again, so the entry registered at dismissal
            // time is the one requested.
            PermissionRequest request = this.findRequest(requestCode);
            if (request != null) {
                ActivityCompat.requestPermissions(this.host, new String[]{request.permission}, request.requestCode);
            }
        }
    }
}
