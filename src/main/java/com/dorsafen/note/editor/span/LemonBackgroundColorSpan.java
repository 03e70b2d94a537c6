/*
 * Background-colour span that reports its LemonSpanType and can give its colour as an RGB hex
 * string.
 */
package com.dorsafen.note.editor.span;

import android.text.style.BackgroundColorSpan;

/**
 * @Description: 背景色
 */
public class LemonBackgroundColorSpan extends BackgroundColorSpan implements LemonSpan {

    public LemonBackgroundColorSpan(int color) {
        super(color);
    }

    public LemonSpanType getType() {
        return LemonSpanType.BACKGROUND_COLOR;
    }

    /**
     * Alpha is masked off and the result is zero-padded to six digits, so 0x800000FF gives
     * "#0000FF".
     */
    public String getColorHex() {
        return String.format("#%06X", 0xFFFFFF & getBackgroundColor());
    }
}
