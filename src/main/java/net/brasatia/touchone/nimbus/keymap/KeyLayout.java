/*
 * Gives a letter by index and the number of letters available.
 */
package net.brasatia.touchone.nimbus.keymap;

public interface KeyLayout {
    char letterAt(int index);
    int letterCount();
}
