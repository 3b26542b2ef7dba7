/*
 * Three initialization sync modes; entries is built from values(), so it follows declaration
 * order.
 */
package runtime;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InitializationSyncMode {
    SYNCHRONIZED,

    PUBLICATION,

    NONE;
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
