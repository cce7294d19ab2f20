package uk.co.elbevia.wcc2018;

/**
 * Checked exception for a squad choice that is refused, carrying the reason.
 */
public class SquadChoiceException extends Exception {

    public SquadChoiceException(String msg) {
        super(msg);
    }
}
