/*
 * Bold style span that identifies itself as LemonSpanType.BOLD through the LemonSpan interface.
 */
package com.dorsafen.note.editor.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * @Description: 加粗
 */
public class LemonBoldSpan extends StyleSpan implements LemonSpan {

    public LemonBoldSpan() {
        super(Typeface.BOLD);
    }

    @Override
    public LemonSpanType getType() {
        return LemonSpanType.BOLD;
    }
}
