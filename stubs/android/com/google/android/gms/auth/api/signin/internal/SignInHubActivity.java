/*
 * STAND-IN for Google Sign-In's account chooser (play-services-auth SignInHubActivity). A plain
 * picker: the user types the Google account (e-mail) to sign in with and confirms, or cancels.
 * The result carries that account, an id and an id token made from it, so the same account always
 * gets the same token.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_EMAIL = "standin_email";
    public static final String EXTRA_ID = "standin_id";
    public static final String EXTRA_ID_TOKEN = "standin_id_token";

    private EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("Choose an account");
        title.setTextSize(20);
        root.addView(title);

        emailInput = new EditText(this);
        emailInput.setHint("name@gmail.com");
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.setSingleLine(true);
        root.addView(emailInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> choose(emailInput.getText().toString().trim()));
        root.addView(signIn);

        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        root.addView(cancel);
        setContentView(root);
    }

    /** Returns the chosen account; an empty choice returns nothing yet. */
    public void choose(String email) {
        if (TextUtils.isEmpty(email)) {
            emailInput.setError("Enter an account");
            return;
        }
        String account = email.toLowerCase(java.util.Locale.ROOT);
        String id = String.valueOf(Math.abs((long) account.hashCode()));
        Intent data = new Intent();
        data.putExtra(EXTRA_EMAIL, account);
        data.putExtra(EXTRA_ID, id);
        data.putExtra(EXTRA_ID_TOKEN, "standin-google-token:" + account);
        setResult(RESULT_OK, data);
        finish();
    }
}
