package net.dalmevia.android.utils.dialogs;

/**
 * 
 * ButtonType enumerates the types of buttons used with
 * the dialogs.
 */
public enum ButtonType {
    /** no buttons at all */
    NONE(0,BaseDialog.NO_RESOURCE, BaseDialog.NO_RESOURCE, BaseDialog.NO_RESOURCE),
    /**
     * Like NONE, these carry no resources. Because they are not NONE, the button row stays, with
     * each button hidden until a resId is set.
     */
    CUSTOM2(1,BaseDialog.NO_RESOURCE, BaseDialog.NO_RESOURCE, BaseDialog.NO_RESOURCE),
    CUSTOM3(2,BaseDialog.NO_RESOURCE, BaseDialog.NO_RESOURCE, BaseDialog.NO_RESOURCE),
    /** a single "Ok" button */
    OK(3, BaseDialog.NO_RESOURCE, BaseDialog.NO_RESOURCE, android.R.string.ok),
    /** only "Cancel" */
    CANCEL(4, android.R.string.cancel, BaseDialog.NO_RESOURCE, BaseDialog.NO_RESOURCE),
    /** "Cancel" and "Ok" */
    CANCEL_OK(5, android.R.string.cancel, BaseDialog.NO_RESOURCE, android.R.string.ok);
    
    /**
     * Not what gets persisted. Bundles store ordinal(), so the declaration order is what counts.
     */
    private final int code;
    
    final int leftResId;
    final int centerResId;
    final int rightResId;
    
    /**
     * Each id is an android string resource or NO_RESOURCE.
     */
    private ButtonType(int code, int lid, int cid, int rid) {
        this.code   =   code;
        leftResId   =   lid;
        centerResId =   cid;
        rightResId  =   rid;
    }
}
