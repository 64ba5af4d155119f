/*
 * Runs a Pinyin input keyboard on top of MySpinKeyboardBaseView: typed letters build a spelling in
 * DecodingInfo, the decoder turns it into candidates, and the composing text is written into
 * mEditText as a selected range. Candidates are shown in a one-row flyin strip or, after expand,
 * in a paged five-by-five grid. Choosing a candidate commits it and switches to prediction mode,
 * where follow-up words are offered from the last few committed characters. onDraw and
 * onTouchEvent swap mButtons and mBackground for the grid while expanded and restore them
 * afterwards, so the rest of the code always sees the normal key list. resetInput returns
 * everything to idle and is called on show, hide, type changes and most non-letter keys.
 */
package com.bosch.myspin.chinese;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.view.MotionEvent;

import com.android.inputmethod.pinyin.DecodingInfo;
import com.android.inputmethod.pinyin.R;
import com.bosch.myspin.serversdk.uielements.MySpinKeyboardBaseView;
import com.bosch.myspin.serversdk.uielements.MySpinKeyboardButton;
import com.bosch.myspin.serversdk.uielements.keyboardinterface.KeyboardRegister;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.ArrayList;
import java.util.Locale;

public class PinyinKeyboard extends MySpinKeyboardBaseView {

    private        String[]          pinyinLayout;
    private        String[]          englishLayout;
    private        String[]          shiftLayout;
    private        String[]          digitsLayout;
    private        String[]          digitsAltLayout;
    private        String[]          digitsEnLayout;
    private        String[]          digitsAltEnLayout;

    /**
     * Static, so one language toggle is shared by every instance and outlives show and hide;
     * getLayout and the letter branch of checkForSpecialFunction both read it.
     */
    private static boolean           chineseEnabled = true;

    private MySpinKeyboardButton     chineseEnButton;
    private MySpinKeyboardButton     expandButton;
    private MySpinKeyboardButton     closeButton;
    private MySpinKeyboardButton     upButton;
    private MySpinKeyboardButton     downButton;
    private MySpinKeyboardButton     commaButton;

    private Drawable                 expandedBackground;
    /**
     * Holds the normal key list while onTouchEvent swaps in the grid; non-null only during that
     * swap.
     */
    private ArrayList<MySpinKeyboardButton> savedButtons;
    private ArrayList<MySpinKeyboardButton> expandedButtons = new ArrayList<MySpinKeyboardButton>();

    private DecodingInfo             decodingInfo;

    private boolean                  expanded;
    /**
     * Index into mCandidatesList of the first candidate on each grid page that has been laid out
     * so far; a page is only reachable once its start is recorded here.
     */
    private ArrayList<Integer>       pageStarts = new ArrayList<Integer>();
    private int                      pageIndex;

    private int                      keyWidth;
    private int                      rowHeight;

    public PinyinKeyboard(Context context, int width, int height) {
        super(context, width, height);

        decodingInfo     = new DecodingInfo(context);
        expandedBackground = context.getResources().getDrawable(R.drawable.myspin_chinese_keyboard_predictionlist);
    }

    /**
     * Clears every piece of spelling and candidate state and returns to idle. Moving the selection
     * to its end keeps any composing text as plain committed text instead of a selected range.
     */
    private void resetInput() {
        decodingInfo.mSpellingBuffer.delete(0, decodingInfo.mSpellingBuffer.length());
        decodingInfo.mSpellingDecodedLen = 0;
        decodingInfo.mCursorPos = 0;
        decodingInfo.mSurface = "";
        decodingInfo.mFixedLen = 0;
        decodingInfo.mPinyinDecoded = false;
        decodingInfo.mComposingStr = "";
        decodingInfo.mComposingStrDisplay = "";
        decodingInfo.mActiveCmpsLen = 0;
        decodingInfo.mActiveCmpsDisplayLen = 0;
        decodingInfo.resetCandidates();
        decodingInfo.mImeState = DecodingInfo.ImeState.STATE_IDLE;
        expanded = false;
        mBarPos = 0;
        pageStarts.clear();
        removeFlyin();

        if (mEditText != null) {
            setSelection(mEditText.getSelectionEnd());
        }
    }

