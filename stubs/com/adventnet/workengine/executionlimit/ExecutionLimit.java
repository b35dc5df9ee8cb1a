// Stand-in for the platform's execution-limit (billing credit) service: no credits are bought
// here, so every request for credit is refused and nothing is ever charged or persisted.
package com.adventnet.workengine.executionlimit;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ExecutionLimit {

    private static final Logger LOGGER = Logger.getLogger(ExecutionLimit.class.getName());

    /**
     * Reserves count units of the given task type; true means the limit is reached (no credit
     * left), as it always is without purchased credits.
     */
    public boolean checkAndIncrementTaskLimit(int taskType, int count) {
        LOGGER.log(Level.INFO, "task type {0}: {1} units asked, no credit left", new Object[] { taskType, count });
        return true;
    }

    /** Saves the units reserved; none ever are. */
    public void persistTaskExecLimit() {
    }
}
