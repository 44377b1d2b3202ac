package com.alviro.sdk;

/**
 * Constants defining available reload animations
 */
public enum AdView$ReloadAnimation {
    /**
     * Each constant carries a lowercase name string, separate from the enum constant name,
     * returned by getName.
     */
    CROSSFADE("crossfade"),
    SLIDE_FROM_LEFT_TO_RIGHT("slide_from_left_to_right"),
    SLIDE_FROM_TOP_TO_BOTTOM("slide_from_top_to_bottom");

    private String name;

    private AdView$ReloadAnimation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
