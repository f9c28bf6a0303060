// Stand-in for the camera QR scanner (a device): the scanned text is typed into a field
// (id android.R.id.edit) and confirmed with a button (id android.R.id.button1).
package com.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText etResult = new EditText(this);
		etResult.setId(android.R.id.edit);
		etResult.setHint("扫描结果");
		Button btnOk = new Button(this);
		btnOk.setId(android.R.id.button1);
		btnOk.setText("确定");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("result", etResult.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(etResult);
		layout.addView(btnOk);
		setContentView(layout);
	}
}
