/*
 * Starts an empty activity: onCreate calls only the base class and sets no layout.
 */
package com.bribevan.autobeesyfeen;

import android.app.Activity;
import android.os.Bundle;

public class EstimationActivity  extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
