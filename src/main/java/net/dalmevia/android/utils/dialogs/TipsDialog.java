package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.view.View;

import com.JinyuMeng.pomonow.R;

/**
 * 
 * A MessageDialog for displaying tips.
 * 
 * Supports next and previous buttons for cycling through several "tips".
 * The OK button is used to close the dialog.
 * 
 */
public final class TipsDialog extends MessageDialog {

    String[]                tips;
    int                     tipIndex;
    View.OnClickListener    prevListener, nextListener;

    /** Used when the host activity rebuilds the dialog; tips and buttons come from the saved state. */
    public TipsDialog(Activity activity) {
        super(activity);
        prevListener   = new TipsPrevListener(this);
        nextListener   = new TipsNextListener(this);
    }

    public TipsDialog(Activity activity, String title, String[] tips) {
        // tips must hold at least one entry. The first tip is shown with a "1/n" counter above a
        // blank line.
        super(activity, title, "1/"+tips.length+"\n\n"+tips[0]);

        prevListener   = new TipsPrevListener(this);
        nextListener   = new TipsNextListener(this);

        // build the dialog
        this.tips    =    tips;
        tipIndex     =    0;
        // Must come before the next two lines, because setButtonType resets all three resIds. The
        // result is Previous on the left, Next in the center and Ok on the right.
        setButtonType(ButtonType.OK);
        setLeftButtonResId(R.string.previous);
        centerResId  =    R.string.next;
        put("DBS_dialog_center_resid", centerResId);
        setTitleColor(DialogColor.RED);
    }

    @Override
    protected final void saveState() {
        super.saveState();
        put("DTC_tips", tips);
        put("DTC_tip_index", tipIndex);
    }
    
    @Override
    protected final void restoreState() {
        super.restoreState();
        tips    =   get("DTC_tips", new String[]{""});
        tipIndex=   get("DTC_tip_index", 0);
        // message is derived from the index, so it is rebuilt rather than stored. The fallback
        // {""} yields "1/1".
        message =   (tipIndex+1)+"/"+tips.length+"\n\n"+tips[tipIndex];
    }
    
    @Override
    protected final void buildLayout() {
        super.buildLayout();
        // super.buildLayout creates superLayout first. These listeners replace the base ones, so
        // Previous and Next cycle instead of closing.
        superLayout.findViewById(R.id.idlg_btn_left).setOnClickListener(prevListener);
        superLayout.findViewById(R.id.idlg_btn_center).setOnClickListener(nextListener);
    }

}
