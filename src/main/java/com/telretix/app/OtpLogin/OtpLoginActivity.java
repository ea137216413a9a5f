/*
 * Reads a phone number, sends it to the login call, and on a success answer stores the returned
 * session in PathshalaApplication, then opens SplashActivity and closes itself; any other answer,
 * including null, shows a failure toast.
 */
package com.telretix.app.OtpLogin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.telretix.app.R;
import com.telretix.app.app.PathshalaApplication;
import com.telretix.app.network.CommunicationManager;
import com.telretix.app.ui.activity.PathshalaActivity;
import com.telretix.app.ui.activity.SplashActivity;
import com.telretix.app.utils.AppUtils;

/**
 * Sign-in stand-in: the phone number goes to the server, which answers with the session; no OTP
 * is asked for.
 */
public class OtpLoginActivity extends PathshalaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_login);
        EditText phone = findViewById(R.id.et_phone);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // Trimmed, so a number made only of spaces counts as empty and never reaches the
            // server.
            String number = phone.getText().toString().trim();
            if (AppUtils.isEmpty(number)) {
                Toast.makeText(this, R.string.msg_enter_phone, Toast.LENGTH_LONG).show();
                return;
            }
            CommunicationManager.load(CommunicationManager.getInstance().getApi().login(number)).observe(this, response -> {
                if (response != null && "success".equalsIgnoreCase(response.getStatus())) {
                    // Saved before SplashActivity starts, so the next screen already finds the
                    // user signed in.
                    PathshalaApplication.getInstance().saveSession(response.getResponse());
                    startActivity(new Intent(this, SplashActivity.class));
                    // Closing this screen keeps Back from returning to the sign-in form.
                    finish();
                } else {
                    Toast.makeText(this, R.string.msg_login_failed, Toast.LENGTH_LONG).show();
                }
            });
        });
    }
}
