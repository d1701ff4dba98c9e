/*
 * Runs a sign-in attempt, either from the sign-in screen or from a client call with no screen, and
 * reacts to the results reported by OLAuthenticationManager. authenticate validates the typed
 * identity and password, picks the matching parameter object and calls initialize. The manager
 * then calls stateChanged. On READY it records the last login, notifies the client, stores the
 * identity in the Android AccountManager and closes the screen. On FAILURE or UNINITIALIZED it
 * routes errors to an alert dialog when a screen is attached, or to the client callback otherwise.
 * The static _instance field lets the static signInWithLastIdentity and signOut detach the most
 * recently built listener, and the static helpers convert the manager's cookie identity into an
 * AuthenticationUIIdentity.
 */
package com.orange.authentication.manager.ui;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.orange.authentication.manager.OLAuthenticationListener;
import com.orange.authentication.manager.OLAuthenticationManager;
import com.orange.authentication.manager.OLAuthenticationState;
import com.orange.authentication.manager.OLAuthenticationTools;
import com.orange.authentication.manager.OLIdentityOrigin;
import com.orange.authentication.manager.OLStateChangedException;
import com.orange.authentication.manager.OLUssoCookieIdentity;
import com.orange.authentication.manager.OLUssoCookieMobileImplicitParameters;
import com.orange.authentication.manager.OLUssoCookieWithEmailPasswordParameters;
import com.orange.authentication.manager.OLUssoCookieWithIdentityParameters;
import com.orange.authentication.manager.OLUssoCookieWithMsisdnPasswordParameters;
import com.orange.authentication.manager.UssoPlatform;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.AuthenticationUIIdentity;
import com.orange.authentication.tools.Parameters;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Acts both as the click handler of the sign-in button and as a manager listener, so one object
 * starts an attempt and receives its outcome.
 */
@SuppressWarnings("deprecation")
public class AuthenticationProcessListener implements View.OnClickListener, OLAuthenticationListener
{
  /**
   * Spinner for the running attempt. It is built in authenticate but shown only when the manager
   * reports AUTHENTICATING, and it stays null with the screenless constructor, so every use is
   * null-checked.
   */
  private ProgressDialog _progress;
  /**
   * Null in screenless mode. After a successful login it is set to null before the screen closes,
   * so later callbacks take the client branch of the error helpers.
   */
  private AuthenticationUI _authUI;
  private String _service;
  private String _header;
  private Context _ctx;
  /**
   * Sentinel that checkTemporaryOrExpiredPassword returns in place of a location for an expired
   * password; stateChanged compares against it to pick the EXPIRED dialog type.
   */
  protected static String TEMPORARY_PWD_EXPIRED="TEMPORARY_PWD_EXPIRED";
  private ClientAuthenticationApiListener _client;
  /**
   * Makes authenticate register this listener only once, so repeated clicks do not produce
   * duplicate callbacks; onPause sets it back to true after detaching.
   */
  private boolean _first_call;
  private boolean _orange_design;
  /**
   * Every constructor overwrites this, so removeListener detaches only the instance built last.
   */
  private static AuthenticationProcessListener _instance=null;
  private EditListAccount _edit_list_account;
  private EditPassword _edit_pwd;
  private Button _reset_pwd;
  private CheckBox _keep;
  private boolean _email_only;
  private boolean _phone_only;
  private boolean _tablet_mode;
  private String TAG = AuthenticationProcessListener.class.getSimpleName ();
  
  /**
   * Screen-mode constructor. authenticate dereferences the list, password field and checkbox
   * without null checks, so all three must be non-null here.
   */
  public AuthenticationProcessListener( AuthenticationUI authentication_ui, ClientAuthenticationApiListener client, EditListAccount edit_list_account, EditPassword edit_pwd, Button reset_pwd, CheckBox keep, String service, String header, Context ctx, boolean orange_design, boolean email_only, boolean phone_only, boolean tablet_mode )
  {
    _client = client;
    _authUI = authentication_ui;
    _edit_list_account = edit_list_account;
    _edit_pwd = edit_pwd;
    _keep = keep;
    _service = service;
    _header = header;
    _ctx = ctx;
    _first_call = true;
    _orange_design = orange_design;
    _instance = this;
    _email_only = email_only;
    _phone_only = phone_only;
    _tablet_mode = tablet_mode;
    _reset_pwd = reset_pwd;
  }
  
