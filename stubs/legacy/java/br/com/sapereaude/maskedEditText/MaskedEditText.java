/* Stand-in for MaskedEditText (not served): the promo-code field is a plain text field here; no input mask is applied. */
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaskedEditText extends EditText {
    public MaskedEditText(Context context) { super(context); }
    public MaskedEditText(Context context, AttributeSet attrs) { super(context, attrs); }
}
