/*
 * Checked exception with an optional message; callers must declare or catch it.
 */
package uk.co.elbevia.wcc2018;

public class SetupInitialPlayersException extends Exception {

    public SetupInitialPlayersException() {
    }

    public SetupInitialPlayersException(String msg) {
        super(msg);
    }
}
