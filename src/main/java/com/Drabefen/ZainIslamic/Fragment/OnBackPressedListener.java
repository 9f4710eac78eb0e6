package com.Drabefen.ZainIslamic.Fragment;

/**
 * Fragments that handle back themselves register one through
 * MainActivity.setOnBackPressedListener.
 */
public interface OnBackPressedListener {
    /**
     * does the back operation for the given Fragment that use this
     */
    public void doBack();
}
