/*
 * Each flag defaults to true, so a caller clears only the behaviours it wants off.
 */
package com.ralnevan.android;

/**
 * How the web dialog loads a page: shown at once, modal, with the 10 s timeout, with a spinner.
 */
public class WebDialogOptions {
    public boolean showOnLoad = true;
    public boolean modal = true;
    public boolean timeoutEnabled = true;
    public boolean spinnerVisible = true;
}