  /**
   * Screenless constructor used by signInWithLastIdentity. All widgets are null, so authenticate
   * must not be called on such an instance; stateChanged null-checks each widget before use.
   */
  public AuthenticationProcessListener( ClientAuthenticationApiListener client, String service, Context ctx, String header, boolean orange_design, boolean email_only, boolean phone_only, boolean tablet_mode )
  {
    _client = client;
    _authUI = null;
    _progress = null;
    _service = service;
    _header = header;
    _ctx = ctx;
    _instance = this;
    _orange_design = orange_design;
    _edit_list_account = null;
    _edit_pwd = null;
    _reset_pwd = null;
    _keep = null;
    _first_call = true;
    _email_only = email_only;
    _phone_only = phone_only;
    _tablet_mode = tablet_mode;
  }
  
  /**
   * Checks run in a fixed order: airplane mode, then an empty identity, then an implicit entry
   * that needs no password, then an empty password, then an email, then a phone number. Anything
   * left over gets a "wrong login" error whose text depends on the email-only and phone-only
   * flags. Each branch either starts the manager or reports exactly one error.
   */
  protected void authenticate()
  {   
    if ( hasAirPlaneMode(_ctx) == true )
      OnAirplaneMode( _ctx, _authUI, _client, R.string.error_air_plane_mode, _orange_design );
    else
    {
      AuthenticationListAdapter adapter = (AuthenticationListAdapter)_edit_list_account.getAdapter();
      OLAuthenticationManager authentication = OLAuthenticationManager.getInstance();
      String value_identity = null, value_pwd = null;
      boolean keep = true;
      
      // A new dialog is built for each attempt, but it only becomes visible when stateChanged sees
      // AUTHENTICATING.
      _progress = new ProgressDialog( _authUI );
      _progress.setMessage( _ctx.getString(R.string.wait_authent) );
      _progress.setProgressStyle( ProgressDialog.STYLE_SPINNER );
      _progress.setIndeterminate(true);
      
      if ( _first_call == true )
      {
        authentication.addListener(this);
        _first_call = false;
      }
      
      // The identity is trimmed but the password is not, so leading or trailing spaces in a
      // password are sent as typed.
      if ( _edit_list_account.getText() != null )
        value_identity = _edit_list_account.getText().toString().trim();
      
      if ( _edit_pwd.getText() != null )
        value_pwd = _edit_pwd.getText().toString();
      
      if ( _keep.isChecked() == false )
        keep = false;
      
      // With an empty identity the error message follows the mode: email required, phone required,
      // or login required.
      if ( TextUtils.isEmpty(value_identity) == true )
      {
        if (_email_only == true)
          OnAuthenticationError( _ctx, _authUI, _client, R.string.error_email_mandatory, _orange_design );
        else if (_phone_only == true)
          OnAuthenticationError( _ctx, _authUI, _client, R.string.error_phone_mandatory, _orange_design );
        else
          OnAuthenticationError( _ctx, _authUI, _client, R.string.error_login_mandatory, _orange_design );  
      }
      else if ( _email_only == false && adapter != null && adapter.isImplicit(value_identity) == true )
        authentication.initialize( _ctx, new OLUssoCookieMobileImplicitParameters(_service, keep) );
      else if ( TextUtils.isEmpty(value_pwd) == true )
        OnAuthenticationError( _ctx, _authUI, _client, R.string.error_pwd_mandatory, _orange_design );
      else if ( _phone_only == false && OLAuthenticationTools.isEmail(value_identity) == true )
      {
        authentication.initialize( _ctx, 
            new OLUssoCookieWithEmailPasswordParameters(value_identity, value_pwd, keep, _service) );
      }
      else if ( _email_only == false && PhoneNumberUtils.isGlobalPhoneNumber(value_identity.replace(" ", "")) == true )
      {
        String msisdn = OLAuthenticationTools.phoneNumberToMsisdn(value_identity, _header);
        // A number that passes the phone test but does not convert to a valid msisdn gets the
        // wrong-phone error here and does not fall through to the later branches.
        if ( OLAuthenticationTools.isMsisdn(msisdn) == true )
        {
          authentication.initialize( _ctx, new OLUssoCookieWithMsisdnPasswordParameters(msisdn, value_pwd, keep, _service) );
        }
        else
        {
          OnAuthenticationError( _ctx, _authUI, _client, R.string.error_wrong_phone_authent, _orange_design );
        }
      }
      else if (_email_only == true)
        OnAuthenticationError( _ctx, _authUI, _client, R.string.error_wrong_email_authent, _orange_design );
      else if (_phone_only == true)
        OnAuthenticationError( _ctx, _authUI, _client, R.string.error_wrong_phone_authent, _orange_design );
      else
        OnAuthenticationError( _ctx, _authUI, _client, R.string.error_wrong_login_authent, _orange_design );
    }
  }
  
