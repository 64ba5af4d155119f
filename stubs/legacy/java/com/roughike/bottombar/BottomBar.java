// Stand-in for BottomBar (a tab bar library, not served): a row of text tabs read from an XML of
// <tab id title/> items; selecting one tells the listeners, unless the interceptor stops it.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    private static final String ANDROID_NS = null;

    private final List<TextView> mTabs = new ArrayList<>();
    private int mCurrentPosition = -1;
    private int mDefaultTabId = View.NO_ID;
    private OnTabSelectListener mSelectListener;
    private OnTabReselectListener mReselectListener;
    private TabSelectionInterceptor mInterceptor;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        // Unlike BottomBar, which can take its tabs XML from a layout attribute, this stub ignores
        // attrs, so tabs appear only after setItems.
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(int xmlRes) {
        removeAllViews();
        mTabs.clear();
        try (XmlResourceParser parser = getResources().getXml(xmlRes)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    // Only the id and title are read; icons and the other tab attributes BottomBar
                    // uses are ignored, so each tab is plain centred text.
                    addTab(parser.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID),
                            parser.getAttributeResourceValue(ANDROID_NS, "title", 0));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad tab XML", e);
        }
        int start = Math.max(0, findPosition(mDefaultTabId));
        if (!mTabs.isEmpty()) {
            select(start, false);
        }
    }

    private void addTab(int id, int titleRes) {
        TextView tab = new TextView(getContext());
        tab.setId(id);
        tab.setText(titleRes != 0 ? getResources().getString(titleRes) : "");
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(8, 16, 8, 16);
        final int position = mTabs.size();
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position, true);
            }
        });
        mTabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private int findPosition(int tabId) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (mTabs.get(i).getId() == tabId) {
                return i;
            }
        }
        return -1;
    }

    private void select(int position, boolean notify) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        int newId = mTabs.get(position).getId();
        if (position == mCurrentPosition) {
            if (notify && mReselectListener != null) {
                mReselectListener.onTabReSelected(newId);
            }
            return;
        }
        if (notify && mInterceptor != null && mCurrentPosition >= 0
                && mInterceptor.shouldInterceptTabSelection(getCurrentTabId(), newId)) {
            return;
        }
        mCurrentPosition = position;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == position);
        }
        if (notify && mSelectListener != null) {
            mSelectListener.onTabSelected(newId);
        }
    }

    public void setDefaultTab(int tabId) {
        mDefaultTabId = tabId;
        int position = findPosition(tabId);
        if (position >= 0) {
            select(position, false);
        }
    }

    public void selectTabAtPosition(int position) {
        select(position, true);
    }

    public int getCurrentTabPosition() {
        return mCurrentPosition;
    }

    public int getCurrentTabId() {
        return mCurrentPosition >= 0 ? mTabs.get(mCurrentPosition).getId() : View.NO_ID;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        setOnTabSelectListener(listener, true);
    }

    /** With shouldFireInitially, the listener hears the tab that is selected now. */
    public void setOnTabSelectListener(OnTabSelectListener listener, boolean shouldFireInitially) {
        mSelectListener = listener;
        if (shouldFireInitially && listener != null && mCurrentPosition >= 0) {
            listener.onTabSelected(getCurrentTabId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        mReselectListener = listener;
    }

    public void setTabSelectionInterceptor(TabSelectionInterceptor interceptor) {
        mInterceptor = interceptor;
    }
}
