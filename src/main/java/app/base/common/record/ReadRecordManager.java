/*
 * Holds one process-wide set of entry ids. markRead adds an id and isRead checks for it, and
 * ArticleAdapter asks isRead each time it binds a row's read mark.
 */
package app.base.common.record;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the entries read, kept in memory for the app's run.
 */
public class ReadRecordManager {

    private static final ReadRecordManager INSTANCE = new ReadRecordManager();

    /**
     * Marking an id twice changes nothing, and no method removes an id.
     */
    private final Set<String> readIds = new HashSet<>();

    public static ReadRecordManager getInstance() {
        return INSTANCE;
    }

    public void markRead(String id) {
        readIds.add(id);
    }

    public boolean isRead(String id) {
        return readIds.contains(id);
    }
}
