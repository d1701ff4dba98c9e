/*
 * Runs the sign-in screen: an account field with a drop-down of past identities, a password field,
 * a keep-identity checkbox and an authenticate button. onCreate reads the configuration from
 * AuthenticationUIApi, takes the caller's listener from AuthenticationListeners by process id,
 * wires every view to its listener and applies one of two visual designs. The keyboard state
 * (_with_key_board) drives animateUp and animateDown, which hide or restore the logo, title,
 * message and button margins. The static INSTANCE and ON_FOREGROUND let static callers reach the
 * live activity, and the delayed runnables check ON_FOREGROUND before they touch the screen.
 */
package com.orange.authentication.manager.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.AuthenticationListeners;
import com.orange.authentication.manager.highLevelApi.client.impl.AuthenticationUIApi;
import com.orange.authentication.manager.highLevelApi.client.impl.AuthenticationUIConfiguration;
import com.orange.authentication.manager.highLevelApi.client.impl.AuthenticationUIIdentity;

/**
 * Activity which displays the Authentication user interface.
 */
public class AuthenticationUI extends Activity implements AdapterView.OnItemClickListener, KeyCodeListener {

	// An instance of the Activity.
	private static AuthenticationUI INSTANCE;

	/**
	 * Set true in onResume and false in onPause; package-visible and static, so
	 * refreshAccountList, showAccountList and the delayed keyboard runnable all read the same flag
	 * and do nothing while the screen is paused.
	 */
	static boolean ON_FOREGROUND = false;

	/**
	 * Created in onCreate; it is the click listener of the authenticate button, receives
	 * authenticate() calls and is told of onPause.
	 */
	private AuthenticationProcessListener _auth_listener;

	// Extra string for setting the tablet mode for the activity.
    public static final String TABLET_MODE = "tablet_mode";

	// Extra strings for the caller's credentials: the activity fills them in and signs in at once.
	public static final String LOGIN = "login";
	/**
	 * Read only when the LOGIN extra is present; both values are put in the fields before
	 * authenticate() runs.
	 */
	public static final String PASSWORD = "password";

	// Useful data fields of the UI activity.
	EditListAccount _edit_list_account;
	EditPassword _edit_pwd;
	Button _reset_account;
	Button _authenticate;

	// Private UI fields.
	private Button _reset_pwd;
	private Button _lost_pwd;
	private Button _bt_lost_pwd;
	private CheckBox _keep;
	private TextView _msg_sim;
	private TextView _appTitle;
	private TextView _appMessage;
	private ImageView _logo;
	private ImageView _line_separator;
	private ImageView _line_separator2;

	// Context of this UI activity.
	private Context _ctx;

	// Initial margins of the authenticate button, restored when the keyboard closes.
	private int _top_margin = 0;
	private int _bottom_margin = 0;

	// Delays before showing or dismissing a panel.
    private static final int SHORT_DELAY_BEFORE_DISPLAY = 10;
    /**
     * Delays are in milliseconds as taken by View.postDelayed: 10 ms before opening the keyboard
     * or the short list show, 500 ms before showing or dismissing the account drop-down.
     */
    private static final int LONG_DELAY_BEFORE_DISPLAY = 500;

	// Whether the activity runs in tablet mode.
	private boolean _tablet_mode;

	// Booleans for updating UI colors and graphics according to design (Sosh or Orange).
	private boolean _alternative_mode;
	/**
	 * True when the configuration has a welcome screen: the in-layout title is then hidden and the
	 * action bar is set up in onCreateOptionsMenu; otherwise the window gets no title bar.
	 */
	private boolean _with_action_bar;
    /**
     * True from onCreate until the end of the first onResume; on that first resume a preset login
     * suppresses the login suggestions.
     */
    private boolean _first_display;

	// Utils

	/**
	 * Close the keyboard.
	 */
    private void closeKeyboard() {
    	// Falls back to a new View when nothing has focus, so there is always a view to take the
    	// window token from.
    	InputMethodManager imm = (InputMethodManager) getSystemService (
    		Context.INPUT_METHOD_SERVICE
    	);
    	View view = getCurrentFocus();
        if (view == null) {
        	view = new View(this);
        }
        imm.hideSoftInputFromWindow (view.getWindowToken(), 0);
	}

