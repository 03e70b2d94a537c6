/*
 * Italic style span that identifies itself as LemonSpanType.ITALIC through the LemonSpan
 * interface.
 */
package com.dorsafen.note.editor.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * @Description: 斜体
 */
public class LemonItalicSpan extends StyleSpan implements LemonSpan {

    public LemonItalicSpan() {
        super(Typeface.ITALIC);
    }

    @Override
    public LemonSpanType getType() {
        return LemonSpanType.ITALIC;
    }
}
