/*
 * Gives chatkit an image loader whose loadImage leaves every view untouched.
 */
package com.weldato.salve.ui.chatroom

import android.widget.ImageView
import com.stfalcon.chatkit.commons.ImageLoader

internal object NoOpImageLoader : ImageLoader {
    override fun loadImage(imageView: ImageView?, url: String?) {
    }
}
