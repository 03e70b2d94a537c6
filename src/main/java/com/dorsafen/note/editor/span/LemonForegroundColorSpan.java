/*
 * Text-colour span that reports its LemonSpanType and can give its colour as an RGB hex string.
 */
package com.dorsafen.note.editor.span;

import android.text.style.ForegroundColorSpan;

/**
 * @Description: 前景色（文字颜色）
 */
public class LemonForegroundColorSpan extends ForegroundColorSpan implements LemonSpan {

    public LemonForegroundColorSpan(int color) {
        super(color);
    }

    public LemonSpanType getType() {
        return LemonSpanType.FOREGROUND_COLOR;
    }

    /**
     * Only the low 24 bits are kept, so 0xFF00FF00 gives "#00FF00" and any alpha is lost.
     */
    public String getColorHex() {
        return String.format("#%06X", 0xFFFFFF & getForegroundColor());
    }
}
