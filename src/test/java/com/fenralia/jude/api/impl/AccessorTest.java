/*
 * Base for accessor tests: each test gets its own temporary folder for project files, and a
 * project left open is closed afterwards.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

public abstract class AccessorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * One instance is shared by all tests, which is why the closing step after each test matters.
     */
    protected final ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();

    protected String path(String name) {
        return folder.getRoot() + "/" + name;
    }

    @After
    public void closeProject() {
        if (accessor.hasProject()) {
            accessor.close();
        }
    }
}
