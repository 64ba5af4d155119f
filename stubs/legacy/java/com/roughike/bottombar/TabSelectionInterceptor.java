// Stand-in for BottomBar (a tab bar library, not served): see BottomBar.java.
package com.roughike.bottombar;

public interface TabSelectionInterceptor {
    boolean shouldInterceptTabSelection(int oldTabId, int newTabId);
}
