package net.brasatia.touchone.nimbus.model;

/**
 * This enumeration type is to define all available <b>Special Keys</b>, which is also called
 * <b>Gate Keys</b>.
 */
public enum SpecialKey {
  /**
   *  Key of <b>CLOSE</b> signifies closing the keyboard.
   */
  CLOSE,

  /**
   * Key of <b>BACK_SPACE</b> signifies deleting an character or a word.
   */
  BACK_SPACE,

  /**
   * Key of <b>SHIFT</b> signifies switching the state of shift key.
   *
   */
  SHIFT,

  /**
   * Key of <b>NEW_LINE</b> signifies starting a new line.
   */
  NEW_LINE
}
