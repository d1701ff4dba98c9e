/*
 * Lets a user view and edit the authentication settings, and stores them in private shared
 * preferences. onCreate gets a configuration from readConfiguration, which starts from the API's
 * defaults and overlays any stored values, then fills the spinners, radio groups and text fields
 * from it. Radio clicks and spinner selections change the shared _configuration object as they
 * happen. Text fields are read back only when onPause calls writeConfiguration, which stores both
 * kinds of value. Two buttons open the web test page, passing the path typed in its field, and the
 * presentation page.
 */
package com.orange.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.m6.inside.PXNavAuth;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApi;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiException;

public class ConfigureActivity extends Activity{
	  
	   /**
	    * Set to this in onCreate; the spinner listeners use it to show error toasts and to finish
	    * the screen.
	    */
	   ConfigureActivity _instance ;
	   /**
	    * Built in onCreate, changed by onRadioButtonClicked and the spinner listeners, and saved
	    * by writeConfiguration. It stays null if readConfiguration throws, and the activity then
	    * finishes.
	    */
	   ClientAuthenticationApiConfiguration _configuration;
       Spinner _spinner;
       Spinner _url;
       private EditText _login;
       private EditText _title;
       private EditText _message;
       private EditText _service;
       private EditText _header;
       EditText _wt_path;
       private RadioButton _welcome;
       private RadioButton _inui;
       private RadioButton _orange;
       private RadioButton _sosh;
       private RadioButton _implicit;
       private RadioButton _explicit;
    
       private RadioButton _email;
       private RadioButton _phone;
       private RadioButton _any;
       private Button _bt;
       private Button _pres;
       
       /**
        * readConfiguration and writeConfiguration must store and read each key with the same type
        * (string, boolean or int). SharedPreferences throws ClassCastException when, for example,
        * getBoolean meets a key that was stored as a string.
        */
       private static String HEADER_KEY= "com.orange.authentication.header";
	   private static String LOGIN_KEY= "com.orange.authentication.login";
	   private static String MESSAGE_KEY= "com.orange.authentication.message";
	   private static String TITLE_KEY= "com.orange.authentication.title";
	   private static String PLATFORM_KEY="com.orange.authentication.platform";
	   private static String SERVICE_KEY="com.orange.authentication.service";
	   private static String IMPLICIT_KEY="com.orange.authentication.implicit";
	   private static String DESIGN_KEY="com.orange.authentication.design";
	   private static String WELCOME_KEY="com.orange.authentication.welcome";
	   private static String TYPE_KEY="com.orange.authentication.type";
	   private static String URL_KEY="com.orange.authentication.url";
	   
	// storing the following values in SDK shared preferences
	   protected static String PATH_WT_KEY="PATH_WT";
	   
