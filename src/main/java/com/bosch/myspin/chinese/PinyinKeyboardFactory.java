/*
 * Supplies a single Pinyin keyboard view through a lazily created factory instance that registers
 * itself with the keyboard register when constructed. createKeyboard builds the view, or reuses it
 * if it is still alive and the requested screen size has not changed. The view is held only
 * through a weak reference, so the methods that forward to it check for a live keyboard first and
 * do nothing if it was never created or has been collected.
 */
package com.bosch.myspin.chinese;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.bosch.myspin.serversdk.uielements.keyboardinterface.KeyboardExtension;
import com.bosch.myspin.serversdk.uielements.keyboardinterface.KeyboardRegister;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The {@link com.bosch.myspin.serversdk.uielements.keyboardinterface.KeyboardExtension}
 * to show a Mandarin keyboard.
 */
@SuppressWarnings("WeakerAccess")
public class PinyinKeyboardFactory implements KeyboardExtension {
    /**
     * The id of the Pinyin keyboard.
     */
    public static final String KEYBOARD_ID_MYSPIN_PINYIN = "com.bosch.myspin.keyboard.pinyin";

    /**
     * Created lazily by getInstance, or through init, and kept for the life of the process.
     */
    private static PinyinKeyboardFactory instance;

    /**
     * @return the {@link PinyinKeyboardFactory} singleton
     */
    public static PinyinKeyboardFactory getInstance() {
        if (null == instance) {
            // Constructing the factory also registers it with KeyboardRegister, so registration
            // happens as part of first access.
            instance = new PinyinKeyboardFactory();
        }
        return instance;
    }

    /**
     * The already created keyboard.
     */
    private WeakReference<PinyinKeyboard> keyboardRef;
    /**
     * The size from the last createKeyboard call, compared on the next call to decide whether the
     * current view can be reused; both start at zero.
     */
    private int lastHeight;
    private int lastWidth;

    private PinyinKeyboardFactory() {
        // Register as external keyboard.
        KeyboardRegister.getInstance().registerExternalKeyboard(this);
    }

    /**
     * Initializes this singleton factory.
     */
    public static void init() {
        if (null == instance) {
            // Exists only to force construction, and so registration, ahead of any other use.
            instance = getInstance();
        }
    }

    @Override
    public View createKeyboard(Context context, int screenWidth, int screenHeight) {
        PinyinKeyboard keyboard = currentKeyboard();
        // A new view is built when none is alive or the size changed; for example, a keyboard made
        // at 800x480 is replaced by a request for 1024x600, while a second request at 800x480
        // returns the same view.
        if (keyboard == null || lastWidth != screenWidth
                || lastHeight != screenHeight) {
            keyboard = new PinyinKeyboard(context, screenWidth, screenHeight);
            keyboardRef = new WeakReference<PinyinKeyboard>(keyboard);
        }
        // Recorded whether the view was reused or rebuilt, so the next call compares against this
        // request.
        lastWidth = screenWidth;
        lastHeight = screenHeight;
        return keyboard;
    }

    @Override
    public void disableLanguageButton() {
        PinyinKeyboard keyboard = currentKeyboard();
        if (keyboard != null) {
            keyboard.enableLanguageButton(false);
        }
    }

    @Override
    public void dismiss() {
        if (keyboardRef != null) {
            PinyinKeyboard keyboard = keyboardRef.get();
            if (keyboard != null) {
                keyboard.dismiss();
            } // else already garbage collected
        } // else never created
    }

    @Override
    public void enableLanguageButton() {
        PinyinKeyboard keyboard = currentKeyboard();
        if (keyboard != null) {
            keyboard.enableLanguageButton(true);
        }
    }

    @Override
    public String getId() {
        return KEYBOARD_ID_MYSPIN_PINYIN;
    }

    @Override
    public View getKeyboard() {
        return keyboardRef.get();
    }

    @Override
    public List<String> getSupportedKeyboardLocals() {
        // Reports a single locale, the string form of Locale.CHINESE.
        return Arrays.asList(Locale.CHINESE.toString());
    }

    @Override
    public int getType() {
        PinyinKeyboard keyboard = currentKeyboard();
        if (keyboard != null) {
            return keyboard.getType();
        }
        // Zero when no keyboard was ever created or it was garbage collected.
        return 0;
    }

    @Override
    public void hide() {
        PinyinKeyboard keyboard = currentKeyboard();
        if (keyboard != null) {
            keyboard.hide();
        }
    }

    @Override
    public void setEditText(EditText editText) {
        PinyinKeyboard keyboard = currentKeyboard();
        if (keyboard != null) {
            keyboard.setEditText(editText);
        }
    }

    @Override
    public void setType(int type) {
        PinyinKeyboard keyboard = currentKeyboard();
        if (keyboard != null) {
            keyboard.setType(type);
        }
    }

    @Override
    public void show() {
        PinyinKeyboard keyboard = currentKeyboard();
        if (keyboard != null) {
            keyboard.show();
        }
    }

    private PinyinKeyboard currentKeyboard() {
        // Null before the first createKeyboard call and again once the weakly held view has been
        // collected.
        return keyboardRef == null ? null : keyboardRef.get();
    }
}
