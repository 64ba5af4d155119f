/*
 * Inflates a fixed preview view for leanback rows. Its text is set once when the holder is
 * created, and binding does nothing, so every item shows the same string.
 */
package com.garlano.mytunertv.presenters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.garlano.mytunertv.R

class TvPreviewPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val view: View = LayoutInflater.from(parent?.context).inflate(
            R.layout.tv_preview_view,
            parent,
            false
        )

         // The text is set here rather than in onBindViewHolder, so recycled holders keep it.
         view.findViewById<TextView>(R.id.previewText).text = parent?.context?.getString(R.string.song_preview_text)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // No-op
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        // No-op
    }
}
