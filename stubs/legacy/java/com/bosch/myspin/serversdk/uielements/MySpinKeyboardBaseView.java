/* Stand-in for the Bosch mySPIN server SDK (a car head-unit SDK, not rebuilt): its keyboard parts, enough for an external keyboard to lay out, draw and type into a text field on the phone. */
package com.bosch.myspin.serversdk.uielements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A keyboard drawn on one view: rows of buttons from the layout of its type (each row a string of
 * keys separated by spaces, "*name" for a function key), a bar of flyin buttons (candidates) under
 * the first row, and the typed text put into the EditText it serves.
 */
public abstract class MySpinKeyboardBaseView extends View {
    /**
     * Lays keys out in four equal bands across the lower half of the given screen size: for 800 by
     * 480, padding is 8, the keyboard 240 high and each row (240 - 40) / 4 = 50 with text size 25.
     * The constructor calls loadSpecialLabels, setButtonResources and loadLayouts before any
     * subclass field initializers have run. setType rebuilds the buttons from getLayout, and a
     * lifted touch edits the EditText at its selection.
     */
    private static final int ROWS = 4;

    protected EditText mEditText;
    protected ArrayList<MySpinKeyboardButton> mButtons = new ArrayList<>();
    protected MySpinKeyboardButton mButtonFlyin;
    protected int mBarPos;
    protected int mType = 1001;
    protected final int mScreenWidth;
    protected final int mScreenHeight;
    protected final int mKeyboardPadding;
    protected final int mKeyboardHeight;
    protected final int mButtonPadding;
    protected float mTextSize;
    protected final Rect[] mRowsRect = new Rect[ROWS];
    protected Drawable mBackground = new ColorDrawable(0xFF212121);
    protected Drawable mBtnBackgroundFlyin = new ColorDrawable(0xFF1565C0);
    protected Drawable mBtnBackgroundFlyinPressed = new ColorDrawable(0xFF42A5F5);
    protected boolean mShowFlyin;
    protected Typeface mKeyboardTypeface = Typeface.DEFAULT;
    private boolean mLanguageButtonEnabled = true;

    protected MySpinKeyboardBaseView(Context context, int width, int height) {
        super(context);
        mScreenWidth = width;
        mScreenHeight = height;
        mKeyboardPadding = Math.max(1, width / 100);
        mKeyboardHeight = height / 2;
        mButtonPadding = mKeyboardPadding;
        int rowHeight = (mKeyboardHeight - mKeyboardPadding * (ROWS + 1)) / ROWS;
        mTextSize = rowHeight / 2f;
        for (int r = 0; r < ROWS; r++) {
            int top = height - mKeyboardHeight + mKeyboardPadding + r * (rowHeight + mKeyboardPadding);
            mRowsRect[r] = new Rect(mKeyboardPadding, top, width - mKeyboardPadding, top + rowHeight);
        }
        loadSpecialLabels();
        setButtonResources();
        loadLayouts();
    }

