/*
 * Named group of items with enabled and visible flags; items starts with capacity one.
 */
package unnamed;

import java.util.Vector;

public final class EntryGroup {
    boolean enabled;
    public Vector items = new Vector(1);
    public String name;
    public boolean visible;

    EntryGroup() {
    }
}
