/* Stand-in for the Pinyin input method engine (the AOSP PinyinIME decoder, a native engine not served): no decoder runs here, so the spelling typed so far is the text composed and no candidates are offered. */
package com.android.inputmethod.pinyin;

import android.os.RemoteException;

public interface IPinyinDecoderService {
    int imGetPredictsNum(String history) throws RemoteException;
    void imResetSearch() throws RemoteException;
}
