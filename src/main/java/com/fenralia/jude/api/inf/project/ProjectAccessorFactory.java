/*
 * Hands every caller the same ProjectAccessorImpl, created once when the class is initialized.
 */
package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.impl.ProjectAccessorImpl;

/** ProjectAccessor を取得するためのファクトリです。 */
public class ProjectAccessorFactory {
    private static final ProjectAccessor ACCESSOR = new ProjectAccessorImpl();

    /** アプリケーション全体で一つの ProjectAccessor を取得します。 */
    public static ProjectAccessor getProjectAccessor() {
        return ACCESSOR;
    }
}
