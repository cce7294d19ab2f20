/*
 * Holds a player uuid with batting and bowling integer values.
 */
package uk.co.elbevia.wcc2018.entities;

import java.util.UUID;

public class PlayerBoost {

    private UUID playerUuid;
    private int batting;
    private int bowling;

}
