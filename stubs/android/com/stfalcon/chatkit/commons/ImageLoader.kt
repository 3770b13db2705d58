// Stand-in for ChatKit's image loader callback (ChatKit is not served here).
package com.stfalcon.chatkit.commons

import android.widget.ImageView

interface ImageLoader {
    fun loadImage(imageView: ImageView?, url: String?)
}
