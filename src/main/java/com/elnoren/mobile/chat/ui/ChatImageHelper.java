package com.elnoren.mobile.chat.ui;

import com.fanzhou.image.loader.ImageLoader;

import java.io.File;

/**
 * Saves a chat's image to a file, unless it was saved there before.
 */
class ChatImageHelper {

    void saveImage(String imageUrl, String savePath) {
        ImageLoader.getInstance().loadImage(imageUrl, new SaveBitmapListener(this, new File(savePath).exists(), savePath));
    }
}
