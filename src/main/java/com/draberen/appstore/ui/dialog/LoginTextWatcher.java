package com.draberen.appstore.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.draberen.appstore.R;

//Whenever the user entered in name and password fields, the onTextChanged(CharSequence s, int start, int before, int count) callback will be invoked.
final class LoginTextWatcher implements TextWatcher {
    final LoginDialog dialog;
    private int fieldId;

    /**
     * i must be R.id.login_name or R.id.login_password. Any other id sets no flag but still
     * refreshes the button.
     */
    public LoginTextWatcher(LoginDialog loginDialog, int i) {
        this.dialog = loginDialog;
        this.fieldId = i;//login_name or login_password
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each watcher updates only its own field's flag. The button also uses the other field's
        // last stored value.
        if (this.fieldId == R.id.login_name) {
            String name = s.toString().trim();
            /* determine whether the input is a register phone or a register email */
            if (LoginDialog.isEmail(name) || LoginDialog.isPhoneNumber(name)) {
                this.dialog.nameValid = true;
            } else {
                this.dialog.nameValid = false;
            }
        } else if (this.fieldId == R.id.login_password) {
            String password = s.toString();
            /* determine whether the input is a valid password */
            if (LoginDialog.isValidPassword(password)) {
                this.dialog.passwordValid = true;
            } else {
                this.dialog.passwordValid = false;
            }
        }

        // The login button is enabled only when both flags are true. Otherwise it is dimmed to 30%
        // alpha and disabled.
        if (this.dialog.nameValid && this.dialog.passwordValid) {
            LoginDialog.current.findViewById(R.id.login_login).setAlpha(1.0f);
            LoginDialog.current.findViewById(R.id.login_login).setEnabled(true);
        } else {
            LoginDialog.current.findViewById(R.id.login_login).setAlpha(0.3f);
            LoginDialog.current.findViewById(R.id.login_login).setEnabled(false);
        }
    }
}
