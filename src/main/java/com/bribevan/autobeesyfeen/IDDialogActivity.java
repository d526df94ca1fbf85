/*
 * Shows a dialog that asks for a username and saves it in the app's private shared preferences
 * under "username", the key CommentActivity reads on each text change. When the dialog is created,
 * the field is filled with the saved name. Yes stores the typed text and closes the dialog, and no
 * only closes it. The owning activity is kept to load the fonts and open the preferences, so it
 * must stay alive while the dialog is showing.
 */
package com.bribevan.autobeesyfeen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class IDDialogActivity extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public Button yes, no;
    public TextView header;
    public EditText username_et;

    public IDDialogActivity(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.id_dialog);

        yes = (Button) findViewById(R.id.btn_yes);
        no = (Button) findViewById(R.id.btn_no);
        header = (TextView) findViewById(R.id.header_tv);
        username_et = (EditText) findViewById(R.id.id_related_et);

        yes.setTypeface(Typeface.createFromAsset(
                activity.getAssets(), "Fonts/SC_DUBAI.ttf"));
        no.setTypeface(Typeface.createFromAsset(
                activity.getAssets(), "Fonts/SC_DUBAI.ttf"));
        header.setTypeface(Typeface.createFromAsset(
                activity.getAssets(), "Fonts/SC_DUBAI.ttf"));
        username_et.setTypeface(Typeface.createFromAsset(
                activity.getAssets(), "Fonts/SC_DUBAI.ttf"));

        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        SharedPreferences prefs = activity.getSharedPreferences("com.bribevan.autobeesyfeen",
                Context.MODE_PRIVATE);

        // The field is empty when no name has been saved yet.
        username_et.setText(prefs.getString("username", ""));


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                SharedPreferences prefs = activity.getSharedPreferences("com.bribevan.autobeesyfeen",
                        Context.MODE_PRIVATE);

                // commit writes synchronously, so the name is stored before the dialog closes and
                // the next change in CommentActivity reads it. An empty entry is saved as typed,
                // and CommentActivity treats it as no username.
                prefs.edit().putString("username", username_et.getText().toString()).commit();
                dismiss();
                break;
            case R.id.btn_no:
                dismiss();
                break;
            default:
                break;
        }
    }

}