  @Override
  public void onClick(View v)
  {
    // Any clicked view starts an attempt; the view argument is not inspected.
    authenticate();
  }
  
  /**
   * Check if temporary or expired password error message.
   * @param errorMessage message to check
   * @return TEMPORARY_PWD_EXPIRED or lost location, null if not a temporary or expired password error message
   */
  private String checkTemporaryOrExpiredPassword( String errorMessage ) {
    // Drops any text before the first "<WTResponse", parses the rest as XML and requires exactly
    // one error element. Among that element's children, code 1010 keeps the lostlocation text as
    // the result. Code 1020 sets the result to the sentinel and also sets errorCode to 1010, so
    // one final check covers both codes. For example, code 1010 with lostlocation L returns L,
    // code 1010 without lostlocation returns null, and code 1020 returns TEMPORARY_PWD_EXPIRED.
    try {
      String errorCode = null;
      String location = null;
      String responseStartTag = "<WTResponse";
      
      // extract WTResponse
      int startIndex = errorMessage.indexOf(responseStartTag);
      // Without the response tag the message is not a password case, and the caller shows the
      // generic error.
      if (startIndex == -1)
      {
        return null;
      }
      errorMessage = errorMessage.substring( startIndex );

      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder(); 
      Document doc = builder.parse(new InputSource(new StringReader(errorMessage)));
      Element e = doc.getDocumentElement();
      NodeList list = e.getElementsByTagName("error");
      // Zero or several error elements lead to null.
      if ( list!=null && list.getLength()==1 )
      {
        Node errorNode = list.item(0);
        if ( errorNode != null )
        {
              NodeList nodeList = errorNode.getChildNodes();
              for (int i = 0; i < nodeList.getLength(); i++)
              {
                  Node current = nodeList.item(i);
              if ( "lostlocation".equals(current.getNodeName()) ) {
                  // A child with no text node makes getFirstChild return null and throws here; the
                  // outer catch turns that into null.
                  location = current.getFirstChild().getNodeValue();
              }
              if ( "code".equals(current.getNodeName()) ) {
                  String code = current.getFirstChild().getNodeValue();
                  if ( "1010".equals(code) ) {
                    // temporary
                    errorCode = "1010";
                  }
                  else if ( "1020".equals(code) ) {
                    // expired
                    location = TEMPORARY_PWD_EXPIRED;
                    errorCode = "1010";
                  }
              }
              }
              // Both values are needed: a recognised code alone, or a location alone, is not
              // treated as a password case.
              if( "1010".equals(errorCode) && location != null) {
                // temporary password
                return location;
              }
        }
      }
    }
    catch ( Exception e )
    {
      // Any parse failure, including malformed XML, means the message is treated as an ordinary
      // failure.
      return null;
    }  
    
    return null;
  }
  
  /**
   * Reformat the string to match the local settings thanks to the header.
   * @param header international prefix (+33 for France)
   * @param string string to reformat ("+33612345678" => "0612345678")
   * @return reformated string
   */
  private String formatToLocale( String header, String string )
  {
    // A null or empty header returns the string unchanged. When a header is set, the string must
    // be non-null because startsWith is called on it.
    if ( ( TextUtils.isEmpty(header)==false ) && string.startsWith(header) )
      return "0" + string.substring(header.length());
    else
      return string;
  }
  
  /**
   * Dismisses the spinner, detaches the static instance and resets _first_call, so the next
   * authenticate registers the listener again.
   */
  public void onPause()
  {
    if ( _progress != null )
      _progress.dismiss();
    _progress = null;
    removeListener();
    _first_call = true;
  }

