package net.brasatia.touchone.nimbus.model;

/**
 * This enumeration type is to define all available <b>IMPLEMENTED</b> languages.
 */
public enum Language {
    /**
     * Mirrors DatabaseManager.Language, which is a separate type with the same constants.
     */
    ENGLISH,
    FRENCH,
    GERMAN,
    ITALIAN,
    PORTUGUESE,
    SPANISH,
    CHINESE
}
