/*
 * Web view preference whose URL gets the device locale filled into its format placeholder,
 * URL-encoded as UTF-8, with a title always drawn dark grey in medium sans-serif.
 */
package com.garlano.mytunerlib.preference.support_dialog

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

import com.garlano.mytunerlib.preference.webview.WebViewPreference

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import androidx.preference.PreferenceViewHolder

import com.garlano.itunerpro.R

class SupportPreference(context: Context, attrs: AttributeSet) : WebViewPreference(context, attrs) {

    init {
        // Falls back to en_US if the encoding is rejected; a null URL formats to an empty string.
        val language = try {
            URLEncoder.encode(context.resources.configuration.locale.toString(), "utf-8")
        } catch (e: UnsupportedEncodingException) {
            "en_US"
        }
        // The url holds a format placeholder for the locale
        url = String.format(url ?: "", language)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val title = holder.findViewById(android.R.id.title)
        if (title is TextView) {
            title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
            // Unlike the sibling preferences, there is no enabled check here.
            title.setTextColor(context.resources.getColor(R.color.text_dark_grey))
        }
    }

}
