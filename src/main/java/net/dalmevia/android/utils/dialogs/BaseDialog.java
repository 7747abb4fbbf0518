/*
 * Abstract base for the app's dialogs. Each setter records an option both in a field and, through
 * put, in the superclass bundle; saveState writes every option at once, and restoreState reads
 * them back with defaults. When the dialog is created, onCreate calls buildLayout, which inflates
 * the shared frame, fills in the title and the left, center and right buttons, and asks the
 * subclass for its content through createContent. onCreate then styles and places the window. The
 * button listeners and the back key call saveState before the dialog closes, and dismiss and show
 * report to an optional lifecycle listener; options must be set before onCreate, since only
 * buildLayout and onCreate read them.
 */
package net.dalmevia.android.utils.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.libs.display.DensityUtils;
import net.dalmevia.android.utils.BackgroundSetter;
import net.dalmevia.android.utils.CompatFactory;

/**
 * 
 * BaseDialog is the base class for all other dialogs.
 * 
 * It builds the title bar, the buttons and the content of a dialog,
 * and saves and restores its settings through the bundle of its
 * superclass, so derived dialogs can add state of their own.
 *
 */
public abstract class BaseDialog extends BundleDialog {

    static final BackgroundSetter backgroundSetter = CompatFactory.createBackgroundSetter();

    public final static int    NO_VALUE            = -1;
    /**
     * Label id meaning "no button here": buildLayout hides any button whose id equals it, and
     * ButtonType uses it for every absent button.
     */
    public final static int    NO_RESOURCE         = -1;

    public final static int    DEFAULT_CONTENT_COLOR   = 0xfff7f7f7;

    public        int          tag                 = 0;
    /**
     * Gets onDialogAction after the left or right button, an inside tap or the back key; the
     * constructor presets it to the activity when that activity implements the interface.
     */
    public        DialogActionListener     actionListener=null;
    public        DialogLifecycleListener  lifecycleListener=null;

    Activity        activity;
    String          title               = "";
    boolean         titleVisible        = true;
    DialogColor     defaultTitleColor   = DialogColor.RED;
    DialogColor     titleTextColor      = DialogColor.WHITE;
    DialogColor     titleBgColor        = DialogColor.DRKGRAY;
    ButtonType      buttonType          = ButtonType.NONE;
    /**
     * These start as NO_RESOURCE, copied from the NONE type; buttonType is declared above them, so
     * its initialiser has already run when they read it.
     */
    int             leftResId           = buttonType.leftResId;
    int             centerResId         = buttonType.centerResId;
    int             rightResId          = buttonType.rightResId;
    boolean         centered            = true;
    boolean         finishOnTouchOutside= true;
    boolean         finishOnClickInside = false;
    boolean         dimScreen           = false;
    /**
     * Held in pixels, not dp: setPadding converts, and restoreState falls back to 16dp converted
     * to pixels.
     */
    int             paddingTop, paddingLeft, paddingBottom, paddingRight;
    int             contentBgColor      = DEFAULT_CONTENT_COLOR;
    boolean         buttonsJustified    = false;

    /**
     * superLayout is the root that onCreate passes to setContentView; windowLayout is the panel
     * inside it that carries the content background.
     */
    FrameLayout     superLayout;
    LinearLayout    windowLayout;
    
    /** this click listener handles taps on the right button and, if enabled, taps inside the dialog */
    android.view.View.OnClickListener rightClickListener   = new DialogRightClickListener(this);
    /** this click listener handles taps on the left button */
    android.view.View.OnClickListener leftClickListener    = new DialogLeftClickListener(this);
    /** this click listener handles taps on the center button */
    android.view.View.OnClickListener centerClickListener  = new DialogCenterClickListener(this);

