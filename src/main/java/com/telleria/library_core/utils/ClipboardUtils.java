package com.telleria.library_core.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.telleria.library_core.LibraryCoreAPI;

/**
 * 剪贴板工具 / clipboard helpers
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    /**
     * 复制文本 / puts the text on the clipboard
     */
    public static void copyText(CharSequence text) {
        getManager().setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 读取文本 / the clip's text as a String, null when the clipboard is empty
     */
    public static CharSequence getText() {
        ClipData clip = getManager().getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return null;
        CharSequence text = clip.getItemAt(0).coerceToText(LibraryCoreAPI.getContext());
        return StringUtils.isEmpty(text) ? null : text.toString();
    }

    private static ClipboardManager getManager() {
        return (ClipboardManager) LibraryCoreAPI.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