    /**
     * @return Returns the capitalized string or null, when the string is null or of null length.
     */
    private String CapitalizeFirstLetter(CharSequence aString) {
        // Upper-cases only the first character and keeps the rest as is, e.g. "sign in" gives
        // "Sign in"; an empty or null input yields null.
        String elem = null;
        if (aString != null) {
        	if (aString.length() > 0) {
        		elem = String.valueOf(aString.charAt(0)).toUpperCase() +
        			aString.subSequence (1, aString.length());
        	}
        }
        return elem;
    }

	// Authentication API

    /**
     * Return the Identity currently used in session.
     *
     * @return the Identity or null if not any signed in.
     */
    public static AuthenticationUIIdentity getCurrentSessionIdentity() {
        // Delegates to AuthenticationProcessListener, so it works without any instance of this
        // activity.
        return AuthenticationProcessListener.getCurrentSessionIdentity();
    }

    /**
     * @return The current instance of this activity.
     */
    protected static AuthenticationUI getInstance() {
		// May be null: it is set in onCreate and cleared in onDestroy.
		return INSTANCE;
	}

    /**
     * Return the last Identity used for signing in if exists.
     *
     * @param ctx is the current context of the application.
     *
     * @return the last Identity used to be signed in, null if no last used Identity.
     */
    public static AuthenticationUIIdentity getLastUsedIdentity(Context ctx) {
        return AuthenticationProcessListener.getLastUsedIdentity(ctx);
    }

    /**
     * Hide the title and message and adjust the authenticate button margins when the keyboard opens.
     */
    private void hideForUp(boolean hide) {
		// With an action bar the title view was already hidden in onCreate, so only the title-less
		// layout needs it hidden here.
		if (! _with_action_bar) {
			if (_appTitle.getVisibility() != View.GONE) {
				_appTitle.setVisibility(View.GONE);
			}
		}
		if (_appMessage.getVisibility() != View.GONE) {
			_appMessage.setVisibility(View.GONE);
		}
		if (_authenticate != null) {
			int bottom = 0;
			int top = 0;
			// The params object is changed in place; the cast requires the authenticate button to
			// sit in a GridLayout.
			GridLayout.LayoutParams lay = (GridLayout.LayoutParams) _authenticate.getLayoutParams();
			// hide=false restores the saved margins, hide=true sets both to 0, e.g. saved top 30
			// and bottom 15 become 0 and 0, pulling the button up while the keyboard is open.
			if (! hide) {
				bottom = _bottom_margin;
				top = _top_margin;
				lay.bottomMargin = bottom;
				lay.topMargin = top;
			} else {
				lay.bottomMargin = bottom;
				lay.topMargin = top;
			}
		}
	}

    /**
     * Open the keyboard on the password field after a short delay.
     */
    private void postShowKeyBoard() {
    	// Posted on the password field so it runs on the UI thread 10 ms later, after requestFocus
    	// in enableEditPwd has taken effect.
    	_edit_pwd.postDelayed(new Runnable() {
    		@Override
    		public void run() {
    			InputMethodManager imm = (InputMethodManager) getSystemService (
    				Context.INPUT_METHOD_SERVICE
    			);
    			imm.showSoftInput(_edit_pwd, 0);
    			// Marks the keyboard as open, which hidePwd and onConfigurationChanged read to
    			// decide on the up or down layout.
    			_with_key_board = true;
    			_edit_pwd.setPasswordFocusHighlight(true);
    			_reset_account.setVisibility(View.VISIBLE);
    			// The activity may have been paused during the delay; the button is enabled only
    			// when still in the foreground and the password holds at least one character.
    			if (ON_FOREGROUND) {
        			if ((_edit_pwd.getText() != null) && (_edit_pwd.getText().length() > 0)) {
        				_authenticate.setEnabled(true);
        			}
    			}
			}
		}, SHORT_DELAY_BEFORE_DISPLAY);
    }

    /**
     * Refresh the UI.
     */
    protected static void refreshAccountList() {
		// Calling onResume directly re-runs the account-list fill; nothing happens when no
		// instance exists or the screen is paused.
		if (INSTANCE != null && ON_FOREGROUND) {
			INSTANCE.onResume();
		}
	}

    /**
     * Show the title and message and restore the authenticate button margins when the keyboard closes.
     */
    private void showForDown() {
		// Mirrors hideForUp: the title comes back only for the title-less layout, the message
		// always does.
		if (! _with_action_bar) {
			if (_appTitle.getVisibility() != View.VISIBLE) {
				_appTitle.setVisibility(View.VISIBLE);
			}
		}
		if (_appMessage.getVisibility() != View.VISIBLE) {
			_appMessage.setVisibility(View.VISIBLE);
		}
		if (_authenticate != null) {
			GridLayout.LayoutParams lay = (GridLayout.LayoutParams) _authenticate.getLayoutParams();

			// Restores the margins saved in onCreate, undoing the zeros set by hideForUp(true).
			lay.bottomMargin = _bottom_margin;
			lay.topMargin = _top_margin;

		}
	}