  @Override
  public void stateChanged( OLAuthenticationState oldState, OLAuthenticationState newState,
                            OLStateChangedException exception )
  {
    if ( newState == OLAuthenticationState.READY )
    {
      // The current identity is cast to the cookie identity type, so the manager must hold that
      // type at this point.
      OLUssoCookieIdentity identity = (OLUssoCookieIdentity)OLAuthenticationManager.getInstance().getCurrentIdentity();
      
      if ( _progress != null )
        _progress.dismiss();
      _progress = null;
      if ( identity != null )
      {
        String login = null;
        boolean stored = true;
        boolean implicit = ( identity.getOrigin() == OLIdentityOrigin.MOBILE_IMPLICIT );
        
        // A user-given login that is an msisdn is localised and kept as stored. Any other
        // user-given login, such as an email, is kept verbatim and marked not stored. With no
        // user-given login the msisdn is localised. For example, "+33612345678" with header "+33"
        // becomes "0612345678".
        if ( identity.getUserGivenLogin() != null )
        {
          if ( OLAuthenticationTools.isMsisdn(identity.getUserGivenLogin()) == true )
            login = formatToLocale(_header, identity.getUserGivenLogin());
          else
          {
            login = identity.getUserGivenLogin();
            stored = false;
          }
        }
        else
        {
          login = formatToLocale(_header, identity.getMsisdn());
        }
        
        // The last login is saved only when the wct value equals "2", ignoring case;
        // getAuthenticationUIIdentity uses the same test to set storable.
        if ( identity.getWct() != null && identity.getWct().equalsIgnoreCase("2") )
          LastLogin.saveLastLogin( new LastLogin(login, stored, implicit), _ctx );
        
        if ( _client != null )
          OnAuthenticationSuccess(_client, login);
        
        if ( _authUI != null )
        {
          // The response extra is present only when AccountManager opened the screen. Without it
          // no account result is reported, and the screen still closes.
          AccountAuthenticatorResponse response = _authUI.getIntent().getParcelableExtra( AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE );
          if ( response != null )
          {
            Bundle result = new Bundle();
            // The caller gets either the account name and type, or a bad-request error when
            // saveIdentityOfAccount refused or failed its checks.
            if ( saveIdentityOfAccount( identity, login ) )
            {
              result.putString( AccountManager.KEY_ACCOUNT_NAME, login );
              result.putString( AccountManager.KEY_ACCOUNT_TYPE, _ctx.getString(R.string.account_type_id) );
            }
            else
            {
              result.putInt( AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_REQUEST );
              result.putString( AccountManager.KEY_ERROR_MESSAGE, "identity not stored" );
            }
            response.onResult( result );
          }
          // The field is cleared before close() is called, so any callback that arrives during or
          // after closing no longer targets the closed screen.
          AuthenticationUI close = _authUI;
          _authUI = null;
          close.close();
        }
      }
    }
    else if ( newState == OLAuthenticationState.FAILURE )
    {
      // Cancels the spinner but keeps the reference, so a later AUTHENTICATING event can show it
      // again.
      if ( _progress != null )
        _progress.cancel();
      
      if ( ( exception != null ) && ( exception.getMessage() != null ) )
      {
        String temporary = null;
        // For a temporary or expired password the password field is cleared and the reset button
        // hidden. A screen then shows the dedicated dialog with the location, while a screenless
        // client receives the raw exception message.
        if ( ( temporary=checkTemporaryOrExpiredPassword( exception.getMessage() ) ) != null ) {
          int type = TemporaryPasswordAlertDialog.TEMPORARY;
          if(temporary.equals(TEMPORARY_PWD_EXPIRED) ) {
            type = TemporaryPasswordAlertDialog.EXPIRED;
          }
          String identity = null;
          if ( _edit_list_account != null && _edit_list_account.getText() != null )
            identity = _edit_list_account.getText().toString().trim();
          if ( _edit_pwd != null ) _edit_pwd.setText("");
          if ( _reset_pwd != null ) _reset_pwd.setVisibility( View.GONE );
          if ( _authUI != null ) {
            TemporaryPasswordAlertDialog.create( _authUI, temporary, _orange_design, _tablet_mode, identity, type );
          }
          else if ( _client != null ) {
            _client.OnAuthenticationError(exception.getMessage());
          }
        }
        else {
          // Failures without a recognised password code, including those with no exception or no
          // message, show the generic authentication error.
          OnAuthenticationError( _ctx, _authUI, _client, R.string.error_authent, _orange_design );
        }
      }
      else
        OnAuthenticationError( _ctx, _authUI, _client, R.string.error_authent, _orange_design );
    }
    else if ( newState == OLAuthenticationState.UNINITIALIZED )
    {
      // Reaching UNINITIALIZED is reported with the same generic error as a failure.
      if ( _progress != null )
        _progress.cancel();
      OnAuthenticationError( _ctx, _authUI, _client, R.string.error_authent, _orange_design );
    }
    else if ( newState == OLAuthenticationState.AUTHENTICATING && _progress != null && _authUI != null )
    {
      // The spinner is shown only when a screen and a spinner both exist, so screenless sign-ins
      // never display it.
      _progress.show();
    }
  }
  
