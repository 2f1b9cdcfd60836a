/*
 * Shows the given drawable full screen without a title bar; tapping the image dismisses the
 * dialog.
 */
package com.lorbevel.kidgames.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lorbevel.kidgames.R;

public class ScreenshotDialog extends Dialog {

	ImageView screenImage;
	
	public ScreenshotDialog(Context context, Drawable drawable) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		setContentView(R.layout.screenshot_looker);
		
		screenImage = (ImageView) findViewById(R.id.screenshot_looker_image);
		screenImage.setImageDrawable(drawable);
		// The image's click listener is the only dismiss control set here; the back key is left to
		// Dialog's default.
		screenImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
