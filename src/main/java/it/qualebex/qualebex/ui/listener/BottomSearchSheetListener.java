/*
 * A single callback that takes the chosen row's value as a string.
 */
package it.qualebex.qualebex.ui.listener;

/**
 * Receives the row picked in a BottomSearchSheetDialog.
 */
public interface BottomSearchSheetListener {
    void onSearchResult(String value);
}
