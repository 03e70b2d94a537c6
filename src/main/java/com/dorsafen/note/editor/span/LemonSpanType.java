/*
 * Lists the editor's span kinds, each paired with a string name; toString returns that name and
 * fromString maps a name back to its constant, giving NONE for any unknown input.
 */
package com.dorsafen.note.editor.span;

import java.util.HashMap;
import java.util.Map;

public enum LemonSpanType{
    NONE ("none"),
    BOLD ("bold"),
    ITALIC ("italic"),
    STRIKETHROUGH ("strikethrough"),
    UNDERLINE ("underline"),
    CODE ("code"),
    FOREGROUND_COLOR ("foregroundColor"),
    BACKGROUND_COLOR ("backgroundColor");

    private final String name;
    LemonSpanType(final String name) {
        this.name = name;
    }
    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Keyed by each constant's toString; a new constant needs an entry here, or fromString returns
     * NONE for it.
     */
    static final Map<String, LemonSpanType> ValueMap = new HashMap<String, LemonSpanType>() {{
        put(NONE.toString(), NONE);
        put(BOLD.toString(), BOLD);
        put(ITALIC.toString(), ITALIC);
        put(STRIKETHROUGH.toString(), STRIKETHROUGH);
        put(UNDERLINE.toString(), UNDERLINE);
        put(CODE.toString(), CODE);
        put(FOREGROUND_COLOR.toString(), FOREGROUND_COLOR);
        put(BACKGROUND_COLOR.toString(), BACKGROUND_COLOR);
    }};

    /**
     * The lookup is case-sensitive, so "Bold" gives NONE, and null also gives NONE because no null
     * key is stored.
     */
    public static LemonSpanType fromString(String name) {
        if (ValueMap.containsKey(name)) {
            return ValueMap.get(name);
        } else {
            return NONE;
        }
    }
}
