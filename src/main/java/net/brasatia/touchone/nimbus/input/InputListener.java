/*
 * Declares the key events a keyboard mode handles: letters, digits, space, symbols, backspace,
 * shift, candidate choice and reset.
 */
package net.brasatia.touchone.nimbus.input;

/**
 * Handles the input for the keyboard.
 *
 */
public interface InputListener {
    void reset();

    void inputChar(char c);

    void inputDigit(int code);

    void commitCandidate(String text);

    void onSpace();

    void commitCodePoint(int code);

    void onBackspace();

    void toggleShift();

    void showExpandedCandidates();
}
