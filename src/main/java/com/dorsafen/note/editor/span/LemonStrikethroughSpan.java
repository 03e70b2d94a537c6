/*
 * Strikethrough span that reports LemonSpanType.STRIKETHROUGH through the LemonSpan interface.
 */
package com.dorsafen.note.editor.span;

import android.text.style.StrikethroughSpan;

/**
 * @Description: 删除
 */
public class LemonStrikethroughSpan extends StrikethroughSpan implements LemonSpan {

    @Override
    public LemonSpanType getType() {
        return LemonSpanType.STRIKETHROUGH;
    }
}