    public abstract void addFlyin();
    public abstract boolean checkForSpecialDelete(int selectionStart, int selectionEnd);
    public abstract boolean checkForSpecialFunction(String functionText, int selectionStart, int selectionEnd);
    public abstract boolean checkForSpecialKeys(MySpinKeyboardButton key, int row, int pos);
    public abstract String getImeText(int key);
    public abstract String getLabel(String keyCommand);
    public abstract String[] getLayout(int keyboardType);
    public abstract int getResourceId(String flag);
    public abstract void handleButtonEventFlyin(MySpinKeyboardButton key);
    public abstract void languageButtonPressed();
    public abstract void loadLayouts();
    public abstract void loadSpecialLabels();
    public abstract void placeArrowKeys();
    public abstract void prepareDrawing();

    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
        generateKeyboardLayout();
        invalidate();
    }

    public void enableLanguageButton(boolean enabled) {
        mLanguageButtonEnabled = enabled;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void dismiss() {
        hide();
    }

    protected void setSelection(int position) {
        if (mEditText != null) {
            mEditText.setSelection(Math.max(0, Math.min(position, mEditText.length())));
        }
    }

    protected void setSelectionRange(int start, int end) {
        if (mEditText != null) {
            int length = mEditText.length();
            mEditText.setSelection(Math.max(0, Math.min(start, length)), Math.max(0, Math.min(end, length)));
        }
    }

    /** Lays out the rows of the current type's layout, then the keyboard's own special keys. */
    public void generateKeyboardLayout() {
        String[] layout = getLayout(mType);
        mButtons = new ArrayList<>();
        for (int row = 0; layout != null && row < layout.length && row < ROWS; row++) {
            String[] keys = layout[row].trim().split("\\s+");
            int keyWidth = mRowsRect[row].width() / Math.max(1, keys.length);
            for (int pos = 0; pos < keys.length; pos++) {
                MySpinKeyboardButton key = new MySpinKeyboardButton(mKeyboardTypeface);
                configureButton(key, keys[pos], keys[pos].startsWith("*"), false, -1);
                key.setPosition(mRowsRect[row].left + pos * keyWidth, mRowsRect[row].top,
                        mRowsRect[row].height(), keyWidth - mButtonPadding, true);
                if (!checkForSpecialKeys(key, row, pos)) {
                    mButtons.add(key);
                }
            }
        }
        placeArrowKeys();
        setButtonTextSize();
        prepareDrawing();
    }

    protected void configureButton(MySpinKeyboardButton key, String text, boolean special, boolean flyin, int iconState) {
        key.setText(text);
        key.setSpecialKey(special);
        key.setFlyinButton(flyin);
        key.setTextSize(mTextSize);
        if (iconState >= 0) {
            setButtonIcon(key, iconState);
        }
    }

    /** Puts a key at the given right and bottom edges, one row high. */
    protected void placeKey(MySpinKeyboardButton key, int right, int bottom, int row, int pos) {
        int height = mRowsRect[Math.min(row, ROWS - 1)].height();
        key.setPosition(right - height * 2, bottom, bottom - height, right, false);
        if (!mButtons.contains(key)) {
            mButtons.add(key);
        }
    }

    public void setButtonTextSize() {
        for (MySpinKeyboardButton key : mButtons) {
            key.setTextSize(mTextSize);
        }
    }

    public void setButtonIcon(MySpinKeyboardButton key, int pressed) {
    }

    public void setButtonResources() {
    }

    public void resetEventStates() {
        for (MySpinKeyboardButton key : mButtons) {
            key.setButtonPressed(false);
        }
    }

    /** Puts the labels of the function keys back on them. */
    public void resetBaseButtonsText() {
        invalidate();
    }

    public void removeFlyin() {
        Iterator<MySpinKeyboardButton> it = mButtons.iterator();
        while (it.hasNext()) {
            if (it.next().isFlyinButton()) {
                it.remove();
            }
        }
        mShowFlyin = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBackground != null) {
            mBackground.setBounds(0, mScreenHeight - mKeyboardHeight, getWidth(), getHeight());
            mBackground.draw(canvas);
        }
        for (MySpinKeyboardButton key : mButtons) {
            key.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /** A lifted touch types the key under it: flyin keys, function keys, delete or text. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() != MotionEvent.ACTION_UP || mEditText == null) {
            return true;
        }
        MySpinKeyboardButton hit = null;
        for (MySpinKeyboardButton key : mButtons) {
            if (key.getPosition().contains((int) e.getX(), (int) e.getY())) {
                hit = key;
                break;
            }
        }
        if (hit == null || hit.getText() == null) {
            return true;
        }
        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();
        String text = hit.getText();
        if (hit.isFlyinButton()) {
            handleButtonEventFlyin(hit);
        } else if (text.equals("*lang")) {
            if (mLanguageButtonEnabled) {
                languageButtonPressed();
            }
        } else if (text.equals("*del")) {
            if (!checkForSpecialDelete(start, end) && start > 0) {
                mEditText.getText().delete(start == end ? start - 1 : start, end);
            }
        } else if (!checkForSpecialFunction(text, start, end) && !text.startsWith("*")) {
            mEditText.getText().replace(start, end, text);
        }
        invalidate();
        return true;
    }
}
