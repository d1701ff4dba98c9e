package com.orange.authentication.manager.ui;

import android.content.Context;
import android.graphics.Point;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

/**
 * Specialized version of AutoCompleteTextView.
 * It contains few methods that allow changing his behaviour
 * and appearance.
 */
public class EditListAccount extends AutoCompleteTextView {

    // Listener for the accounts' list (catch back key event using special class)
    private KeyCodeListener _key_back_listener;

    /**
     * Constructor
     * @param context Current context
     */
    public EditListAccount(Context context) {
        super(context);
    }

    /**
     * Constructor version to override the onKeyPreIme
     * to be notified before the system does the default
     * action
     * @param context Current context
     * @param attrs The attribute set used to inflate the view
     */
    public EditListAccount(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor version to override the onKeyPreIme
     * to be notified before the system does the default
     * action
     * @param context Current context
     * @param attrs The attribute set used to inflate the view
     * @param defStyle The style
     */
    public EditListAccount(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Override back key event to hide keyboard when they type it
     * @param keyCode Key code send by the system
     * @param event Key event
     * @return Result of the default key event dispatch
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is reported to the listener on key release only, so it fires once per press; the
        // event is then dispatched as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (_key_back_listener != null) {
                _key_back_listener.onKeyCodeBack();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Display or not the cursor to reflect the focus status of the element
     * @param b TRUE - Display cursor, FALSE - Hide cursor.
     */
    public void setAccountFocusHighlight(boolean b) {
        setCursorVisible(b);
    }

    /**
     * Calculate the number of pixel from DP for left and right margin.
     * Set the list to the good length according to the screen dimension
     * @param mContext The context to get the window manager
     */
    public void setDropDownWidth(Context mContext) {
        // Get the left or right margin from the resource file
        int margins = (int)getResources().getDimension(R.dimen.paddingLayoutLeftRight) * 2;

        // Get the size of the display
        Point size = new Point();
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        // Uses the full display width, not this view's width. The margin dimension is truncated to
        // whole pixels before doubling: 16.5px gives 16 * 2 = 32, so a 1080px-wide display gives a
        // 1048px drop-down.
        wm.getDefaultDisplay().getSize(size);

        // Screen width without the margins
        setDropDownWidth(size.x - margins);
    }

    /**
     * Put all the listener to catch user's actions.
     * All listeners are set in this class
     * @param auth_ui AuthenticationUI's object that initialize this class
     * @param reset Reset account button object
     */
    public void setListeners(AuthenticationUI auth_ui, Button reset) {

        // auth_ui serves as item-click listener, back-key listener and callback target for every
        // helper listener below. Calling this twice adds a second text watcher, since
        // addTextChangedListener adds rather than replaces. Existing input type bits are kept by
        // the OR.
        setInputType(getInputType() | InputType.TYPE_CLASS_TEXT);
        setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_NEXT);

        // TouchListener - Catch when user touches the account's text field
        setOnTouchListener(new EditListAccountTouchListener(auth_ui, this, reset));

        // Listener - Catch when focus change on the account's text field
        setOnFocusChangeListener(new EditListAccountFocusListener(this, reset));

        // Listener - Onclick item listener - Action performed when user selects a username in the list
        setOnItemClickListener(auth_ui);

        // Listener - Input method edit's text listener - Action performed when user presses 'Next' button on keyboard
        setOnEditorActionListener(new EditListAccountEditorActionListener(auth_ui, this));

        // OnTextChangedListener - Fires when the text changes (typing, erasing...)
        addTextChangedListener(new EditListAccountTextWatcher(auth_ui, this));

        // Set key back event to an user's listener
        _key_back_listener = auth_ui;

        // Threshold to start the auto completion must be 1
        setThreshold(1);

        // Hide cursor
        setAccountFocusHighlight(false);
    }
}
