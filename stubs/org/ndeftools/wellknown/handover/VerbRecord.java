// Stand-in for ndeftools (org.ndeftools.wellknown.handover.VerbRecord): the app names it only in an
// uncalled verb check, so it is a plain holder of a verb id and Message never makes one.
package org.ndeftools.wellknown.handover;

public class VerbRecord {
    /**
     * The verb id value is not in the tree; 1 is this stand-in's own.
     */
    public static final int NFC_to_Print = 1;

    private final int verbId;

    public VerbRecord(int verbId) {
        this.verbId = verbId;
    }

    public int getVerbId() {
        return verbId;
    }
}
