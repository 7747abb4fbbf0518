/*
 * Plain holder for one registered permission request: its code, permission name, rationale text
 * and optional granted and denied callbacks.
 */
package net.dalmevia.android.utils.permissions;

public final class PermissionRequest {
    int requestCode;
    Runnable onGranted, onDenied;
    public String rationale, permission;

    public PermissionRequest(int id, String perm, String rationale, Runnable granted, Runnable denied) {
        this.requestCode = id;
        this.permission = perm;
        this.rationale = rationale;
        this.onGranted = granted;
        this.onDenied = denied;
    }
}
