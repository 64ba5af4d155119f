/*
 * A settings row that opens a dialog with a fixed layout and no title or negative button, carrying
 * a url read from its XML attributes.
 */
package com.garlano.mytunerlib.preference.webview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.DialogPreference
import androidx.preference.PreferenceViewHolder
import com.garlano.itunerpro.R

open class WebViewPreference(context: Context, attrs: AttributeSet) : DialogPreference(context, attrs) {
    var url: String? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.WebViewPreference)
        // Reads the first attribute of the WebViewPreference styleable; url stays null when the
        // XML omits it.
        url = a.getString(0)
        a.recycle()

        dialogLayoutResource = R.layout.webviewpreference_layout

        // Null title and negative text make the dialog show neither.
        dialogTitle = null
        negativeButtonText = null
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(android.R.id.title) as? TextView)?.apply {
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            setTextColor(this@WebViewPreference.context.resources.getColor(R.color.text_dark_grey))
        }
    }
}