    /**
     * Does nothing when chosenKey is not in the current candidate list. A match either commits
     * part of the spelling and leaves the rest composing, or commits everything and loads
     * predictions for the new text.
     */
    private void commitCandidate(String chosenKey, int selectionStart, int selectionEnd) {
        // new chosen text
        String chosenText = chosenKey;

        // find candidate string
        int choice = -1;
        for (int i = 0; i < decodingInfo.mCandidatesList.size(); i++) {
            String s = decodingInfo.mCandidatesList.get(i);

            if (chosenText.equals(s)) {
                choice = i;
                break;
            }
        }
        if (choice >= 0) {
            decodingInfo.chooseDecodingCandidate(choice);

            // Candidates still present outside prediction mode mean only part of the spelling was
            // fixed: the new composing string replaces the old one and stays selected for the next
            // choice.
            if (!decodingInfo.mCandidatesList.isEmpty() && decodingInfo.mImeState != DecodingInfo.ImeState.STATE_PREDICT) {
                String newText = decodingInfo.mComposingStr;
                mEditText.setText(new StringBuffer(mEditText.getText().toString()).replace(selectionStart, selectionEnd, newText).toString());
                setSelectionRange(selectionStart, selectionStart + newText.length());
            } else {
                // prediction mode
                if (DecodingInfo.ImeState.STATE_PREDICT != decodingInfo.mImeState) {
                    // When the decoder has finished, its surface text can be longer than the last
                    // chosen piece, so the whole surface is committed instead.
                    if (chosenText.length() < decodingInfo.mSurface.length()) {
                        chosenText = decodingInfo.mSurface;
                    }
                }
                mEditText.setText(new StringBuffer(mEditText.getText().toString()).replace(selectionStart, selectionEnd, chosenText).toString());
                setSelection(selectionStart + chosenText.length());
                decodingInfo.mImeState = DecodingInfo.ImeState.STATE_PREDICT;

                // fetch new predictions
                int selEnd = mEditText.getSelectionEnd();
                // Predictions are keyed on at most three characters before the cursor; with the
                // cursor at 1 only the first character is used.
                CharSequence lastThreeChars = mEditText.getText().toString().subSequence(Math.max(0, selEnd - 3), selEnd);
                if (lastThreeChars != null) {
                    decodingInfo.resetCandidates();
                    String s = lastThreeChars.toString();
                    if (s != null) {
                        try {
                            decodingInfo.mTotalChoicesNum = decodingInfo.mDecoderService.imGetPredictsNum(s);
                        } catch (RemoteException e) {
                            mBarPos = 0;
                            addFlyin();
                            return;
                        }
                    }
                    decodingInfo.preparePage(0);
                    decodingInfo.mPinyinDecoded = false;
                }
            }
            mBarPos = 0;
            addFlyin();
        }
    }

    /**
     * Collapsing clears the page starts, so the next expand begins again at the first page;
     * mShowFlyin is off while the grid replaces the strip.
     */
    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        mShowFlyin = !expanded;