    /**
     * constructor taking a parent activity
     */
    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // setPadding converts with the activity, so the field must be assigned first; padding set
        // here reaches the bundle only through saveState, since setPadding itself never calls put.
        setPadding(16,16,16,16);
        if (activity instanceof DialogActionListener) {
            actionListener=(DialogActionListener) activity;
        }
    }

    /**
     * creates the dialog's content view inside the given layout.
     * this method MUST be implemented by subclasses
     */
    protected abstract View createContent(FrameLayout vg);

    public final BaseDialog setTag(int tag) {
        this.tag = tag;
        put("DBS_dialog_tag",this.tag);
        return this;
    }

    public final BaseDialog setPadding(int left, int top, int right, int bottom) {
        // Pixels per dp: with a factor of 2.0, 16dp gives 32 pixels; the int cast truncates, so a
        // factor of 1.5 turns 5dp into 7 pixels.
        float pxPerDp = DensityUtils.dpToPx(activity, 1);
        paddingTop      = (int)(top*pxPerDp);
        paddingLeft     = (int)(left*pxPerDp);
        paddingBottom   = (int)(bottom*pxPerDp);
        paddingRight    = (int)(right*pxPerDp);
        return this;
    }

    public final BaseDialog setTitle(String t) {
        title=t;
        put("DBS_dialog_title_text",title);
        return this;
    }

    public final BaseDialog setButtonType(ButtonType buttons) {
        // Copies all three label ids from the type, so a custom id set earlier with
        // setLeftButtonResId is overwritten; set custom ids after this call.
        buttonType  = buttons;
        leftResId   = buttonType.leftResId;
        centerResId = buttonType.centerResId;
        rightResId  = buttonType.rightResId;
        put("DBS_dialog_button_type", buttonType.ordinal());
        put("DBS_dialog_left_resid",  leftResId);
        put("DBS_dialog_center_resid",centerResId);
        put("DBS_dialog_right_resid", rightResId);
        return this;
    }

    public final BaseDialog setTitleColor(DialogColor color) {
        // Besides the title background, buildLayout uses this colour for the text of every visible
        // button.
        titleBgColor=color;
        put("DBS_dialog_title_color_bg", titleBgColor.ordinal());
        return this;
    }
    
    public final BaseDialog setCentered(boolean centered) {
        this.centered=centered;
        put("DBS_dialog_centered",this.centered);
        return this;
    }

    @Override
    protected void saveState() {
        // Writes every option under the keys restoreState reads; a key renamed in only one of the
        // two methods falls back to its default there.
        put("DBS_dialog_tag", tag);
        put("DBS_dialog_title_text", title);
        put("DBS_dialog_title_visible", titleVisible);
        put("DBS_dialog_title_color_bg", titleBgColor.ordinal());
        put("DBS_dialog_title_color_fg", -1);
        put("DBS_dialog_content_color_bg", contentBgColor);
        put("DBS_dialog_button_type", buttonType.ordinal());
        put("DBS_dialog_left_resid",  leftResId);
        put("DBS_dialog_center_resid",centerResId);
        put("DBS_dialog_right_resid", rightResId);
        put("DBS_BUNDLE_DIALOG_PADDING_TOP",    paddingTop);
        put("DBS_BUNDLE_DIALOG_PADDING_LEFT",   paddingLeft);
        put("DBS_BUNDLE_DIALOG_PADDING_BOTTOM", paddingBottom);
        put("DBS_BUNDLE_DIALOG_PADDING_RIGHT",  paddingRight);
        put("DBS_dialog_centered", centered);
        put("DBS_dialog_finishonclick_inside", finishOnClickInside);
        put("DBS_dialog_finishonclick_outside", finishOnTouchOutside);
        put("DBS_dialog_dim_screen", dimScreen);
        put("DBS_dialog_buttons_justified", buttonsJustified);
    }

    public final BaseDialog setLeftButtonResId(int resId) {
        leftResId = resId;
        put("DBS_dialog_left_resid",  leftResId);
        return this;
    }
    
    public final BaseDialog setFinishOnTouchOutside(boolean enabled) {
        finishOnTouchOutside=enabled;
        put("DBS_dialog_finishonclick_outside",finishOnTouchOutside);
        return this;
    }
    
    @Override
    protected void restoreState() {
        // default padding: 16dp, converted to pixels
        int dp16=(int) DensityUtils.dpToPx(activity, 16);
        // A missing key yields these defaults, and they are not all the field initialisers: the
        // button type falls back to OK, touch outside to false and screen dimming to true.
        tag                 =   get("DBS_dialog_tag", 0);
        title               =   get("DBS_dialog_title_text", "");
        titleVisible        =   get("DBS_dialog_title_visible", true);
        // Colours and button types are stored as ordinals, so reordering the constants of
        // DialogColor or ButtonType changes what a saved value means, and an ordinal out of range
        // throws ArrayIndexOutOfBoundsException.
        titleBgColor        =   DialogColor.values()[get("DBS_dialog_title_color_bg", DialogColor.DRKGRAY.ordinal())];
        contentBgColor      =   get("DBS_dialog_content_color_bg", DEFAULT_CONTENT_COLOR);
        buttonType          =   ButtonType.values()[get("DBS_dialog_button_type", ButtonType.OK.ordinal())];
        leftResId           =   get("DBS_dialog_left_resid",   ButtonType.OK.leftResId);
        centerResId         =   get("DBS_dialog_center_resid", ButtonType.OK.centerResId);
        rightResId          =   get("DBS_dialog_right_resid",  ButtonType.OK.rightResId);
        // Padding is restored in pixels as saved, so it is not converted again for the current
        // density.
        paddingTop          =   get("DBS_BUNDLE_DIALOG_PADDING_TOP", dp16);
        paddingLeft         =   get("DBS_BUNDLE_DIALOG_PADDING_LEFT", dp16);
        paddingBottom       =   get("DBS_BUNDLE_DIALOG_PADDING_BOTTOM", dp16);
        paddingRight        =   get("DBS_BUNDLE_DIALOG_PADDING_RIGHT", dp16);
        centered            =   get("DBS_dialog_centered", true);
        finishOnClickInside =   get("DBS_dialog_finishonclick_inside", false);
        finishOnTouchOutside=   get("DBS_dialog_finishonclick_outside", false);
        dimScreen           =   get("DBS_dialog_dim_screen", true);
        buttonsJustified    =   get("DBS_dialog_buttons_justified", false);
    }
    
    /**
     * builds the basic layout and adds button listeners
     */
    @SuppressLint("InflateParams")
    protected void buildLayout() {
        /*
         * build the layout.
         */

        final LayoutInflater inflater = LayoutInflater.from(activity
                .getWindow().getDecorView().findViewById(android.R.id.content)
                .getContext());

        // find the window layout
        final View baseView = inflater.inflate(R.layout.idlg_dialogbase, null);
        // The base layout is inflated with no parent, so its root's layout params are not applied;
        // superLayout becomes the content view in onCreate.
        superLayout = (FrameLayout) baseView.findViewById(R.id.idlg_super_layout);
        windowLayout = (LinearLayout) baseView.findViewById(R.id.idlg_window_layout);
        // The content colour goes on the inner panel, since onCreate makes the window background
        // transparent.
        windowLayout.setBackgroundColor(contentBgColor);

        // set up the titlebar
        TextView tvTitle = (TextView) baseView.findViewById(R.id.idlg_title_text);
        // GONE rather than INVISIBLE, so a hidden title takes no height.
        tvTitle.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        if (titleVisible) {
            tvTitle.setText(title);
            tvTitle.setBackgroundColor(titleBgColor.color);
        }

        // Only NONE hides the whole button row; CUSTOM2 and CUSTOM3 also carry three NO_RESOURCE
        // ids, so with them each button is hidden one by one while the row stays, unless custom
        // ids are set.
        if (buttonType == ButtonType.NONE) {
            baseView.findViewById(R.id.idlg_buttons_layout).setVisibility(View.GONE);
        } else {
            Button btnLeft = (Button) baseView.findViewById(R.id.idlg_btn_left);
            // A button is shown only when it has a label id; a shown button gets its text, the
            // title colour and its own listener, and a hidden one gets no listener.
            if (leftResId == NO_RESOURCE) {
                btnLeft.setVisibility(View.GONE);
            } else {
                btnLeft.setText(leftResId);
                btnLeft.setTextColor(titleBgColor.color);
                btnLeft.setOnClickListener(leftClickListener);
            }

            Button btnCenter = (Button) baseView.findViewById(R.id.idlg_btn_center);
            if (centerResId == NO_RESOURCE) {
                btnCenter.setVisibility(View.GONE);
            } else {
                btnCenter.setText(centerResId);
                btnCenter.setTextColor(titleBgColor.color);
                btnCenter.setOnClickListener(centerClickListener);
            }

            Button btnRight = (Button) baseView.findViewById(R.id.idlg_btn_right);
            if (rightResId == NO_RESOURCE) {
                btnRight.setVisibility(View.GONE);
            } else {
                btnRight.setText(rightResId);
                btnRight.setTextColor(titleBgColor.color);
                btnRight.setOnClickListener(rightClickListener);
            }
        }

        // now build the contents
        FrameLayout contentLayout = (FrameLayout) baseView
                .findViewById(R.id.idlg_additional_content_layout);
        // Padding is applied before createContent, so the subclass inflates into a frame that is
        // already padded.
        contentLayout.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
        View contentView = createContent(contentLayout);
        // createContent may return null, which leaves the padded frame empty.
        if (contentView != null) {
            contentLayout.addView(contentView);
        }
        
        // Stretches the row to full width and gives each button width 0 and weight 1, so visible
        // buttons share the width equally; with two visible buttons each takes half, because GONE
        // buttons take no space.
        if (buttonsJustified) {
            LinearLayout linear = (LinearLayout) windowLayout.findViewById(R.id.idlg_buttons_layout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            linear.setLayoutParams(params);
            windowLayout.findViewById(R.id.idlg_btn_left).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            windowLayout.findViewById(R.id.idlg_btn_center).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            windowLayout.findViewById(R.id.idlg_btn_right).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }

        if (finishOnClickInside) {
            // Taps on the frame or the content act like the right button: they save state,
            // dismiss, and notify with args.
            superLayout.setOnClickListener(rightClickListener);
            if (contentView != null) contentView.setOnClickListener(rightClickListener);
        }

        // Passed to Dialog, which cancels the dialog on a touch outside it when true.
        setCanceledOnTouchOutside(finishOnTouchOutside);
    }
    
    @SuppressWarnings("UnusedReturnValue")
    public final BaseDialog hideTitle() {
        titleVisible=false;
        put("DBS_dialog_title_visible",titleVisible);
        return this;
    }

    @Override
    public void dismiss() {
        // The listener is told before super.dismiss, while the dialog is still showing.
        if (lifecycleListener!=null) lifecycleListener.onDialogDismissed(this);
        super.dismiss();
    }

    public final BaseDialog disableFinishOnClickInside() {
        finishOnClickInside=false;
        put("DBS_dialog_finishonclick_inside",finishOnClickInside);
        return this;
    }
    
    public final BaseDialog dimScreen() {
        dimScreen=true;
        put("DBS_dialog_dim_screen",dimScreen);
        return this;
    }

    @Override
    public void onBackPressed() {
        // State is saved before the default back handling, which cancels the dialog if it is
        // cancelable; the listener is notified afterwards with the one-argument call, as for the
        // left button.
        saveState();
        super.onBackPressed();
        if (actionListener!=null) {
            actionListener.onDialogAction(this);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create the content view
        buildLayout();
        final Window window = getWindow();
        // Transparent window background, so only the inflated panels are drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dimming stays on only when dimScreen was requested.
        if (!dimScreen) window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Window features must be requested before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before the layout below: installing the content resets a floating window's size.
        setContentView(superLayout);
        final WindowManager.LayoutParams attrs = window.getAttributes();
        if (centered) {
            // Centred dialogs get only vertical centring; the width is set to full for both
            // placements below.
            attrs.gravity      =    Gravity.CENTER_VERTICAL;
        }
        else {
            attrs.gravity      =    Gravity.TOP;
            Rect visRect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visRect);
            int visTop = visRect.top;
            View v=activity.getWindow().findViewById(android.R.id.content);
            int activityTop = v.getTop() + v.getPaddingTop();
            // Places the dialog just below where the activity's content starts; with a visible
            // frame top of 50 and a content top of 112 pixels, y is 112 - 50 + 8 = 70.
            int topGap = activityTop - visTop + 8;
            attrs.y = topGap;
        }
        attrs.width        =    WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void show() {
        // Notified only after super.show, so the window exists when the listener runs.
        super.show();
        if (lifecycleListener!=null) lifecycleListener.onDialogShown(this);
    }

}
