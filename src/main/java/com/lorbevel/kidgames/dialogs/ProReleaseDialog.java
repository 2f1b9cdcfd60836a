/*
 * Shows a full-screen, translucent message with upper and lower text in the caller's typeface. The
 * constructor sets the layout before initializeComponents looks up the views. The buy-it button is
 * hidden, which leaves the cancel button, which dismisses the dialog.
 */
package com.lorbevel.kidgames.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.interfaces.HitRecords;

public class ProReleaseDialog extends Dialog implements HitRecords{
	
	private Context myContext;
	private Button cancelButton;
	private Button buyItButton;
	private TextView upperText, lowerText;
	private Typeface tf;
	private String myUpperText, myLowerText;

	public ProReleaseDialog(Context context, Typeface typeface, String upperText, String lowerText) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		myContext = context;
		// Unlike the other dialogs here, this one gets its font from the caller instead of loading
		// it from assets.
		tf = typeface;
		myUpperText = upperText;
		myLowerText = lowerText;
		setContentView(R.layout.pro_release_dialog);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);	
		initializeComponents();
	}
	
	private void initializeComponents() {
		
		cancelButton = (Button) findViewById(R.id.pro_release_dialog_cancel);
		cancelButton.setTypeface(tf);
		
		buyItButton = (Button) findViewById(R.id.pro_release_dialog_buy_it);
		buyItButton.setTypeface(tf);
		// GONE removes the button from the layout as well as hiding it.
		buyItButton.setVisibility(View.GONE);
		
		upperText = (TextView) findViewById(R.id.pro_release_upper_text);
		upperText.setTypeface(tf);
		upperText.setText(myUpperText);
		
		// The upper text is left-aligned only when it exactly equals the card-pack string; any
		// other text keeps the layout's gravity.
		if (myContext.getString(R.string.pro_popup_string_cardpack).equals(myUpperText))
			upperText.setGravity(Gravity.LEFT);
		
		lowerText = (TextView) findViewById(R.id.pro_release_lower_text);
		lowerText.setTypeface(tf);
		lowerText.setText(myLowerText);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		buyItButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	}

}
