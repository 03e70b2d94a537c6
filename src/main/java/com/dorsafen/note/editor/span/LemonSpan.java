/*
 * Common contract by which each editor span reports its LemonSpanType.
 */
package com.dorsafen.note.editor.span;

public interface LemonSpan {
    
    LemonSpanType getType();
}