	   /**
	    * Application context used by both button handlers to start activities; since it is not an
	    * activity context, each intent adds FLAG_ACTIVITY_NEW_TASK.
	    */
	   Context _ctx;
	   
	   

/**
 * Returns the stored test page path, or the conf_default_wt_url resource when nothing is stored
 * yet. This key is kept apart from the values that readConfiguration loads.
 */
private String getWtPath()    
   { 
	String default_path=getString(R.string.conf_default_wt_url);
	SharedPreferences prefs = getSharedPreferences("com.orange.authentication",MODE_PRIVATE);
	
	String ret=prefs.getString(PATH_WT_KEY, default_path);
	

	return ret;
   }

/**
 * Each setter gets the stored value or, when the key is absent, the value the new configuration
 * already holds, so unsaved settings keep the API defaults. It is static so that callers with any
 * Activity and API instance can load the same settings. onCreate catches the declared exception.
 */
public static ClientAuthenticationApiConfiguration readConfiguration(Activity activity,ClientAuthenticationApi api) throws ClientAuthenticationApiException
{
	SharedPreferences prefs = activity.getSharedPreferences("com.orange.authentication",MODE_PRIVATE);
	ClientAuthenticationApiConfiguration conf=api.createAuthenticationConfiguration();
			
	
	// update authentication configuration read from preferences
	conf.setCountryHeader(prefs.getString(HEADER_KEY, conf.getCountryHeader()));
	conf.setLogin(prefs.getString(LOGIN_KEY, conf.getLogin()));
	conf.setMessage(prefs.getString(MESSAGE_KEY, conf.getMessage()));
	conf.setTitle(prefs.getString(TITLE_KEY, conf.getTitle()));
	conf.setAuthenticationPlatform(prefs.getString(PLATFORM_KEY,conf.getAuthenticationPlatform()));
	conf.setForgottenUrl(prefs.getString(URL_KEY,conf.getForgottenUrl()));
	conf.setServiceId(prefs.getString(SERVICE_KEY, conf.getServiceId()));
	conf.setImplicitAuthentication(prefs.getBoolean(IMPLICIT_KEY,conf.hasImplicitAuthentication()));
	conf.setLoginType(prefs.getInt(TYPE_KEY, conf.getLoginType()));
	conf.setOrangeDesign(prefs.getBoolean(DESIGN_KEY, conf.hasOrangeDesign()));
	conf.setWelcomeScreen(prefs.getBoolean(WELCOME_KEY, conf.hasWelcomeScreen()));
	return conf;
}
   /**
    * Text fields that are empty are saved as their default string resource rather than as "", so
    * clearing a field brings back the default on the next read.
    */
   private void writeConfiguration()    
   {	   
	   SharedPreferences prefs = getSharedPreferences("com.orange.authentication",MODE_PRIVATE);
       SharedPreferences.Editor editor = prefs.edit();
       
       editor.remove(PATH_WT_KEY);
       if(_wt_path.getText()!=null && !_wt_path.getText().toString().isEmpty())
    	   editor.putString(PATH_WT_KEY, _wt_path.getText().toString());
       else
    	   editor.putString(PATH_WT_KEY, getString(R.string.conf_default_wt_url));
       
       editor.remove(HEADER_KEY);
       if(_header.getText()!=null && !_header.getText().toString().isEmpty())
    	   editor.putString(HEADER_KEY, _header.getText().toString());
       else
    	   editor.putString(HEADER_KEY, getString(R.string.conf_default_header));
       
       editor.remove(LOGIN_KEY);
       if(_login.getText()!=null && !_login.getText().toString().isEmpty())
    	   editor.putString(LOGIN_KEY, _login.getText().toString());
       else
    	   editor.putString(LOGIN_KEY, getString(R.string.conf_default_login));
       
       editor.remove(MESSAGE_KEY);
       if(_message.getText()!=null && !_message.getText().toString().isEmpty())
    	   editor.putString(MESSAGE_KEY, _message.getText().toString());
       else
    	   editor.putString(MESSAGE_KEY, getString(R.string.conf_default_message));
       
       editor.remove(TITLE_KEY);
       if(_title.getText()!=null && !_title.getText().toString().isEmpty())
    	   editor.putString(TITLE_KEY, _title.getText().toString());
       else
    	   editor.putString(TITLE_KEY, getString(R.string.conf_default_title));
       
       editor.remove(SERVICE_KEY);
       if(_service.getText()!=null && !_service.getText().toString().isEmpty())
    	   editor.putString(SERVICE_KEY, _service.getText().toString());
       else
    	   editor.putString(SERVICE_KEY, getString(R.string.conf_default_service_id));
       
        // These values come from _configuration, which the radio and spinner callbacks keep
        // current. commit is the only write, and it is synchronous, so if any getter here throws,
        // none of the edits are saved, text fields included.
        try {
            editor.remove(PLATFORM_KEY);
    	   editor.putString(PLATFORM_KEY,_configuration.getAuthenticationPlatform());
    	   
    	   editor.remove(URL_KEY);
    	   editor.putString(URL_KEY,_configuration.getForgottenUrl());
    
    	   editor.remove(IMPLICIT_KEY);
    	   editor.putBoolean(IMPLICIT_KEY,_configuration.hasImplicitAuthentication());
           
    	   editor.remove(DESIGN_KEY);
    	   editor.putBoolean(DESIGN_KEY,_configuration.hasOrangeDesign());
           
    	   editor.remove(WELCOME_KEY);
    	   editor.putBoolean(WELCOME_KEY,_configuration.hasWelcomeScreen());
           
    	   editor.remove(TYPE_KEY);
    	   editor.putInt(TYPE_KEY,_configuration.getLoginType());
           
    	   editor.commit();
        }catch (Exception e)
        {
            // On failure the error message is shown and the screen closes.
            Toast.makeText(this, getString(R.string.error)
                    + ":" + e.getMessage(), Toast.LENGTH_LONG).show();
            finish(); //if error occurs, never go to the application
        }
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
       // Must come before setContentView, or the window feature cannot be requested.
       requestWindowFeature(Window.FEATURE_NO_TITLE);

       // force portrait for smartphone devices
       if(getResources().getConfiguration().screenWidthDp < 600)
      	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       
	   setContentView(R.layout.activity_author_conf);	   

		   // The package info is used only for the version label; if it cannot be read, the label
		   // is left as the layout defines it.
		   PackageInfo pInfo=null;
		   String strings;
		   try {
		   pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		   } catch (Exception e) { }
		   if (pInfo != null) {
	          TextView  versionInfo = (TextView) findViewById(R.id.conf_version_name_content);
	          // The configuration_version format receives the app's versionName and two fixed
	          // dependency descriptors as its three arguments.
	          strings=String.format(getString(R.string.configuration_version),pInfo.versionName,
	                  "com.orange.authentication:low-level-was-sdk-lib:Master3.7.2-+@aar",
	                  "com.orange.authentication.manager.ui:high-level-was-sdk-lib:Sprint6.0.5-+@aar");
	          versionInfo.setText(strings);	     }
	  
	   
	   _instance = this;
	   
	   // Everything from loading the configuration to wiring the buttons is guarded together; any
	   // exception shows a toast and finishes, so the screen is never shown half set up.
	   try {
		   
	   // updates fields to initial values	   
           _configuration = ConfigureActivity.readConfiguration(this,PXNavAuth.getAuthenticationApi());

	   _spinner = (Spinner)findViewById(R.id.conf_platform_spinner);
       _url = (Spinner)findViewById(R.id.conf_url_spinner);
		   
       ArrayAdapter<String> platformAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, _configuration.getAvailablePlatforms());
       
       ArrayAdapter<String> urlAdapter = new ArrayAdapter<String>(this,
               android.R.layout.simple_list_item_1, _configuration.getAvailableForgottenUrls());
       
       platformAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       _spinner.setAdapter(platformAdapter);
       _spinner.setOnItemSelectedListener(new SpinnerListener(this));
       _spinner.requestFocus();
       // getPosition finds the stored platform in the list from getAvailablePlatforms;
       // ArrayAdapter returns -1 when that value is not in the list.
       _spinner.setSelection(platformAdapter.getPosition(_configuration.getAuthenticationPlatform()));
       
       urlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       _url.setAdapter(urlAdapter);
       _url.setOnItemSelectedListener(new UrlListener(this));
       _url.requestFocus();
       // Selects the stored forgotten-password URL in the same way, among
       // getAvailableForgottenUrls.
       _url.setSelection(urlAdapter.getPosition(_configuration.getForgottenUrl()));
       
       _welcome=(RadioButton)findViewById(R.id.configure_welcome);
       _inui=(RadioButton)findViewById(R.id.configure_inui);
       // Each two-button group has exactly one button checked from the stored flag: true checks
       // the first button, false the second.
       if(_configuration.hasWelcomeScreen())
    	   _welcome.setChecked(true);else
    	   _inui.setChecked(true);
       
       _orange=(RadioButton)findViewById(R.id.configure_orange);
       _sosh=(RadioButton)findViewById(R.id.configure_sosh);
       if(_configuration.hasOrangeDesign())
    	   _orange.setChecked(true);else
    	   _sosh.setChecked(true);
       
       _implicit=(RadioButton)findViewById(R.id.configure_implicit);
       _explicit=(RadioButton)findViewById(R.id.configure_explicit);
       if(_configuration.hasImplicitAuthentication())
    	   _implicit.setChecked(true);else
    	   _explicit.setChecked(true);
       
       
       _email=(RadioButton)findViewById(R.id.configure_email);
       _phone=(RadioButton)findViewById(R.id.configure_phone);
       _any=(RadioButton)findViewById(R.id.configure_either);
       // Only EMAIL_ONLY and PHONE_NUMBER_ONLY get their own buttons; any other stored login type
       // checks the "either" button.
       if(_configuration.getLoginType()==ClientAuthenticationApiConfiguration.EMAIL_ONLY)
    	   _email.setChecked(true);
       else
       {
    	   if(_configuration.getLoginType()==ClientAuthenticationApiConfiguration.PHONE_NUMBER_ONLY)
    		   _phone.setChecked(true);
    		else
    			_any.setChecked(true);
       }
      
       // These five text values are never copied back into _configuration; writeConfiguration
       // reads them from the fields and saves them to preferences directly.
       _login=(EditText)findViewById(R.id.login);
       _login.setText(_configuration.getLogin());

       _title=(EditText)findViewById(R.id.title);
       _title.setText(_configuration.getTitle());
       
       _message=(EditText)findViewById(R.id.message);
       _message.setText(_configuration.getMessage());
       
       _service=(EditText)findViewById(R.id.serviceId);
       _service.setText(_configuration.getServiceId());
       
       _header=(EditText)findViewById(R.id.idHeader);
       _header.setText(_configuration.getCountryHeader());
       
       
       _wt_path=(EditText)findViewById(R.id.path_wt_text);
       // The test path comes from its own preference (see getWtPath), not from the configuration
       // object.
       _wt_path.setText(getWtPath());
       
       _ctx=getApplicationContext();
       _bt=(Button)findViewById(R.id.button2);
       // The path is read from the field at click time, so an unsaved edit is used at once,
       // without waiting for onPause to store it.
       _bt.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	   Intent intent = new Intent(_ctx, WebViewWTTest.class);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   
                   intent.putExtra(PATH_WT_KEY, _wt_path.getText().toString());
       	           _ctx.startActivity(intent);
               }
           });
       
       _pres=(Button)findViewById(R.id.button3);
       _pres.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	   // The presentation page needs no extras.
            	   Intent intent = new Intent(_ctx, WebViewPres.class);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   
                   
       	           _ctx.startActivity(intent);
               }
           });
       
       }catch (Exception e)
       {
           Toast.makeText(this, getString(R.string.error)
                   + ":" + e.getMessage(), Toast.LENGTH_LONG).show();
           // Closing here also leaves the fields and _configuration unset for the rest of the
           // activity's life.
           finish(); //if error occurs, never go to the application
       }
	   
   }


      @Override
      public void onPause() {
          super.onPause();
          writeConfiguration();
          
      }
      

	/**
	 * Acts only when the clicked button is now checked, and maps each button id to one
	 * configuration setter. The change stays in memory until onPause saves it; unknown ids fall to
	 * default and change nothing.
	 */
	public void onRadioButtonClicked(View view) {
		  // Is the button now checked?
        try{
		  boolean checked = ((RadioButton) view).isChecked();
		  
		  // Check which radio button was clicked
		  switch(view.getId()) {
		  case R.id.configure_welcome:
			  if (checked)
				  _configuration.setWelcomeScreen(true);
		      break;
		  case R.id.configure_inui:
			  if (checked)
				  _configuration.setWelcomeScreen(false);
		      break;
		      
		  case R.id.configure_orange:
			  if (checked)
				  _configuration.setOrangeDesign(true);
		      break;
		  case R.id.configure_sosh:
			  if (checked)
				  _configuration.setOrangeDesign(false);
		      break;
		      
		  case R.id.configure_implicit:
			  if (checked)
				  _configuration.setImplicitAuthentication(true);
		      break;
		  case R.id.configure_explicit:
			  if (checked)
				  _configuration.setImplicitAuthentication(false);
		      break;
		      
		  // The "either" button maps to EMAIL_AND_PHONE_NUMBER, the type that onCreate uses for
		  // any value that is neither email-only nor phone-only.
		  case R.id.configure_either:
			  if (checked)
				  _configuration.setLoginType(ClientAuthenticationApiConfiguration.EMAIL_AND_PHONE_NUMBER);
			  break;
		  case R.id.configure_email:
			  if (checked)
				  _configuration.setLoginType(ClientAuthenticationApiConfiguration.EMAIL_ONLY);
			  break;
		  case R.id.configure_phone:
			  if (checked)
		        _configuration.setLoginType(ClientAuthenticationApiConfiguration.PHONE_NUMBER_ONLY);
			  break;
		  default:
			  break;
		      
		  }
       }catch (Exception e)
        {
            Toast.makeText(this, getString(R.string.error)
                    + ":" + e.getMessage(), Toast.LENGTH_LONG).show();
            finish(); //if error occurs, never go to the application
        }
	}

	/**
	 * Static nested listener that holds its activity explicitly and copies the chosen platform
	 * string into the shared configuration.
	 */
	static class SpinnerListener implements AdapterView.OnItemSelectedListener {
	    final ConfigureActivity activity;

	    SpinnerListener(ConfigureActivity act) {
	        super();
	        activity = act;
	    }

	    public void onItemSelected(AdapterView parent, View view, int position, long id) {
	    	try {
	    		// The selected item is read back from the spinner's own adapter by position, so it
	    		// is always one of getAvailablePlatforms.
	    		activity._configuration.setAuthenticationPlatform((String)activity._spinner.getAdapter().getItem(position));
	    	}catch (Exception e) {
	    		Toast.makeText(activity._instance, activity._instance.getString(R.string.error)
	                    + ":" + e.getMessage(), Toast.LENGTH_LONG).show();
	            activity._instance.finish(); //if error occurs, never go to the application
	    	}
	    }

		/**
		 * Clearing the selection leaves the configured platform unchanged.
		 */
		public void onNothingSelected(AdapterView parent) {
			
		}
	}

	/**
	 * Same pattern as SpinnerListener, applied to the forgotten-password URL spinner.
	 */
	static class UrlListener implements AdapterView.OnItemSelectedListener {
	    final ConfigureActivity activity;

	    UrlListener(ConfigureActivity act) {
	        super();
	        activity = act;
	    }

	    public void onItemSelected(AdapterView parent, View view, int position, long id) {
	    	try {
	    		// Items come from getAvailableForgottenUrls through the adapter built in onCreate.
	    		activity._configuration.setForgottenUrl((String)activity._url.getAdapter().getItem(position));

	    	} catch(Exception e) {
	    		Toast.makeText(activity._instance, activity._instance.getString(R.string.error)
	                    + ":" + e.getMessage(), Toast.LENGTH_LONG).show();
	            activity._instance.finish(); //if error occurs, never go to the application
	    	}
	    }

		/**
		 * Clearing the selection leaves the configured URL unchanged.
		 */
		public void onNothingSelected(AdapterView parent) {
			
		}
	}
}