    /**
     * Sign-in with the last used identity.
     */
    public static void signInWithLastIdentity (
    		Context ctx,
    		ClientAuthenticationApiListener listener,
    		boolean tabletMode
    ) {
		// Reads the stored configuration so a sign-in can run from any context without opening
		// this activity; only tabletMode comes from the caller.
		AuthenticationUIConfiguration config = AuthenticationUIApi.getConfiguration (ctx);
        AuthenticationProcessListener.signInWithLastIdentity(ctx, listener,
        	config.getServiceId(), config.getCountryHeader(),
        	config.hasOrangeDesign(), config.hasEmailLoginOnly(),
        	config.hasPhoneNumberLoginOnly(), tabletMode
        );
    }

    public static void signOut(Context ctx) {
        AuthenticationProcessListener.signOut(ctx);
    }

	/**
	 * Written through setKeyboard (false in onCreate and both key-code callbacks, true in
	 * animateUp) and directly by the postShowKeyBoard runnable.
	 */
	boolean _with_key_board;	// Indicates the opened or closed state of the keyboard.

	/**
	 * Animation on closing the keyboard.
	 */
	protected void animateDown() {
		// In either mode the logo is made visible and showForDown restores the title, message and
		// margins.
		if (! _tablet_mode) {
			if (_logo.getVisibility() != View.VISIBLE) {
				_logo.setVisibility(View.VISIBLE);
			}
			showForDown();
		} else {
			if (_logo.getVisibility() != View.VISIBLE) {
				_logo.setVisibility(View.VISIBLE);
			}
			showForDown();
		}
	}

