/* Stand-in for the Bosch mySPIN server SDK (a car head-unit SDK, not rebuilt): its keyboard parts, enough for an external keyboard to lay out, draw and type into a text field on the phone. */
package com.bosch.myspin.serversdk.uielements.keyboardinterface;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.List;

public interface KeyboardExtension {
    View createKeyboard(Context context, int screenWidth, int screenHeight);
    void disableLanguageButton();
    void dismiss();
    void enableLanguageButton();
    String getId();
    View getKeyboard();
    List<String> getSupportedKeyboardLocals();
    int getType();
    void hide();
    void setEditText(EditText editText);
    void setType(int type);
    void show();
}
