package com.orange.authentication.manager.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Specialized edit text for password modification
 */
public class EditPassword extends EditText {

    // Key back listener for the edit password
    private KeyCodeListener _listener;

    /**
     * Create a new EditPassword object
     * @param context Current context
     */
    public EditPassword(Context context) {
        super(context);
    }

    /**
     * Create a new EditPassword object
     * @param context Current context
     * @param attrs Set of XML attributes to configure element
     */
    public EditPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Create a new EditPassword object
     * @param context Current context
     * @param attrs Set of XML attributes to configure element
     * @param defStyle Style of the view
     */
    public EditPassword(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Override key dispatch event to catch key back used (hide the keyboard with the pwd text field)
     * @param keyCode Key pressed by user
     * @param event Key descriptor of the pressed key 
     * @return Result of the default key event dispatch
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is reported for both press and release, so the listener can be called twice per
        // press. The account field, by contrast, reacts on release only.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (_listener != null) {
                _listener.onKeyCodeCloseKeyboard();
            }
        }
        // The event is still dispatched as usual after the listener has run.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Listener for the back key when user press it to notify activity
     * @param listener Listener event received by user
     */
    public void setCodeKeyListener(KeyCodeListener listener) {
        // Only one listener is held; a later call replaces it, and null stops the notification.
        _listener = listener;
    }

    /**
     * Button authenticate can be disable. A password modification change automatically the state
     * @param auth_ui AuthenticationUI that initialize this class
     * @param reset_pwd User password modification needs to enable (and display) reset field button
     * @param authenticate User password modification needs to enable authenticate
     * @param keep Option to record user credentials
     */
    public void setListeners(AuthenticationUI auth_ui, Button reset_pwd, Button authenticate, CheckBox keep) {
        // Password type, hide typed characters
        setInputType(getInputType() | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Catch password text event
        addTextChangedListener(new EditPasswordTextWatcher(reset_pwd, authenticate, keep));

        // Set back key event listener
        setCodeKeyListener(auth_ui);

        // Catch when user touches password edit text
        setOnTouchListener(new EditPasswordTouchListener(auth_ui, this, authenticate));

        // Password enter key listener
        setOnKeyListener(new EditPasswordKeyListener(this, auth_ui));

        // Focus listener (displays the reset password button)
        setOnFocusChangeListener(new EditPasswordFocusListener(this, reset_pwd, keep));
    }

    /**
     * Display or not the cursor to reflect the focus status of the element
     * @param highlight TRUE - Display cursor, otherwise hide it
     */
    public void setPasswordFocusHighlight(boolean highlight) {
        setCursorVisible(highlight);
    }
}