  private static boolean hasAirPlaneMode( Context context )
  {
    boolean mode_airplane = false;
    
    // From API 17 the airplane setting lives in Settings.Global; earlier versions read it from
    // Settings.System. A missing value defaults to 0, and any non-zero value means airplane mode
    // is on.
    if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 )
    {
      mode_airplane = !( Settings.System.getInt( context.getContentResolver(), 
                                           Settings.System.AIRPLANE_MODE_ON, 0) == 0);
    }
    else // post-JellyBeanMR1
    {
      mode_airplane = !( Settings.Global.getInt( context.getContentResolver(),
                                                 Settings.Global.AIRPLANE_MODE_ON, 0 ) == 0 );
    }
    
    return mode_airplane;
  }
  
  /**
   * With a screen this shows the airplane dialog and ignores the string id. Without one it sends
   * the string to the client, and any exception the client throws is swallowed so it never reaches
   * the caller.
   */
  private static void OnAirplaneMode( Context ctx, AuthenticationUI authentication_ui, ClientAuthenticationApiListener client, int id, boolean design )
  {
    if ( authentication_ui == null )
    {
      if ( client != null )
      {
        try
        {
          client.OnAuthenticationError( ctx.getString(id) );
        }
        catch (Exception e)
        { }
      }
    }
    else
      AirPlaneModeAlertDialog.create( authentication_ui, design );
  }
  
  /**
   * Same routing as OnAirplaneMode: with a screen an attention alert shows the string, otherwise
   * the client receives it and its exceptions are swallowed.
   */
  private static void OnAuthenticationError( Context ctx, AuthenticationUI authentication_ui, ClientAuthenticationApiListener client, int id, boolean design )
  {
    if ( authentication_ui == null )
    {
      if ( client != null )
      {
        try
        {
          client.OnAuthenticationError( ctx.getString(id) );
        }
        catch (Exception e)
        { }
      }
    }
    else
    {
      AuthenticationAlertDialog.create( authentication_ui, ctx.getString(id), AuthenticationAlertDialog.TYPE_ATTENTION, design );
    }
  }
  
  /**
   * An exception thrown by the client's success callback is shown as an attention alert with its
   * message appended, but only while a screen is attached; otherwise it is dropped.
   */
  private void OnAuthenticationSuccess( ClientAuthenticationApiListener client, String login )
  {
    if ( client != null )
    {
      try
      {
        client.OnAuthenticationSuccess( login );
      }
      catch (Exception e)
      {
        if ( _authUI != null )
        {
          AuthenticationAlertDialog.create( _authUI,
              _ctx.getString(R.string.error_other) + e.getMessage(),
              AuthenticationAlertDialog.TYPE_ATTENTION, _orange_design );
        }
      }
    }
  }
  
  /**
   * Static, so it acts on _instance and not on the caller; if another listener was built later,
   * this one stays registered.
   */
  private static void removeListener()
  {
    if ( _instance != null )
      OLAuthenticationManager.getInstance().removeListener(_instance);
  }
  
  /**
   * Signs in again with the stored last identity without showing a screen. Airplane mode or a
   * missing identity reports an error to the client. Otherwise the previously built listener is
   * detached before a screenless listener is added, so only the new one reacts to the initialize
   * that follows.
   */
  public static void signInWithLastIdentity( Context ctx, ClientAuthenticationApiListener client, String shdmb_service, String international_header, boolean orange_design, boolean email_only, boolean phone_only, boolean tablet )
  {
    OLUssoCookieIdentity identity = (OLUssoCookieIdentity)OLAuthenticationManager.getInstance().getLastUsedIdentity(ctx);
    OLAuthenticationManager authentication = OLAuthenticationManager.getInstance();
        
    if ( hasAirPlaneMode(ctx) == true )
    {
      OnAirplaneMode( ctx, null, client, R.string.error_air_plane_mode, orange_design );
    }
    else if ( identity == null )
    {
      OnAuthenticationError( ctx, null, client, R.string.error_authent, orange_design );
    }
    else
    {
      removeListener();
      authentication.addListener(new AuthenticationProcessListener(client, shdmb_service, ctx, international_header, orange_design, email_only, phone_only, tablet));
      authentication.initialize( ctx, new OLUssoCookieWithIdentityParameters(identity, shdmb_service) );
    }
  }
  
  /**
   * Detaches the listener, shuts the manager down, and then deletes the last used identity, if
   * there is one, from local storage.
   */
  public static void signOut( Context context )
  {
    removeListener();
    OLAuthenticationManager.getInstance().shutdown();
    OLUssoCookieIdentity identity = (OLUssoCookieIdentity)OLAuthenticationManager.getInstance().getLastUsedIdentity( context );
    if ( identity != null )
    {
      OLAuthenticationManager.getInstance().deleteIdentity( context, identity );
    }
  }

  /**
   * Returns null when the manager holds no current identity.
   */
  public static AuthenticationUIIdentity getCurrentSessionIdentity()
  {
    return getAuthenticationUIIdentity( (OLUssoCookieIdentity)OLAuthenticationManager.getInstance().getCurrentIdentity() );
  }

  /**
   * Returns null when no identity was stored for this context.
   */
  public static AuthenticationUIIdentity getLastUsedIdentity( Context ctx )
  {
    return getAuthenticationUIIdentity( (OLUssoCookieIdentity)OLAuthenticationManager.getInstance().getLastUsedIdentity(ctx) );
  }
  
  /**
   * Converts a cookie identity into the UI identity type. Null text fields become
   * AuthenticationUIIdentity.identity_empty, and the type is the first of mobile, internet, merged
   * or nsru whose test is true. The cookie comes from the identity or, failing that, from the
   * manager's HTTP cookie store. An unknown origin maps to null. A null input returns null, and
   * extra fields are set only when there is at least one.
   */
  private static AuthenticationUIIdentity getAuthenticationUIIdentity( OLUssoCookieIdentity identity )
  {
    AuthenticationUIIdentity u_identity = null;
    
    if ( identity != null )
    {
      u_identity = new AuthenticationUIIdentity();
      String empty_string = AuthenticationUIIdentity.identity_empty;
      Cookie cookie = identity.getCookie();
      
      u_identity.setType( identity.isMobile() ? AuthenticationUIIdentity.identity_type_mobile :
                          identity.isInternet() ? AuthenticationUIIdentity.identity_type_internet :
                          identity.isMerged() ? AuthenticationUIIdentity.identity_type_merged :
                          identity.isNSRU() ? AuthenticationUIIdentity.identity_type_nsru : empty_string );
      
      if ( identity.getUserId() != null )
        u_identity.setUserId(identity.getUserId());
      else
        u_identity.setUserId(empty_string);
      
      if ( identity.getCommercialSegment() != null )
        u_identity.setCommercialSegment(identity.getCommercialSegment());
      else
        u_identity.setCommercialSegment(empty_string);
      
      if ( identity.getUserGivenLogin() != null )
        u_identity.setUserGivenLogin(identity.getUserGivenLogin());
      else
        u_identity.setUserGivenLogin(empty_string);
      
      if ( identity.getDisplayName() != null )
        u_identity.setDisplayName(identity.getDisplayName());
      else
        u_identity.setDisplayName(empty_string);
      
      if ( identity.getMsisdn() != null )
        u_identity.setMsisdn(identity.getMsisdn());
      else
        u_identity.setMsisdn(empty_string);
      
      if ( identity.getWct() != null && identity.getWct().equalsIgnoreCase("2") )
        u_identity.setStorable(true);
      else
        u_identity.setStorable(false);
      
      if ( cookie != null )
      {
        u_identity.setCookieName(cookie.getName());
        u_identity.setCookieValue(cookie.getValue());
        u_identity.setCookieDomain(cookie.getDomain());
        u_identity.setCookiePath(cookie.getPath());
        u_identity.setCookieExpiryDate(cookie.getExpiryDate());
        u_identity.setCookieSecure(cookie.isSecure());
      }
      else
      {
        boolean find = false;
        // The cast requires the manager's HTTP client to be a DefaultHttpClient.
        List<Cookie> cookies = ((DefaultHttpClient)OLAuthenticationManager.getInstance().getHttpClient()).getCookieStore().getCookies();
        Iterator<Cookie> iterator = cookies.iterator();
        Cookie tmp;
        
        // Stops at the first cookie whose name matches the platform cookie name, ignoring case; if
        // none matches, all cookie fields stay unset.
        while ( iterator.hasNext() == true && find == false )
        {
          tmp = iterator.next();
          if ( tmp.getName().equalsIgnoreCase(UssoPlatform.getWassupCookieName()) )
          {
            u_identity.setCookieName(tmp.getName());
            u_identity.setCookieValue(tmp.getValue());
            u_identity.setCookieDomain(tmp.getDomain());
            u_identity.setCookiePath(tmp.getPath());
            // In this branch a null expiry date is not copied, so the field keeps its default
            // value.
            if ( tmp.getExpiryDate() != null )
              u_identity.setCookieExpiryDate(tmp.getExpiryDate());
            u_identity.setCookieSecure(tmp.isSecure());
            find = true;
          }
        }
      }
      
      u_identity.setOrigin(identity.getOrigin().equals(OLIdentityOrigin.MOBILE_IMPLICIT) ? AuthenticationUIIdentity.origin_mobile_implicit :
                           identity.getOrigin().equals(OLIdentityOrigin.MONOBAL_IMPLICIT) ? AuthenticationUIIdentity.origin_monobal_implicit :
                           identity.getOrigin().equals(OLIdentityOrigin.COLLECTIVE_IMPLICIT) ? AuthenticationUIIdentity.origin_collective_implicit :
                           identity.getOrigin().equals(OLIdentityOrigin.LOGIN_PASSWORD) ? AuthenticationUIIdentity.origin_login_password :
                           identity.getOrigin().equals(OLIdentityOrigin.OTP) ? AuthenticationUIIdentity.origin_otp : null);
      
      // getUserHierarchicalLevel must be non-null here. Matching ignores case, the stored value is
      // the library's canonical constant, and any unmatched level becomes level_unknown.
      u_identity.setHierarchicalLevel( identity.getUserHierarchicalLevel().equalsIgnoreCase(AuthenticationUIIdentity.level_collective) ? AuthenticationUIIdentity.level_collective :
                                       identity.getUserHierarchicalLevel().equalsIgnoreCase(AuthenticationUIIdentity.level_external) ? AuthenticationUIIdentity.level_external :
                                       identity.getUserHierarchicalLevel().equalsIgnoreCase(AuthenticationUIIdentity.level_multibal) ? AuthenticationUIIdentity.level_multibal :
                                       identity.getUserHierarchicalLevel().equalsIgnoreCase(AuthenticationUIIdentity.level_nsru) ? AuthenticationUIIdentity.level_nsru :
                                       identity.getUserHierarchicalLevel().equalsIgnoreCase(AuthenticationUIIdentity.level_principal) ? AuthenticationUIIdentity.level_principal : AuthenticationUIIdentity.level_unknown );
      u_identity.setUssoUri(UssoPlatform.getUssoUri());
      
      if ( identity.getExtraWassupFields() != null )
      {
        int size = identity.getExtraWassupFields().size();
        if ( size > 0 )
        {
          Parameters extra_fields = identity.getExtraWassupFields();
          Iterator<String> it = extra_fields.keySet().iterator();
          String tmp_key;
          HashMap<String,String> fields = new HashMap<String,String>(size);
          
          while ( it.hasNext() == true )
          {
            tmp_key = it.next();
            // Each extra value is cast to String, so a value of another type throws
            // ClassCastException.
            fields.put( tmp_key, (String)extra_fields.get(tmp_key) );
          }
            
          u_identity.setExtraFields(fields);
        }
      }
    }
    
    return u_identity;
  }
  
  @TargetApi(8)
  private boolean saveIdentityOfAccount( OLUssoCookieIdentity olidentity, String account_name )
  {
    // Returns true only after the account data is written. Each failed check logs the reason and
    // returns false, which stateChanged reports to the account caller as a bad request.
    AuthenticationUIIdentity identity = getAuthenticationUIIdentity( olidentity );
    
    if ( _ctx == null )
      Log.e( TAG, "No application context to store identity!" );
    else if ( identity == null )
      Log.e( TAG, "No identity to store!" );
    else if ( identity.getDisplayName() == null )
      Log.e( TAG, "trying to store an invalid identity, no account name!" );
    else if ( identity.getCookieValue() == null || identity.getCookieExpiryDate() == null )
      Log.e( TAG, "trying to store an invalid wassup cookie!" );
    else
    {
      final String FAKE_AUTHORITY = "com.orange.authentication.sample.fake.provider";
      
      AccountManager manager = (AccountManager)_ctx.getSystemService(Context.ACCOUNT_SERVICE);
      // The existing account is found by exact, case-sensitive name among accounts of this app's
      // account type.
      Account[] accounts = manager.getAccountsByType(_ctx.getString(R.string.account_type_id));
      Account account = null;
      
      if ( accounts != null )
      {
        for ( Account tmp : accounts )
        {
          if ( tmp.name.equals(account_name) == true )
          {
            account = tmp;
            break;
          }
        }
      }
      
      // A missing account is added without a password, with only the cookie name as initial data.
      // Sync is set up only when the add succeeds; addPeriodicSync takes its period in seconds.
      if ( account == null )
      {
        Bundle userData = new Bundle();
        userData.putString("KEY_COOKIE_NAME", identity.getCookieName());
        account = new Account(account_name, _ctx.getString(R.string.account_type_id));
        if ( manager.addAccountExplicitly( account, null, userData ) == true )
        {
          ContentResolver.setIsSyncable(account, FAKE_AUTHORITY, 1);
          ContentResolver.setSyncAutomatically(account, FAKE_AUTHORITY, true);
          ContentResolver.addPeriodicSync( account, FAKE_AUTHORITY, new Bundle(), 10000 );
        }
      }
      
      // Every field is rewritten on each login, so an account that already exists is refreshed
      // with the latest identity.
      manager.setUserData( account, "KEY_TYPE", identity.getType() );
      manager.setUserData( account, "KEY_USER_GIVEN_LOGIN", identity.getUserGivenLogin() );
      manager.setUserData( account, "KEY_DISPLAY_NAME", identity.getDisplayName() );
      manager.setUserData( account, "KEY_MSISDN", identity.getMsisdn() );
      manager.setUserData( account, "KEY_WCT", Boolean.toString(identity.isStorable()) );
      manager.setUserData( account, "KEY_ORIGIN", identity.getOrigin() );
      
      if ( identity.getExtraFields() != null && identity.getExtraFields().keySet().size() > 0 )
      {
        // Extras are flattened as "key:value " pairs in map iteration order, with a trailing
        // space. For example, {a=1} is stored as "a:1 ". With no extras the key is set to null.
        StringBuffer buffer = new StringBuffer();
        Iterator<String> it = identity.getExtraFields().keySet().iterator();
        String tmp_key;
        
        while ( it.hasNext() == true )
        {
          tmp_key = it.next();
          buffer.append(tmp_key);
          buffer.append(":");
          buffer.append( identity.getExtraFields().get(tmp_key) );
          buffer.append(" ");
        }
        
        manager.setUserData( account, "KEY_EXTRAS", buffer.toString() );
      }
      else
        manager.setUserData( account, "KEY_EXTRAS", null );
      
      manager.setUserData( account, "KEY_COOKIE_NAME", identity.getCookieName() );
      manager.setUserData( account, "KEY_COOKIE_DOMAIN", identity.getCookieDomain() );
      manager.setUserData( account, "KEY_COOKIE_PATH", identity.getCookiePath() );
      manager.setUserData( account, "KEY_COOKIE_VALUE", identity.getCookieValue() );
      SimpleDateFormat date_format = new SimpleDateFormat( "yyyyMMddhhmmss" );
      manager.setUserData( account, "KEY_COOKIE_DATE", identity.getCookieExpiryDate() );
      manager.setUserData( account, "KEY_COOKIE_IS_SECURE", Boolean.toString(identity.isCookieSecure()) );
      
      // Stores a null token for this token type on the account.
      manager.setAuthToken( account, "Read only", null );
      return true;
    }
    return false;
  }
}
