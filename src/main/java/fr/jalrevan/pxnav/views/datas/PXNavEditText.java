/*
 * An EditText that catches the Back key before the input method sees it and reports the key's
 * release to an optional delegate; all other keys follow the normal path.
 */
package fr.jalrevan.pxnav.views.datas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class PXNavEditText extends EditText
{
    public interface EditTextDelegate
    {
        public void onKeyText(int keyCode);
    }

    public EditTextDelegate delegate = null;

    public PXNavEditText(Context context)
    {
        super(context);
    }

    public PXNavEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PXNavEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        boolean ret = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // Once per press: on the key's release.
            if(delegate != null && event.getAction() == KeyEvent.ACTION_UP) delegate.onKeyText(event.getKeyCode());

            // Returning false lets the Back event continue through normal dispatch, so the usual
            // Back handling, such as hiding the keyboard, still happens.
            ret = false;
        }
        else
        {
            ret = super.onKeyPreIme(keyCode, event);
        }

        return ret;
    }
}
