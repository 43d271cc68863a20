package net.sacredlabyrinth.Phaed.PreciousStones.field;

/** Stand-in for PreciousStones' field flags: only the one that matches every field. */
public enum FieldFlag {
    ALL
}
