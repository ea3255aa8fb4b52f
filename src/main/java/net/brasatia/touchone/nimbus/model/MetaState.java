package net.brasatia.touchone.nimbus.model;

/**
 * This enumeration type is to define the <b>Meta State</b> of <b>Shift Gate Key</b>.
 */
public enum MetaState {
    /**
     * Shift states in declared order: off, on, then caps locked.
     */
    META_SHIFT_OFF,
    META_SHIFT_ON,
    META_CAP_LOCKED
}
