/*
 * Builds and shows a custom alert from the alert_dialog layout with an icon, a title and an
 * HTML-formatted message. It closes through its close button or, being cancelable, the back key.
 */
package com.fennolix.kdk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolix.kdk.R;

public class AlertDialogManager {

	public void showAlertDialog(Context context, int iconId, String title, String message){
		final Dialog dialog = new Dialog(context);
		// Window features must be requested before setContentView, or the call throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog);
		dialog.setCancelable(true);
		TextView txtMessage = (TextView) dialog.findViewById(R.id.txt_message);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
		ImageView imgIcon = (ImageView) dialog.findViewById(R.id.ic_alert);
		imgIcon.setImageResource(iconId);
		txtTitle.setText(title);				
		// The message is parsed as HTML, so markup is rendered and literal special characters must
		// be escaped.
		txtMessage.setText(Html.fromHtml(message));
		Button bt = (Button) dialog.findViewById(R.id.btnClose);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
}
