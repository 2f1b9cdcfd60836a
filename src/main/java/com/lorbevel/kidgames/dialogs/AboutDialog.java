/*
 * Builds a full-screen, translucent about dialog that shows the version text passed in, a web
 * address and a pulsing button that opens OurOtherApps. The constructor sets the layout before
 * looking up the views. It then chains the two scale animations into a loop through
 * setupAnimationListeners and starts the loop. Both clicks report an event to the supplied
 * GoogleAnalyticsTracker.
 */
package com.lorbevel.kidgames.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorbevel.kidgames.R;
import com.lorbevel.kidgames.activities.OurOtherApps;
import com.lorbevel.kidgames.interfaces.HitRecords;

import java.util.regex.Pattern;

public class AboutDialog extends Dialog implements HitRecords {
	private Context myContext;
	private String versionName;
	private Typeface tf;
	private Display screen;
	private TextView url, version, title, footer;
	private Button moreApps;
	private ScaleAnimation scaleIn, scaleOut;
	private GoogleAnalyticsTracker myTracker;
	private String[] noAdsSupportedDevices;
	
	public AboutDialog(Context context, String name, GoogleAnalyticsTracker tracker) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		myContext = context;
		versionName = name;
		// The context must be an Activity, because the cast is needed to reach its display; any
		// other Context throws ClassCastException.
		screen = ((Activity) myContext).getWindowManager().getDefaultDisplay();
		myTracker = tracker;
		tf = Typeface.createFromAsset(myContext.getAssets(), "fonts/JandaSillyMonkey.ttf");
		// The layout must be set before the findViewById calls below can find its views.
		this.setContentView(R.layout.about_dialog);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		noAdsSupportedDevices = myContext.getResources().getStringArray(R.array.no_ads_manufacturer);

		url = (TextView) findViewById(R.id.AboutWebPage);
		version = (TextView) findViewById(R.id.AboutReleaseText);
		title = (TextView) findViewById(R.id.AboutTitle);
		footer = (TextView) findViewById(R.id.AboutFooterText);
		moreApps = (Button) findViewById(R.id.AboutMoreAppsButton);
		
		// scaleIn and scaleOut start each other when they end (see setupAnimationListeners), so the
		// button pulses between 80% and 100% of its size around its centre, 500 ms each way, for
		// as long as the dialog exists.
		scaleIn = new ScaleAnimation(0.8f, 1f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
    	scaleIn.setDuration(500);
    	scaleOut = new ScaleAnimation( 1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	scaleOut.setDuration(500);
    	setupAnimationListeners();
		
		title.setTypeface(tf);
		footer.setTypeface(tf);
		moreApps.setTypeface(tf);
		
		// Integer division runs first, so the cap is a whole tenth times seven: a 480-pixel screen
		// gives 48 * 7 = 336, and so does a 485-pixel one.
		footer.setMaxWidth(screen.getWidth() / 10 * 7);

		version.setText(versionName);
		// The address used is whatever text the layout gave the view; setAsLink then replaces that
		// text with a link form.
		setAsLink(url, url.getText().toString());
		
		moreApps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click is recorded with the tracker before OurOtherApps is started from the
				// dialog's context.
				myTracker.trackEvent("About_Dialog", "About_Dialog/Click", "About_Dialog/Click/More_Apps", 0);
				myContext.startActivity(new Intent(myContext, OurOtherApps.class));				
			}
		});
		url.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myTracker.trackEvent("About_Dialog", "About_Dialog/Click", "About_Dialog/Click/Url", 0);				
			}
		});
		// Starting scaleOut once sets off the endless pulse.
		moreApps.startAnimation(scaleOut);
		
	}
	
	/**
	 * Each animation's end starts the other one on the same button, which is what keeps the pulse
	 * going; replacing either listener stops the loop after that animation's next run.
	 */
	private void setupAnimationListeners() {
		scaleIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {
				moreApps.startAnimation(scaleOut);
			}
		});
		scaleOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {
				moreApps.startAnimation(scaleIn);
			}
		});
		
	}
	
	private void setAsLink(TextView view, String url) {
		Pattern pattern = Pattern.compile(url);
        Linkify.addLinks(view, pattern, "http://");
        view.setText(Html.fromHtml("<a href='http://" + url + "'>http://" + url + "</a>"));
	}

}
