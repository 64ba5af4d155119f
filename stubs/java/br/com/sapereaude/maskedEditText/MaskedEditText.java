/*
 * Stand-in for br.com.sapereaude:maskededittext (not served): the redeem dialog's code field. An
 * EditText whose raw text is what was typed without the mask's separators (anything that is not a
 * letter or a digit).
 */
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskedEditText extends AppCompatEditText {

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getRawText() {
        CharSequence text = getText();
        StringBuilder raw = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (Character.isLetterOrDigit(c)) raw.append(c);
            }
        }
        return raw.toString();
    }
}
