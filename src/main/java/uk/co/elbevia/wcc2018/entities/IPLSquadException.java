/*
 * Checked exception that saveTeam logs to Crashlytics when a squad has no players.
 */
package uk.co.elbevia.wcc2018.entities;

public class IPLSquadException extends Exception {

    public IPLSquadException() {
        super();
    }

    public IPLSquadException(String message) {
        super(message);
    }

}
