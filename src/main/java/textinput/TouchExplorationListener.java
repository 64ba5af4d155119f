/*
 * Adjusts the accessibility of a TextInputLayout's end-icon button when touch exploration is
 * turned on or off. On each change it reaches the layout and its button through the delegate. If
 * the layout's edit text, cast to AutoCompleteTextView, exists and has no key listener, the
 * button's importance for accessibility is set from the new state. equals and hashCode defer to
 * the delegate, so two listeners wrapping the same delegate compare equal.
 */
package textinput;

import android.text.method.KeyListener;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textfield.b_2$h;

import java.util.WeakHashMap;

import viewcompat.ViewAnimatorCompat;
import viewcompat.ViewCompatUtil;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {

    public final EndIconDelegate delegate;

    public TouchExplorationListener(EndIconDelegate delegate) {
        this.delegate = delegate;
    }

    @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean enabled) {
        // The delegate is cast to the concrete type that holds the layout and button, so any other
        // EndIconDelegate implementation fails here with a ClassCastException.
        b_2$h endIconDelegate = (b_2$h) this.delegate;
        TextInputLayout textInputLayout = endIconDelegate.this$0.a;
        if (textInputLayout != null) {
            // A layout without an edit text skips the update; an edit text that is not an
            // AutoCompleteTextView fails the cast.
            TextView autoCompleteTextView = (AutoCompleteTextView) textInputLayout.getEditText();
            if (autoCompleteTextView != null) {
                KeyListener keyListener = autoCompleteTextView.getKeyListener();
                // Only a field that takes no key input has its icon's accessibility changed; an
                // editable field is left as it is.
                if (keyListener == null) {
                    CheckableImageButton checkableImageButton = endIconDelegate.this$0.c;
                    // 2 hides the icon from accessibility services, 1 exposes it
                    int importance = enabled ? 2 : 1;
                    WeakHashMap<View, ViewAnimatorCompat> viewAnimators = ViewCompatUtil.viewAnimators;
                    ViewCompatUtil.AccessibilityImpl.setImportantForAccessibility(checkableImageButton, importance);
                }
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality follows the wrapped delegate, matching hashCode below, so equal listeners
        // always share a hash.
        return obj instanceof TouchExplorationListener
                && delegate.equals(((TouchExplorationListener) obj).delegate);
    }

    @Override
    public final int hashCode() {
        return delegate.hashCode();
    }
}
