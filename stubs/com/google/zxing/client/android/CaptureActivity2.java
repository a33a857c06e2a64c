// Plain stand-in for the camera scanner app: manual entry of the code.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Returns whatever is typed in its text box as the CaptureIsbn result extra when OK is pressed.
 */
public class CaptureActivity2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("manual_input_title"));
		final EditText input = new EditText(this);
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("CaptureIsbn", input.getText().toString()));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(input);
		layout.addView(ok);
		setContentView(layout);
	}
}
