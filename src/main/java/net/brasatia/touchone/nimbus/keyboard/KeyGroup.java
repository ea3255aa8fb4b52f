/*
 * Eight key groups, each pairing a numeric group id with a fixed table of 12 character slots,
 * where '\0' marks an empty slot; MainKeyboard picks a group by the ordinal of the touched sector
 * and reads a slot with charAt.
 */
package net.brasatia.touchone.nimbus.keyboard;

public enum KeyGroup {
    ABC(0, 'a', 'b', 'b', 'c', 'c', '\0', '\0', '\0', '\0', '\0', '\0', 'a'),
    DEF(1, 'e', '\0', 'f', 'f', '\0', '\0', '\0', '\0', '\0', 'd', 'd', '\0'),
    GHI(2, 'i', 'i', '\0', '\0', '\0', '\0', '\0', '\0', 'g', 'g', 'h', 'h'),
    MNO(3, 'o', '\0', '\0', '\0', '\0', '\0', 'm', 'm', '\0', 'n', '\0', 'o'),
    WXYZ(4, '\0', '\0', '\0', '\0', '\0', 'z', 'z', 'y', 'x', 'w', 'w', 'w'),
    TUV(5, '\0', '\0', '\0', 'v', 'v', '\0', 'u', '\0', 't', 't', '\0', '\0'),
    PQRS(6, '\0', '\0', 's', 's', 'r', 'q', 'p', 'p', '\0', '\0', '\0', '\0'),
    JKL(7, 'l', 'l', '\0', 'k', '\0', 'j', 'j', '\0', '\0', '\0', '\0', '\0');

    private final int groupId;
    private final char[] letters = new char[12];

    /**
     * Copies exactly the first 12 varargs, so a constant with fewer than 12 characters fails at
     * class initialization and any extras are ignored.
     */
    KeyGroup(int groupId, char... letters) {
        this.groupId = groupId;
        for (int i = 0; i < 12; ++i) {
            this.letters[i] = letters[i];
        }
    }

    public char charAt(int index) {
        return letters[index];
    }

    public int getGroupId() {
        return groupId;
    }
}
