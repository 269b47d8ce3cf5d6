// Stand-in of Corpse's Death: one recorded death.
package de.maxhenkel.corpse.corelib.death;

import java.util.UUID;

public class Death {
    private final UUID id = UUID.randomUUID();
    private final String cause;

    Death(String cause) { this.cause = cause; }

    public UUID getId() { return id; }
    @Override public String toString() { return cause; }
}
