/* Stand-in for Facebook Login's LoginButton (a sign-in service, not rebuilt): a plain button; signing in goes through the LoginManager stand-in. */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {
    public LoginButton(Context context) { super(context); }
    public LoginButton(Context context, AttributeSet attrs) { super(context, attrs); }
    public LoginButton(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
}