	/**
	 * Animation on opening the keyboard.
	 */
	protected void animateUp() {
		// Sets the keyboard flag first, so the state reads as open even before the keyboard
		// actually appears.
		setKeyboard(true);
		if (_logo.getVisibility() != View.GONE) {
			_logo.setVisibility (View.GONE);
		}
		// A phone always gets zeroed margins; a tablet gets them only in landscape, where vertical
		// space is short, and keeps the saved ones in portrait.
		if (! _tablet_mode) {
			hideForUp(true);
		} else {
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				hideForUp(true);
			} else {
				hideForUp(false);
			}
		}
	}

	/**
	 * Start the authentication.
	 */
    protected void authenticate() {
		// Same path as tapping the authenticate button, since _auth_listener is that button's
		// click listener.
		_auth_listener.authenticate();
	}

	/**
	 * Close the keyboard and finish the activity.
	 */
    protected void close() {
		// The keyboard is hidden before finish() while the window is still there to take the token
		// from.
		closeKeyboard();
        finish();
	}

    /**
     * Enable the password edit-text and open the keyboard.
     */
	protected void enableEditPwd() {
		// Order matters: the layout is moved up first, then the password field takes focus, and
		// only then is the keyboard opened on it 10 ms later.
		animateUp();
		_bt_lost_pwd.setEnabled(true);
		_edit_pwd.requestFocus();
		postShowKeyBoard();
	}

	/**
	 * Hide the password edit-text on the user interface.
	 */
	protected void hidePwd() {
		// Restores the down layout only when the keyboard is closed; with it open, the up layout
		// stays.
		if (! _with_key_board) {
			animateDown();
		}
		_bt_lost_pwd.setEnabled (false);
		_bt_lost_pwd.setVisibility (View.INVISIBLE);
		_lost_pwd.setVisibility (View.INVISIBLE);
		_line_separator.setVisibility(View.INVISIBLE);
		_line_separator2.setVisibility(View.INVISIBLE);
		_edit_pwd.setVisibility (View.GONE);
		_reset_pwd.setVisibility (View.GONE);
		// Used for implicit identities (see onItemClick): no password is asked, so authenticate
		// and keep are enabled at once and the SIM message is shown instead of the password row.
		_authenticate.setEnabled (true);
		_keep.setEnabled(true);
		_keep.requestFocus();
		_msg_sim.setVisibility(View.VISIBLE);
		_reset_account.setVisibility (View.VISIBLE);
	}

	// Override UI methods.

	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged (newConfig);
        _ctx.getResources().getDisplayMetrics();

		// With the keyboard open, the up layout is re-applied for the new orientation: zero
		// margins on phones or in landscape, saved margins on a tablet in portrait.
		if (_with_key_board) {
			if (_logo.getVisibility() != View.GONE) {
				_logo.setVisibility (View.GONE);
			}

			if (! _tablet_mode || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				hideForUp(true);
			} else {
				hideForUp(false);
			}
		}
		// Dimensions are read again because resources can differ by orientation; they set the main
		// padding, the field bottom margins and the checkbox height.
		int padding25 = (int) getResources().getDimension(R.dimen.paddingLayoutLeftRight);
		int padding35 = (int) getResources().getDimension(R.dimen.paddingLayoutTop);
		int padding15 = (int) getResources().getDimension(R.dimen.paddingLayoutBottom);
		int padding10 = (int) getResources().getDimension(R.dimen.paddingTB2);
		int padding45 = (int) getResources().getDimension(R.dimen.componentH2);

		View mainView = findViewById(R.id.main_layout);
		((GridLayout) mainView).setPadding(padding25, padding35, padding25, padding15);

		// Dismiss drop down and update it to accessing the username field.
		EditListAccount listAccount = (EditListAccount) findViewById(R.id.list_select_account);
		// An open drop-down is dismissed and shown again 500 ms later, so showAccountList
		// recomputes its width for the new field width.
		if (listAccount.isPopupShowing()) {
			listAccount.dismissDropDown();
			postShowAccountList();
		}
		GridLayout.LayoutParams lay = (GridLayout.LayoutParams) listAccount.getLayoutParams();
		lay.bottomMargin = padding10;

		EditPassword editPass = (EditPassword) findViewById(R.id.password_account);
		lay = (GridLayout.LayoutParams) editPass.getLayoutParams();
		lay.bottomMargin = padding10;

		CheckBox cb_keep_auth = (CheckBox) (findViewById(R.id.check_keep_identity));
		lay = (GridLayout.LayoutParams) cb_keep_auth.getLayoutParams();
		lay.height = padding45;
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		// Set first so static helpers such as refreshAccountList can reach this activity as soon
		// as it exists.
		INSTANCE = this;
		_first_display = true;
		AuthenticationUIConfiguration config = AuthenticationUIApi.getConfiguration (getApplicationContext());
		String service_id = config.getServiceId();
		String cc = config.getCountryHeader();
		setKeyboard (false);
		_ctx = getApplicationContext();
		// Tablet mode comes only from the launching intent and defaults to false.
		_tablet_mode = getIntent().getBooleanExtra (TABLET_MODE, false);

		// Retrieve ClientAuthenticationApiListener.
		ClientAuthenticationApiListener listener = null;
		// NO_PID means no caller registered a listener; listener then stays null and is passed as
		// such to AuthenticationProcessListener.
		int pid = getIntent().getIntExtra (AuthenticationListeners.CALLER_PID, AuthenticationListeners.NO_PID);
		if (pid != AuthenticationListeners.NO_PID) {
			// HIGH-LEVEL API
			listener = AuthenticationListeners.getListener (pid);
			if (listener != null) {
				// The listener is removed from the registry once taken, so a later activity with
				// the same pid gets none.
				AuthenticationListeners.removeListener (pid);
			}
		}

		// Detect whether this is an Orange-like UI.
		boolean is_UI_Orange = config.hasOrangeDesign();
		if (config.hasWelcomeScreen()) {
			_with_action_bar = true;
		} else {
			_with_action_bar = false;
			// requestWindowFeature has to come before setContentView below; Android rejects it
			// once content is set.
			requestWindowFeature (Window.FEATURE_NO_TITLE);
		}
		setContentView (R.layout.grid_layout_authentication_ui);

		_appTitle = (TextView) findViewById (R.id.app_title);
		_appTitle.setMaxLines (1);
		_appTitle.setText (config.getTitle());
		_appMessage = (TextView) findViewById (R.id.app_message);
		_appMessage.setText (config.getMessage());
		_logo = (ImageView) findViewById (R.id.tabletlogo);
		_line_separator = (ImageView) findViewById (R.id.line_separator);
		_line_separator2 = (ImageView) findViewById (R.id.line_separator2);

		if (config.hasWelcomeScreen()) {
			_appTitle.setVisibility (View.GONE);
		} else {
			_appTitle.setVisibility (View.VISIBLE);
		}
		_logo.setVisibility (View.VISIBLE);
		_keep = (CheckBox) findViewById (R.id.check_keep_identity);
		_reset_account = (Button) findViewById (R.id.reset_account);
		_edit_list_account = (EditListAccount) (findViewById (R.id.list_select_account));
		_edit_list_account.setEllipsize (TextUtils.TruncateAt.END);
		_edit_list_account.setSingleLine();
		if(config.getLoginType() == ClientAuthenticationApiConfiguration.EMAIL_ONLY) {
			_edit_list_account.setHint(R.string.authenticate_ui_email_only);
		} else if (config.getLoginType() == ClientAuthenticationApiConfiguration.PHONE_NUMBER_ONLY) {
			_edit_list_account.setHint(R.string.authenticate_ui_phone_only);
		}

		_reset_pwd = (Button) findViewById (R.id.reset_pwd);
		_edit_pwd = (EditPassword) findViewById (R.id.password_account);
		_lost_pwd = (Button) findViewById (R.id.forgotten_password);
		_bt_lost_pwd = (Button) findViewById (R.id.bt_lost_password);
		_msg_sim = (TextView) findViewById (R.id.sim_account);
		_authenticate = (Button) findViewById (R.id.button_authenticate);
		// Margins are captured here, before any keyboard layout change, as the values showForDown
		// restores.
		GridLayout.LayoutParams grid_layout = (GridLayout.LayoutParams) _authenticate.getLayoutParams();
		_top_margin = grid_layout.topMargin;
		_bottom_margin = grid_layout.bottomMargin;

		// Populate EditListAccount with the list of past identities used, or clean EditListAccount.
		AuthenticationListAdapter adapter = new AuthenticationListAdapter (
			getApplicationContext(), config.hasImplicitAuthentication(), service_id,
			this, cc, config.hasOrangeDesign(), config.hasEmailLoginOnly(),
                config.hasPhoneNumberLoginOnly());
		_edit_list_account.setAdapter (adapter);
		// A preset login is put in the field with the cursor at its end, and the reset button is
		// shown so it can be cleared.
		if ((config.getLogin() != null) && (config.getLogin().isEmpty() == false)) {
			_edit_list_account.setText (config.getLogin());
			int index = _edit_list_account.getText().length();
			_edit_list_account.setSelection (index, index);
			_reset_account.setVisibility (View.VISIBLE);
		} else {
			_reset_account.setVisibility (View.GONE);
		}
		// Receives the account and password fields, the reset button and the keep checkbox, so the
		// sign-in reads their state directly when the button is clicked.
		_auth_listener = new AuthenticationProcessListener (
				this, listener, _edit_list_account,
				_edit_pwd, _reset_pwd, _keep, service_id, cc,
				getApplicationContext(), config.hasOrangeDesign(),
				config.hasEmailLoginOnly(), config.hasPhoneNumberLoginOnly(),
				_tablet_mode);
		_reset_account.setOnClickListener (new EditListAccountResetListener (_edit_list_account));
		// The account and password fields get this activity as their key-code listener, so back
		// and close-keyboard keys reach onKeyCodeBack and onKeyCodeCloseKeyboard.
		_edit_list_account.setListeners (this, _reset_account);		// Special key-code listener.
		_reset_pwd.setOnClickListener (new EditPasswordResetListener (_edit_pwd, _reset_pwd));
		_edit_pwd.setListeners (this, _reset_pwd, _authenticate, _keep);	// Special key-code listener.
		// One ForgottenPasswordListener instance serves both the lost-password text and its
		// chevron button.
		ForgottenPasswordListener forgotten_lst = new ForgottenPasswordListener (
			getApplicationContext(), _edit_list_account, _tablet_mode, config.hasOrangeDesign()
		);
		_bt_lost_pwd.setOnClickListener (forgotten_lst);
		_lost_pwd.setOnClickListener (forgotten_lst);
		_authenticate.setOnClickListener (_auth_listener);

		// Set Orange's UI.
		if (is_UI_Orange) {
			_edit_list_account.setTextColor (getResources().getColor (R.color.main_text_color));
			_edit_list_account.setHintTextColor (getResources().getColor (R.color.disable_text_color));
			_edit_list_account.setCursorVisible (true);
			_edit_pwd.setTextColor (getResources().getColor (R.color.main_text_color));
			_edit_pwd.setHintTextColor (getResources().getColor (R.color.disable_text_color));
			_edit_pwd.setCursorVisible (true);
			_keep.setTextColor (getResources().getColorStateList (R.color.orange_text_selector_checkbox));
			_keep.setButtonDrawable (R.drawable.orange_selector_checkbox);
			_alternative_mode = false;
		} else {
			// Set up Sosh's UI.
			_alternative_mode = true;

			// Build drawables, fonts.

        	android.content.res.Resources res = _ctx.getResources();
        	android.content.res.AssetManager assets = res.getAssets();

        	// Fonts are loaded from the app's assets; Black is used for titles and Medium for all
        	// other text.
        	Typeface font= Typeface.createFromAsset (assets, "fonts/Sosh-Black.ttf");
        	Typeface font2 = Typeface.createFromAsset (assets, "fonts/Sosh-Medium.ttf");

        	_appTitle.setTypeface (font);
        	// Each label is re-set with its first letter capitalized; see CapitalizeFirstLetter.
        	_appTitle.setText (CapitalizeFirstLetter (_appTitle.getText()));
        	_appMessage.setTypeface (font2);
        	_appMessage.setText (CapitalizeFirstLetter (_appMessage.getText()));
        	_edit_list_account.setTypeface (font2);
        	_edit_pwd.setTypeface (font2);
        	_msg_sim.setTypeface (font2);
        	_msg_sim.setText (CapitalizeFirstLetter (_msg_sim.getText()));
        	_keep.setTypeface (font2);
        	_keep.setText (CapitalizeFirstLetter (_keep.getText()));
        	_authenticate.setTypeface (font2);
        	_authenticate.setText (CapitalizeFirstLetter (_authenticate.getText()));
        	_lost_pwd.setTypeface (font2);
        	_lost_pwd.setText (CapitalizeFirstLetter (_lost_pwd.getText()));

        	_logo.setBackgroundResource (R.drawable.alternative_logo);
        	ViewGroup.LayoutParams params_logo = _logo.getLayoutParams();
        	// The int fields are multiplied and divided by doubles and truncated, e.g. width 65
        	// becomes 100 and height 120 becomes 100.
        	params_logo.width *= 1.54;
        	params_logo.height /= 1.2;
        	_logo.setLayoutParams (params_logo);
        	_authenticate.setBackgroundResource (R.drawable.alternative_selector_button);
			_edit_list_account.setBackgroundResource (R.drawable.alternative_selector_edittext);
			_edit_pwd.setBackgroundResource (R.drawable.alternative_selector_edittext);

        	_keep.setButtonDrawable (R.drawable.alternative_selector_checkbox);
        	int main_background_color = getResources().getColor (R.color.alternative_main_background_color);
        	_authenticate.setTextColor (main_background_color);
        	findViewById (R.id.main_layout).setBackgroundColor (main_background_color);
        	findViewById (R.id.main_linear_layout).setBackgroundColor (main_background_color);
        	if (_with_action_bar) {
        		// Looks up the platform's own action bar title view by resource name; a lookup
        		// that finds no view leaves action_bar_title null, which is checked.
        		int id_bar_title = getResources().getIdentifier("action_bar_title", "id", "android");
				TextView action_bar_title = (TextView) findViewById(id_bar_title);
				if (action_bar_title != null) {
					action_bar_title.setTextColor (main_background_color);
					action_bar_title.setTypeface (font);
				}
        	}
        	((Button) findViewById (R.id.bt_lost_password)).setBackgroundResource(R.drawable.alternative_chevron);
        	int main_text_color = getResources().getColor (R.color.alternative_main_text_color);
        	_edit_list_account.setTextColor (main_text_color);
			_edit_pwd.setTextColor (main_text_color);
			_reset_account.setBackgroundResource (R.drawable.alternative_clear_search);
        	_reset_pwd.setBackgroundResource (R.drawable.alternative_clear_search);
        	_keep.setTextColor (getResources().getColorStateList (R.color.alternative_text_selector_checkbox));
        	if (_with_action_bar) {
        		getActionBar().setBackgroundDrawable (new ColorDrawable (main_text_color));
        	}
			_appTitle.setTextColor (main_text_color);
			_appMessage.setTextColor (main_text_color);
			_msg_sim.setTextColor (main_text_color);
			_lost_pwd.setTextColor (main_text_color);
			int hint_text_color = getResources().getColor (R.color.alternative_disable_text_color);
			_edit_list_account.setHintTextColor (hint_text_color);
			_edit_pwd.setHintTextColor (hint_text_color);
			int line_separator = getResources().getColor (R.color.alternative_separator_background_color);
        	findViewById (R.id.line_separator).setBackgroundColor (line_separator);
        	findViewById (R.id.line_separator2).setBackgroundColor (line_separator);
		}

		// The password reset button starts hidden whatever the design.
		_reset_pwd.setVisibility (View.GONE);

		// Set account list drop-down width.
		_edit_list_account.setDropDownWidth (_ctx);

		// Credentials given by the caller are signed in with as if typed.
		if (getIntent().hasExtra (LOGIN)) {
			// The caller's credentials are placed in the fields and sign-in starts immediately,
			// while the activity is still being created.
			_edit_list_account.setText (getIntent().getStringExtra (LOGIN));
			_edit_pwd.setText (getIntent().getStringExtra (PASSWORD));
			authenticate();
		}
	}

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
		// Runs only when the welcome-screen configuration asked for an action bar and the window
		// actually has one.
		if (_with_action_bar && (getActionBar() != null)) {
	        getActionBar().setHomeButtonEnabled (true);
	        getActionBar().setDisplayShowHomeEnabled (false);
	        getActionBar().setDisplayShowTitleEnabled (true);
	        getActionBar().setDisplayHomeAsUpEnabled (true);
	        // The bar colour follows the design chosen in onCreate: the alternative text colour
	        // for Sosh, the main text colour for Orange.
	        getActionBar().setBackgroundDrawable (new ColorDrawable (getResources().getColor (
	                _alternative_mode ? R.color.alternative_main_text_color : R.color.main_text_color)));
	        if (_alternative_mode) {
	        	getActionBar().setTitle (CapitalizeFirstLetter (
	        			getString (R.string.action_bar_title)));
	        } else {
	        	getActionBar().setTitle (R.string.action_bar_title);
		    }
	        // setHomeAsUpIndicator exists only from API 18 (JELLY_BEAN_MR2); older versions keep
	        // the platform's up arrow.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				getActionBar().setHomeAsUpIndicator (R.drawable.back_chevron);
			}
			getActionBar().show();
		}
        return super.onCreateOptionsMenu (menu);
    }

	@Override
	public void onItemClick (AdapterView aview, View view, int position, long id) {
		AuthenticationListAdapter adapter = (AuthenticationListAdapter) _edit_list_account.getAdapter();
		// Implicit identities need no password, so the password row is hidden; any other selection
		// opens it and the keyboard.
		if ((adapter != null) && adapter.isImplicit (_edit_list_account.getText().toString())) {
			hidePwd();	// Hide password input box.
		} else {
			enableEditPwd();	// Enable password input box.
		}
		// The drop-down is closed 500 ms after the selection, whichever branch ran.
		postDismissAccountList();
	}

	@Override
	public void onKeyCodeBack() {
		// Back clears the account entry, then marks the keyboard closed and restores the down
		// layout.
		resetAccount();
		setKeyboard (false);
		animateDown();
	}

	@Override
	public void onKeyCodeCloseKeyboard() {
		// Drops the password highlight set in postShowKeyBoard before restoring the down layout.
		_edit_pwd.setPasswordFocusHighlight (false);
		setKeyboard (false);
		animateDown();
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The action bar home button closes this screen; the event still goes to the
			// superclass.
			finish();
		}
		return super.onOptionsItemSelected (item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing ON_FOREGROUND here makes pending delayed runnables skip their UI work while
		// paused.
		closeKeyboard();
        ON_FOREGROUND = false;
        AuthenticationListAdapter adapter = (AuthenticationListAdapter)
        		_edit_list_account.getAdapter();
		if (adapter != null) {
			adapter.onPause();
		}
		if (_auth_listener != null) {
            _auth_listener.onPause();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static reference is dropped with the activity it names.
		if (INSTANCE == this) {
			INSTANCE = null;
		}
	}

	@Override
    public void onResume() {
    	super.onResume();
        ON_FOREGROUND = true;
        AuthenticationUIConfiguration config = AuthenticationUIApi.getConfiguration(getApplicationContext());
        boolean display_login_suggestions = true;
        // Suggestions are shown on every resume except the first one when the configuration gives
        // a login.
        if (_first_display && (! TextUtils.isEmpty(config.getLogin()))) {
            display_login_suggestions = false;
        }
    	// The account list is refilled only when the account field is empty; with text in it the
    	// adapter is left as it is.
    	if (_edit_list_account == null || TextUtils.isEmpty(_edit_list_account.getText())){
	        ((AuthenticationListAdapter)
	                _edit_list_account.getAdapter()).addListOfAccounts(display_login_suggestions);
        }
		_first_display = false;
    }

    /**
     * Dismiss the account list after a long delay.
     */
    protected void postDismissAccountList() {
		// Dismisses after 500 ms, letting the chosen item settle into the field first.
		_edit_list_account.postDelayed (new Runnable() {
			@Override
			public void run() {
				_edit_list_account.dismissDropDown();
			}
		}, LONG_DELAY_BEFORE_DISPLAY);
	}

    /**
     * Show the account list after a long delay.
     */
	protected void postShowAccountList() {
		_edit_list_account.postDelayed (new Runnable() {
			@Override
			public void run() {
				showAccountList();
			}
		}, LONG_DELAY_BEFORE_DISPLAY);
	}

	/**
	 * Reset the login edit-text.
	 */
	protected void resetAccount() {
		AuthenticationListAdapter adapter = (AuthenticationListAdapter) _edit_list_account.getAdapter();
		// Returns to password entry: password row and lost-password controls shown, SIM message
		// and both reset buttons hidden, lost-password button and keep disabled until a password
		// is typed.
		_reset_account.setVisibility (View.GONE);
		_edit_pwd.setVisibility (View.VISIBLE);
		_msg_sim.setVisibility (View.GONE);
		_reset_pwd.setVisibility (View.GONE);
		_lost_pwd.setVisibility(View.VISIBLE);
		_bt_lost_pwd.setVisibility (View.VISIBLE);
		_bt_lost_pwd.setEnabled (false);
		_line_separator.setVisibility(View.VISIBLE);
		_line_separator2.setVisibility(View.VISIBLE);
		_keep.setEnabled(false);
		// Authenticate stays disabled while either field is empty; otherwise its current state is
		// kept.
		if ((_edit_list_account.getText().length() == 0)
				|| (_edit_pwd.getText().length() == 0)) {
			_authenticate.setEnabled(false);
		}
		if (adapter != null) {
			// Null clears any completion mode, so showAccountList can open the full list again 500
			// ms later.
			adapter.setCompletionMode (null);
		}
		_edit_list_account.setEnabled(true);
		_edit_list_account.requestFocus();
		_edit_list_account.setAccountFocusHighlight(false);
		postShowAccountList();
	}

	/**
	 * Set the way the keyboard is used.
	 */
    public void setKeyboard (boolean use) {
		_with_key_board = use;
	}
	protected void setLogin (String user) {
		// Does nothing when called before onCreate has found the account field.
		if (_edit_list_account != null) {
			_edit_list_account.setText (user);
		}
	}

	/**
	 * Show the account list after a short delay.
	 */
	protected void shortPostShowAccountList() {
		// Same as postShowAccountList but with the 10 ms delay.
		_edit_list_account.postDelayed (new Runnable() {
			@Override
			public void run() {
				showAccountList();
			}
		}, SHORT_DELAY_BEFORE_DISPLAY);
	}

	/**
	 * Display the list of recent accounts to choose.
	 */
	protected void showAccountList() {
		AuthenticationListAdapter adapter = (AuthenticationListAdapter)
				_edit_list_account.getAdapter();

		// The list opens only in the foreground and outside completion mode; otherwise the call
		// does nothing.
		if (ON_FOREGROUND && (adapter != null)) {
			if (! adapter.isOnCompletionMode()) {
				// The width leaves the horizontal offset on both sides, e.g. a 600 px field with a
				// 20 px offset gives a 560 px drop-down.
				int dropDownWidth =
					_edit_list_account.getWidth() - 2 *
					_edit_list_account.getDropDownHorizontalOffset();
				_edit_list_account.setDropDownWidth (dropDownWidth);
				_edit_list_account.showDropDown();
			}
		}
	}

	/**
	 * On showing the password on the interface.
	 */
	protected void showPassword() {
		// A failing showDropDown is caught and only redraws the field, so the password row below
		// is always shown.
		try {
			_edit_list_account.showDropDown();
		} catch(Exception e) {
			_edit_list_account.invalidate();
		}
		_line_separator.setVisibility(View.VISIBLE);
		_line_separator2.setVisibility(View.VISIBLE);
		_bt_lost_pwd.setVisibility(View.VISIBLE);
		_bt_lost_pwd.setEnabled(true);
		_lost_pwd.setVisibility(View.VISIBLE);
		_edit_pwd.setVisibility(View.VISIBLE);
		_msg_sim.setVisibility(View.GONE);
		// With an empty password, keep and authenticate are disabled and the password reset button
		// is hidden; with text they keep their state.
		if (_edit_pwd.getText().length() == 0) {
			_keep.setEnabled(false);
			_reset_pwd.setVisibility(View.GONE);
			_authenticate.setEnabled(false);
		}
		_reset_account.setVisibility (View.VISIBLE);
	}
}