        if (expanded) {
            if (pageStarts.size() == 0) {
                pageStarts.add(0);
                pageIndex = 0;
            }
            layoutExpandedButtons();
        } else {
            pageStarts.clear();
        }
    }

    /**
     * Fills up to five rows of five width units each. A candidate takes one unit for up to 2
     * characters, two for 3 to 5, three for 6 or more. When a row's units reach five, the word
     * that overflowed is trimmed: lengths 4, 4, 7 give units 2, 2, 3, and the 3 shrinks to 1 so
     * the row totals five.
     */
    private void layoutExpandedButtons() {
        expandedButtons.clear();
        int startX = mKeyboardPadding << 1;
        int startY = mKeyboardPadding * 3 + rowHeight;
        final int NUM_WORDS_PER_ROW = 5;
        final int NUM_ROW = 5;

        // Starts the page from its recorded start index, so pageIndex must refer to an entry in
        // pageStarts.
        int i = pageStarts.get(pageIndex);
        for (int row=0; row<NUM_ROW && i<decodingInfo.mCandidatesList.size(); row++) {
            int widths[] = {1,1,1,1,1};
            int sum=0, j=0;
            for (j=0; j<NUM_WORDS_PER_ROW; j++) {
                if (i+j == decodingInfo.mCandidatesList.size()) {
                    break;
                }
                widths[j] = Math.min(3, decodingInfo.mCandidatesList.get(i+j).length()/3 + 1);
                sum += widths[j];
                if (sum >= NUM_WORDS_PER_ROW) {
                    break;
                }
            }
            while (sum > NUM_WORDS_PER_ROW) {
                widths[j]--;
                sum--;
            }

            int column = 0;
            for (int widthsIndex = 0; column< NUM_WORDS_PER_ROW && i < decodingInfo.mCandidatesList.size(); column++,i++,widthsIndex++) {
                String curWord = decodingInfo.mCandidatesList.get(i);
                // The first candidate of the fifth row is recorded as the next page's start, so
                // that row reappears at the top of the next page. A start is only recorded when a
                // fifth row exists.
                if (row == NUM_ROW-1 && column == 0) {
                    if (pageStarts.size() == pageIndex+1) {
                        pageStarts.add(i);
                    }
                }
                MySpinKeyboardButton btn = new MySpinKeyboardButton(mKeyboardTypeface);
                btn.setBackground(getResources().getColor(R.color.myspin_chinese_prediction_color));
                btn.setText(curWord);
                btn.setFlyinButton(true);
                btn.setSpecialKey(true);
                btn.setTextSize(mTextSize);
                btn.setRightPadding(mButtonPadding);
                btn.setPosition(startX + keyWidth * column, startY + rowHeight * row, rowHeight-2, keyWidth * widths[widthsIndex]-2, true);
                expandedButtons.add(btn);
                // Skips the extra columns a wide word occupies; the loop's own increment adds the
                // last one.
                column = column + widths[widthsIndex] - 1;
            }
        }

        int icon = R.drawable.myspin_chinese_button_up_inactive;
        if (pageIndex > 0) {
            icon = R.drawable.myspin_chinese_button_up;
        }
        upButton.setIcon(BitmapFactory.decodeResource(getResources(), icon));

        icon = R.drawable.myspin_chinese_button_down_inactive;
        // The down arrow looks active only when a next page start has been recorded.
        if (pageStarts.size() > pageIndex+1) {
            icon = R.drawable.myspin_chinese_button_down;
        }
        downButton.setIcon(BitmapFactory.decodeResource(getResources(), icon));

        // The arrow and close buttons go into the same list as the candidates, so the grid draws
        // them and takes their touches.
        expandedButtons.add(closeButton);
        expandedButtons.add(upButton);
        expandedButtons.add(downButton);
    }

    @Override
    public void addFlyin() {
        removeFlyin();
        if (decodingInfo.mCandidatesList.size() == 0) {
            return;
        }

        // With a first row 1000 pixels wide: total 700, padding 40, unit 100 minus 40 = 60, so a
        // two-character candidate needs 160 and about four such candidates fit.
        final int TOTAL_WIDTH    = (int) (mRowsRect[0].width()  * 0.1 * 7);
        final int PADDING_BUTTON = (int) (mRowsRect[0].width()  * 0.04);
        final int MINBUTTONWIDTH = TOTAL_WIDTH / 7 - PADDING_BUTTON;
        
        int totalwidth    = TOTAL_WIDTH;
        int lastposition = expandButton.getPosition().right;
        mShowFlyin = true;

        int i;
        // Stops at the first candidate that does not fit in the remaining width, even if a shorter
        // one comes later, and never shows more than seven.
        for (i = 0; i < Math.min(7, decodingInfo.mCandidatesList.size()); i++) {
            final String TEXT_SHOWN = decodingInfo.mCandidatesList.get(i);
            final int CUR_WIDTH = MINBUTTONWIDTH * TEXT_SHOWN.length() + PADDING_BUTTON;
            if (CUR_WIDTH <= totalwidth) {
                mButtonFlyin = new MySpinKeyboardButton(mKeyboardTypeface);
                mButtonFlyin.setBackground(mBtnBackgroundFlyin.getConstantState().newDrawable());
                mButtonFlyin.setBackgroundPressed(mBtnBackgroundFlyinPressed.getConstantState().newDrawable());
                mButtonFlyin.setText(TEXT_SHOWN);
                mButtonFlyin.setFlyinButton(true);
                mButtonFlyin.setSpecialKey(true);

                totalwidth -= MINBUTTONWIDTH * TEXT_SHOWN.length() + PADDING_BUTTON;

                mButtonFlyin.setPosition(lastposition,
                        mRowsRect[0].bottom,
                        mRowsRect[0].height(),
                        MINBUTTONWIDTH * TEXT_SHOWN.length() + PADDING_BUTTON, true);
                if (i == 0) {
                    // The first candidate is shown pressed because mBarPos is reset to 0, and the
                    // space label commits getCandidate(mBarPos).
                    mButtonFlyin.setButtonPressed(true);
                } else {
                    mButtonFlyin.setButtonPressed(false);
                }

                mButtons.add(mButtonFlyin);
                lastposition = mButtonFlyin.getPosition().right;
            } else {
                break;
            }
        }
        setButtonTextSize();
        
        // add expand button if applicable
        if (i < decodingInfo.mTotalChoicesNum) {
            mButtons.add(expandButton);
        }
    }

    @Override
    public boolean checkForSpecialDelete(int selectionStart, int selectionEnd) {
        boolean ret = false;
        // Deleting during prediction only discards the suggestions; no text is removed.
        if (decodingInfo.mImeState == DecodingInfo.ImeState.STATE_PREDICT) {
            resetInput();
            return true;
        }

        // A non-empty selection while composing means the selected text is the composing string,
        // so delete edits the spelling rather than the field.
        if (decodingInfo.mActiveCmpsLen > 0 && selectionStart != selectionEnd) {
            if (decodingInfo.mCursorPos > 0) {
                // delete Pinyin string
                for (int i = 0; i <decodingInfo.mFixedLen; i++) {
                    if (decodingInfo.mSplStart[i + 2] >= decodingInfo.mCursorPos
                            && decodingInfo.mSplStart[i + 1] < decodingInfo.mCursorPos) {
                        decodingInfo.mPosDelSpl = i;
                        decodingInfo.mCursorPos = decodingInfo.mSplStart[i + 1];
                        decodingInfo.mIsPosInSpl = true;
                        break;
                    }
                }
                // When no segment matched and mPosDelSpl is negative, only the single spelling
                // character before the cursor is deleted.
                if (decodingInfo.mPosDelSpl < 0) {
                    decodingInfo.mPosDelSpl = decodingInfo.mCursorPos - 1;
                    decodingInfo.mCursorPos--;
                    decodingInfo.mIsPosInSpl = false;
                }
            }
            // Passing -1 re-decodes the changed spelling without choosing a candidate.
            decodingInfo.chooseDecodingCandidate(-1);
            String newText = decodingInfo.mComposingStr;
            mEditText.setText(new StringBuffer(mEditText.getText().toString()).replace(selectionStart, selectionEnd, newText).toString());
            setSelectionRange(selectionStart, selectionStart + newText.length());
            addFlyin();
            ret = true;
        } else {
            resetInput();
            ret = false;
        }
        return ret;
    }

   @Override
    public boolean checkForSpecialFunction(String functionText, int selectionStart, int selectionEnd) {
        boolean ret = false;
        
        // This is the label getLabel and getImeText give the enter key; it ends composing or
        // prediction but returns false so the base class also handles it.
        if (functionText.equals("确认")) {
            if (DecodingInfo.ImeState.STATE_INPUT == decodingInfo.mImeState
                    || DecodingInfo.ImeState.STATE_PREDICT == decodingInfo.mImeState)
                resetInput();

        } else if (functionText.equals("中/EN")) {
            // Flipping the static flag changes which arrays getLayout returns, so the layout is
            // regenerated at once.
            chineseEnabled = !chineseEnabled;
            resetInput();
            generateKeyboardLayout();
            ret = true;

        } else if (functionText.equals("选定")) {
            if (decodingInfo.mCandidatesList.size() > 0) {
                String chosenKey = decodingInfo.getCandidate(mBarPos);
                commitCandidate(chosenKey, selectionStart, selectionEnd);
                ret = true;
            } else {
                resetInput();
            }

        } else if (functionText.equals("?!&\n123")) {
            resetInput();

        } else if (functionText.equals("。")) {
            // Commits the highlighted candidate first, then clears all state; it returns false, so
            // the key is not consumed here.
            if (!decodingInfo.mCandidatesList.isEmpty()) {
                String chosenKey = decodingInfo.getCandidate(mBarPos);
                commitCandidate(chosenKey, selectionStart, selectionEnd);
            }
            resetInput();
            setSelection(mEditText.getSelectionEnd());

        } else if (functionText.equals("，")) {
            setSelection(mEditText.getSelectionEnd());
        
        } else if (!functionText.startsWith("*") && chineseEnabled && (mType == 1001 || mType == 1002 || mType == 1003)) {
            // a second apostrophe in a row is not added to the spelling
            if (!functionText.equals("'") || !decodingInfo.mComposingStr.endsWith("'")) {
                String insertKey = functionText;
                insertKey = insertKey.toLowerCase(Locale.US);

                // A new spelling starts when nothing is composing or when prediction mode is
                // active, so typing after a commit does not extend the old spelling.
                boolean needUpdate = (0 == decodingInfo.mActiveCmpsLen) || (decodingInfo.mImeState == DecodingInfo.ImeState.STATE_PREDICT);

                decodingInfo.mImeState = DecodingInfo.ImeState.STATE_INPUT;
                char ch = insertKey.charAt(0);
                if (needUpdate) {
                    decodingInfo.mSpellingBuffer.delete(0, decodingInfo.mSpellingBuffer.length());
                    decodingInfo.mSpellingDecodedLen = 0;
                    decodingInfo.mCursorPos = 0;
                    try {
                        if (decodingInfo.mDecoderService != null) {
                            decodingInfo.mDecoderService.imResetSearch();
                        }
                    } catch (RemoteException e) {
                        Logger.logWarning(DecodingInfo.TAG, "DecodingInfo/" + e.getMessage());
                    }
                }
                // Inserts at mCursorPos rather than appending, which keeps a cursor moved back by
                // a delete in the right place.
                decodingInfo.mSpellingBuffer.insert(decodingInfo.mCursorPos, ch);
                decodingInfo.mCursorPos++;
                decodingInfo.chooseDecodingCandidate(-1);
                String newText = decodingInfo.mComposingStr;
                mEditText.setText(new StringBuilder(mEditText.getText().toString()).replace(selectionStart, selectionEnd, newText).toString());
                setSelectionRange(selectionStart, selectionStart + newText.length());
                mBarPos=0;
            }
            addFlyin();
            // Returns true even when a repeated apostrophe was skipped, so that key is swallowed.
            ret = true;
        }
    
        return ret;
   }

    @Override
    public boolean checkForSpecialKeys(MySpinKeyboardButton key, int row, int pos) {
        String keyText = key.getText();
        boolean ret = false;
        if (keyText.equals("*zhen")) {
            MySpinKeyboardButton enter = mButtons.get(mButtons.size()-1);
            placeKey(chineseEnButton, enter.getPosition().right, enter.getPosition().bottom, row, pos);
            ret = true;
        } else {
            if (keyText.equals("，")) {
                commaButton = key;
            }
        }
        return ret;
    }

    @Override
    public void dismiss() {
        // nothing todo
    }

    @Override
    public String getImeText(int key) {
        return "确认";
    }

    @Override
    public String getLabel(String keyCommand) {
        if (keyCommand.equals("*enter")) {
            return "确认";
        } else if (keyCommand.equals("*space")) {
            return "选定";
        }
        return "";
    }

    @Override
    public String[] getLayout(int keyboardType) {
        String[] layout;
        switch (keyboardType) {
        case 1004 :
            layout = chineseEnabled?digitsLayout:digitsEnLayout;
            break;
        case 1005 :
            layout = chineseEnabled?digitsAltLayout:digitsAltEnLayout;
            break;
        case 1002:
        case 1003 :
            layout = chineseEnabled?pinyinLayout:shiftLayout;
            break;
        default:
            layout = chineseEnabled?pinyinLayout:englishLayout;
        }
        return layout;
    }

    @Override
    public int getResourceId(String flag) {
        int id = 0;
        // Returns 0 for every flag.
        if (flag.equals("*flyinpushed")) {
            id = 0;
        }
        return id;
    }

    @Override
    public void handleButtonEventFlyin(MySpinKeyboardButton key) {
        if (key == null || key.getText() == null) {
            return;
        }

        String keyText = key.getText();
        int selectionStart = mEditText.getSelectionStart();
        int selectionEnd = mEditText.getSelectionEnd();

        if (savedButtons != null) {
            mButtons = savedButtons;
            savedButtons = null;
        }
        if (keyText.equals("*expand")) {
            setExpanded(true);
        } else if (keyText.equals("*close")) {
            setExpanded(false);
        } else if (keyText.equals("*up")) {
            pageIndex = Math.max(0, pageIndex-1);
            setExpanded(true);
        } else if (keyText.equals("*down")) {
            // Before showing the next page, makes sure candidates up to 25 past its start (one
            // full grid of units) are loaded, capped at the decoder's total. With starts 0 and 20,
            // 30 loaded and 60 in total, 45 is needed, so one more decoder page is added at index
            // 30.
            pageIndex++;
            if (pageStarts.size() > pageIndex) {
                int nextEnd = Math.min(pageStarts.get(pageIndex)+25, decodingInfo.mTotalChoicesNum);

                if (decodingInfo.mCandidatesList.size() < nextEnd) {
                    decodingInfo.mPageStart.add(decodingInfo.mCandidatesList.size());
                    decodingInfo.preparePage(decodingInfo.mPageStart.size()-1);
                }
            }
            // Clamps back to the last recorded start, so pressing down on the final page has no
            // effect.
            pageIndex = Math.min(pageStarts.size()-1, pageIndex);
            setExpanded(true);
        } else if (":;,?!".contains(keyText) && (mType == 1001 || mType == 1002 || mType == 1003)) {
            // Replaces the two characters before the selection, through its end, with the
            // punctuation mark and a space; it needs at least two characters before the selection.
            mEditText.setText(new StringBuffer(mEditText.getText().toString()).replace(selectionStart-2,selectionEnd, keyText.substring(0, 1) + " ").toString());
            setSelection(selectionEnd);
            setExpanded(false);
        } else {
            // Any other text is treated as a candidate; a text not in the list leaves the field
            // unchanged but still collapses the grid.
            commitCandidate (keyText, selectionStart, selectionEnd);
            setExpanded(false);
        }
    }

    @Override
    public void hide() {
        resetInput();
        resetEventStates();
        super.hide();
    }

    @Override
    public void languageButtonPressed() {
        KeyboardRegister.getInstance().onLanguageButtonClick();
    }

    @Override
    public void loadLayouts() {
        Resources res = getResources();
        pinyinLayout      = res.getStringArray(R.array.keyboard_zh);
        englishLayout     = res.getStringArray(R.array.keyboard_zh_en);
        shiftLayout       = res.getStringArray(R.array.keyboard_zh_shift);
        digitsLayout      = res.getStringArray(R.array.keyboard_zh_digits);
        digitsEnLayout    = res.getStringArray(R.array.keyboard_zh_digits_en);
        digitsAltLayout   = res.getStringArray(R.array.keyboard_zh_digits_alt);
        digitsAltEnLayout = res.getStringArray(R.array.keyboard_zh_digits_alt_en);
        generateKeyboardLayout();
        invalidate();
    }

    @Override
    public void loadSpecialLabels() {
        chineseEnButton = new MySpinKeyboardButton(mKeyboardTypeface);
        expandButton = new MySpinKeyboardButton(mKeyboardTypeface);
        closeButton  = new MySpinKeyboardButton(mKeyboardTypeface);
        upButton     = new MySpinKeyboardButton(mKeyboardTypeface);
        downButton   = new MySpinKeyboardButton(mKeyboardTypeface);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // switch background and buttons
        Drawable normalKeyboardBackground = this.mBackground;
        ArrayList<MySpinKeyboardButton> normalKeyboardButtons = this.mButtons;
        if (expanded) {
            this.mBackground = expandedBackground;
            this.mButtons = expandedButtons;
        }

        super.onDraw(canvas);

        // switch background and buttons back
        this.mBackground = normalKeyboardBackground;
        this.mButtons = normalKeyboardButtons;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The grid background covers the whole view, not just the candidate area.
        expandedBackground.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Makes the base class hit-test the grid buttons while expanded; the restore after the
        // call is skipped when handleButtonEventFlyin already restored the list.
        savedButtons = mButtons;
        if (expanded) {
            mButtons = expandedButtons;    
        }
        boolean ret = super.onTouchEvent(e);
        if (savedButtons != null) {
            mButtons = savedButtons;
            savedButtons = null;
        }
        return ret;
    }

    @Override
    public void placeArrowKeys() {
        // keyWidth and rowHeight set the cell size used by layoutExpandedButtons, so this must run
        // before the grid is laid out.
        keyWidth = (int) (mScreenWidth * 0.1728763f);
        rowHeight = (int) (mScreenHeight * 0.16509435f);
        int top = mKeyboardPadding * 3;
        int left = mKeyboardPadding << 1;
        // The arrow and close buttons take the column right of five grid cells, reaching to the
        // right edge minus padding.
        int positionX = left + keyWidth * 5;
        int width = (mScreenWidth - mKeyboardPadding) - positionX;
        // Up takes the row-height band ending at middleY, and down takes the band just below it.
        int middleY = (rowHeight + left + mKeyboardHeight) / 2;

        expandButton.setPosition(left, mRowsRect[0].bottom, top, (mKeyboardPadding << 1) + width, false);

        closeButton.setPosition(positionX, top + rowHeight, top, mScreenWidth - mKeyboardPadding, false);

        upButton.setPosition(positionX, middleY, middleY - rowHeight, mScreenWidth - mKeyboardPadding, false);

        downButton.setPosition(positionX, middleY + rowHeight, middleY, mScreenWidth - mKeyboardPadding, false);
    }

    @Override
    public void prepareDrawing() {
        chineseEnButton.fitLabel();
    }

    @Override
    public void removeFlyin() {
        super.removeFlyin();
        if (commaButton != null) {
            // While a spelling is being composed the comma key types the apostrophe used as a
            // syllable separator; with no candidates or during prediction it is the comma again.
            commaButton.setText(decodingInfo.mCandidatesList.isEmpty()?"，":decodingInfo.mImeState == DecodingInfo.ImeState.STATE_PREDICT?"，":"'");
        }
    }

    @Override
    public void setButtonIcon(MySpinKeyboardButton key, int pressed) {
        // A pressed value of 1 selects the active arrow icon and anything else the inactive one;
        // the expand and close icons never change.
        super.setButtonIcon(key, pressed);
        int id = 0;
        String txt = key.getText();
        if (txt.equals("*up")) {
            id = (pressed == 1)?R.drawable.myspin_chinese_button_up:R.drawable.myspin_chinese_button_up_inactive;
        } else if (txt.equals("*down")) {
            id = (pressed == 1)?R.drawable.myspin_chinese_button_down:R.drawable.myspin_chinese_button_down_inactive;
        } else if (txt.equals("*expand")) {
            id = R.drawable.myspin_chinese_icon_button_expand;
        } else if (txt.equals("*close")) {
            id = R.drawable.myspin_chinese_icon_button_close;
        }
        if (id != 0)
            key.setIcon(BitmapFactory.decodeResource(getResources(), id));
    }

    @Override
    public void setButtonResources() {
        // These labels are the texts the dispatch methods compare against, so renaming one here
        // needs the same change in those comparisons.
        super.setButtonResources();
        configureButton(chineseEnButton, "中/EN",       true,  false, -1);
        configureButton(expandButton,    "*expand",     true,  true,   0);
        configureButton(closeButton,     "*close",      true,  true,   0);
        configureButton(upButton,        "*up",         true,  true,   1);
        configureButton(downButton,      "*down",       true,  true,   1);
    }

    @Override
    public void setType(int type) {
        // decodingInfo is assigned only after the superclass constructor returns, so a call made
        // before then finds it null and skips the reset.
        if(decodingInfo!=null) {
            resetInput();
        }
        super.setType(type);
    }

    @Override
    public void show() {
        resetInput();
        super.show();
        resetBaseButtonsText();
        // setType resets the input once more after the base show.
        setType(1002);
    }
}
