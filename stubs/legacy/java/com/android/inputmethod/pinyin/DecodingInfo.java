/* Stand-in for the Pinyin input method engine (the AOSP PinyinIME decoder, a native engine not served): no decoder runs here, so the spelling typed so far is the text composed and no candidates are offered. */
package com.android.inputmethod.pinyin;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DecodingInfo {
    public static final String TAG = "DecodingInfo";

    public enum ImeState { STATE_IDLE, STATE_INPUT, STATE_PREDICT }

    public ImeState mImeState = ImeState.STATE_IDLE;
    public final StringBuffer mSpellingBuffer = new StringBuffer();
    public int mSpellingDecodedLen;
    public int mCursorPos;
    public int mFixedLen;
    public int mActiveCmpsLen;
    public int mActiveCmpsDisplayLen;
    public int mPosDelSpl = -1;
    public int mTotalChoicesNum;
    public boolean mPinyinDecoded;
    public boolean mIsPosInSpl;
    public String mSurface = "";
    public String mComposingStr = "";
    public String mComposingStrDisplay = "";
    public int[] mSplStart = new int[2];
    public final List<String> mCandidatesList = new ArrayList<>();
    public final Vector<Integer> mPageStart = new Vector<>();
    /** No decoder engine here. */
    public IPinyinDecoderService mDecoderService;

    public DecodingInfo(Context context) {
        resetCandidates();
    }

    public void resetCandidates() {
        mCandidatesList.clear();
        mTotalChoicesNum = 0;
        mPageStart.clear();
        mPageStart.add(0);
    }

    /** The spelling up to now is composed as it is typed; a deletion at mPosDelSpl is applied first. */
    public void chooseDecodingCandidate(int candId) {
        if (mPosDelSpl >= 0 && mPosDelSpl < mSpellingBuffer.length()) {
            mSpellingBuffer.deleteCharAt(mPosDelSpl);
            mPosDelSpl = -1;
        }
        mCursorPos = Math.min(mCursorPos, mSpellingBuffer.length());
        mComposingStr = mSpellingBuffer.toString();
        mComposingStrDisplay = mComposingStr;
        mSurface = mComposingStr;
        mActiveCmpsLen = mComposingStr.length();
        mActiveCmpsDisplayLen = mActiveCmpsLen;
        mSpellingDecodedLen = mActiveCmpsLen;
        mFixedLen = 0;
        mSplStart = new int[]{0, 0};
        mPinyinDecoded = true;
        resetCandidates();
    }

    public String getCandidate(int candId) {
        return candId >= 0 && candId < mCandidatesList.size() ? mCandidatesList.get(candId) : null;
    }

    /** Without a decoder there is no page of candidates to fetch. */
    public boolean preparePage(int pageNo) {
        return false;
    }
}
