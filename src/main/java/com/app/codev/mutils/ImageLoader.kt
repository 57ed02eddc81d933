/*
 * Loads an image URL into an ImageView with Glide, using the view's own context.
 */
package com.app.codev.mutils

import android.widget.ImageView
import com.bumptech.glide.Glide

class ImageLoader {

    companion object {
        fun load(url: String, imageView: ImageView) {
            Glide.with(imageView.context).load(url).into(imageView)
        }
    }
}
