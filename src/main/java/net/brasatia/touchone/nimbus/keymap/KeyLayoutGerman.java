/*
 * Gives each of eight keys the letters it offers in German, read by index through letterAt and
 * counted by letterCount.
 */
package net.brasatia.touchone.nimbus.keymap;

public enum KeyLayoutGerman implements KeyLayout {
    KEY_0(new char[] { }),
    KEY_1(new char[] { 'd', 'e', 'f' }),
    KEY_2(new char[] { 'g', 'h', 'i' }),
    KEY_3(new char[] {  }),
    KEY_4(new char[] { 'w', 'x', 'y', 'z' }),
    KEY_5(new char[] {  }),
    KEY_6(new char[] {  }),
    KEY_7(new char[] { 'j', 'k', 'l' });

    private final char[] letters;

    KeyLayoutGerman(char[] letters) {
        this.letters = letters;
    }

    /**
     * Valid indexes run from 0 to letterCount() - 1; KEY_0, KEY_3, KEY_5 and KEY_6 hold no
     * letters, so any index on them throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public char letterAt(int index) {
        return letters[index];
    }

    @Override
    public int letterCount() {
        return letters.length;
    }
}
