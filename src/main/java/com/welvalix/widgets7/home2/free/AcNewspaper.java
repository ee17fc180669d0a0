/*
 * Collects a name and email address for the newsletter and sends them through MyServer once both
 * pass Validator. Send saves KEY_NEWSPAPER as true only after a valid submission; Cancel saves it
 * at once. Both therefore close with the same flag saved. An invalid field shows a message and
 * keeps the form open.
 */
package com.welvalix.widgets7.home2.free;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvalix.widgets7.home2.free.interfaces.IComponentsInitialize;
import com.welvalix.widgets7.home2.free.options.XMLSettings;
import com.welvalix.widgets7.home2.free.server.MyServer;
import com.welvalix.widgets7.home2.free.values.Validator;
import com.welvalix.widgets7.home2.free.values.Extras;

public class AcNewspaper extends Activity implements IComponentsInitialize, OnClickListener {
	/** Newspapper Activity (Email Newspapper) */
	
	private EditText mEditName;
	private EditText mEditEmail;
	private Button mButtonSend;
	private Button mButtonCancel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newspapper);
        
        initComponents();
	}
	
	@Override
	public void initComponents() {
		mButtonSend = (Button) findViewById(R.id.b_send);
		mButtonCancel = (Button) findViewById(R.id.b_cancel);

		mEditName = (EditText) findViewById(R.id.et_name);
		mEditEmail = (EditText) findViewById(R.id.et_email);
		
		mButtonSend.setOnClickListener(this);
		mButtonCancel.setOnClickListener(this);
	}
	
	private void validateAndSend() {
		/** Validating user data, sending data to server and setting KEY_NEWSPAPER */
		
		boolean isNameValid = Validator.validateName(mEditName.getText().toString());
		boolean isEmailValid = Validator.validateEmail(mEditEmail.getText().toString());
		
		// The name is checked first, so when both fields are invalid only the name message
		// appears.
		if(!isNameValid) { 
			Toast.makeText(this, getString(R.string.newspaper_message_name), Toast.LENGTH_LONG).show(); }
		else if(!isEmailValid) { 
			Toast.makeText(this, getString(R.string.newspaper_message_email), Toast.LENGTH_LONG).show(); }
		else if(isNameValid && isEmailValid) {
			MyServer.sendUserData(this, mEditName.getText().toString(), mEditEmail.getText().toString());
			
			// Saved after sendUserData is called, so this form counts as done either way.
			XMLSettings.savePreferences(this, Extras.KEY_NEWSPAPER, true);
			
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mButtonSend) {
			validateAndSend();
		}
		else if(v == mButtonCancel) {
			// we will not NAG. Never ask again
			XMLSettings.savePreferences(this, Extras.KEY_NEWSPAPER, true);
			finish();
		}
	}
}
