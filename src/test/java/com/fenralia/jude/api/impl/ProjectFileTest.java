/*
 * Tests the project lifecycle of the accessor inherited from AccessorTest. It creates, saves,
 * closes and reopens project files and streams, names the root model, searches elements, and
 * checks the exceptions raised for missing, incompatible or locked files and for calls made with
 * no project open. Each test drives the accessor through a fixed order of calls. It then asserts
 * on the state left behind: the current project, its path, its lock file and the events delivered
 * to listeners.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.exception.NonCompatibleException;
import com.fenralia.jude.api.inf.exception.ProjectLockedException;
import com.fenralia.jude.api.inf.exception.ProjectNotFoundException;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.project.ProjectEventListener;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class ProjectFileTest extends AccessorTest {
    @Test
    public void createSaveCloseOpenFindsTheSameRoot() throws Throwable {
        // Records callbacks in arrival order so the final assertion checks the exact sequence. The
        // expected list holds no "changed" entry, so create, save, close and open must not fire
        // projectChanged on this listener.
        List<String> events = new ArrayList<>();
        ProjectEventListener listener = new ProjectEventListener() {
            public void projectOpened(IModel project) { events.add("opened " + project.getName()); }
            public void projectClosed(IModel project) { events.add("closed " + project.getName()); }
            public void projectChanged(IModel project) { events.add("changed"); }
        };
        accessor.addProjectEventListener(listener);
        // create already fires projectOpened, which is why the expected list starts with an open
        // event. With no name given, the root is called "first", after the file name without
        // .jude.
        accessor.create(path("first.jude"));
        // The id is taken before saving so the reopened root can be matched against it; a root
        // rebuilt with a fresh id would fail the later checks.
        String id = accessor.getProject().getId();
        accessor.save();
        accessor.close();
        accessor.open(path("first.jude"));
        // Removing the listener before the assertions keeps the final close out of the event list.
        accessor.removeProjectEventListener(listener);
        assertEquals(List.of("opened first", "closed first", "opened first"), events);
        assertEquals(id, accessor.getCurrentProject().getId());
        // getEntity must return the very root instance rather than an equal copy, hence
        // assertSame.
        assertSame(accessor.getProject(), accessor.getEntity(id));
        assertEquals(accessor.getAstahModelVersion(), accessor.getProjectModelVersion());
        // An open project keeps a sibling file named after it with .lock appended, and close must
        // delete it.
        assertTrue(folder.getRoot().toPath().resolve("first.jude.lock").toFile().exists());
        accessor.close();
        assertFalse(folder.getRoot().toPath().resolve("first.jude.lock").toFile().exists());
    }

    @Test
    public void createWritesOrNamesTheRoot() throws Throwable {
        // The repeated create on the same path must fail with IOException rather than overwrite,
        // which also shows the first create left a file that open can read "Named" back from.
        accessor.create(path("named.jude"), "Named", false);
        assertThrows(IOException.class, () -> accessor.create(path("named.jude"), "Other", false));
        accessor.open(path("named.jude"), false);
        assertEquals("Named", accessor.getProject().getName());
        // This form also names the root, and getProjectPath returns the given path unchanged.
        accessor.create(path("x.jude"), "Root");
        assertEquals("Root", accessor.getProject().getName());
        assertEquals(path("x.jude"), accessor.getProjectPath());
    }

    @Test
    public void streamOpenHasNoPathAndSaveAsMovesIt() throws Throwable {
        accessor.create(path("stream.jude"));
        accessor.save();
        // A project opened from a stream keeps the root name stored in the file but has no path.
        // Plain save therefore fails with IOException until saveAs supplies one.
        accessor.open(new FileInputStream(path("stream.jude")));
        assertEquals("stream", accessor.getProject().getName());
        assertNull(accessor.getProjectPath());
        assertThrows(IOException.class, accessor::save);
        accessor.saveAs(path("moved.jude"));
        assertEquals(path("moved.jude"), accessor.getProjectPath());
        // Reopening the moved file shows saveAs wrote the same root, still named after the first
        // file.
        accessor.open(path("moved.jude"));
        assertEquals("stream", accessor.getProject().getName());
    }

    @Test
    public void findElementsByClassNameAndFinder() throws Throwable {
        // With the true flag the new project already holds elements. The counts expect four named
        // elements: the single IModel root, "int", and two whose names are longer than four
        // characters.
        accessor.create(path("find.jude"), true);
        assertEquals(4, accessor.findElements(INamedElement.class).length);
        assertEquals("int", accessor.findElements(INamedElement.class, "int")[0].getName());
        assertEquals(1, accessor.findElements(IModel.class).length);
        // The finder form takes any predicate over elements; here it selects by name length.
        assertEquals(2, accessor.findElements(e -> e.getName().length() > 4).length);
    }

    @Test
    public void openRefusesMissingForeignAndLockedFiles() throws Throwable {
        // A missing path and a null stream both count as not found.
        assertThrows(ProjectNotFoundException.class, () -> accessor.open(path("missing.jude")));
        assertThrows(ProjectNotFoundException.class, () -> accessor.open((java.io.InputStream) null));
        try (FileWriter writer = new FileWriter(path("text.jude"))) {
            writer.write("not a project");
        }
        // A readable file without project content, or an empty stream, is reported as
        // NonCompatibleException instead.
        assertThrows(NonCompatibleException.class, () -> accessor.open(path("text.jude")));
        assertThrows(NonCompatibleException.class, () -> accessor.open(new ByteArrayInputStream(new byte[0])));
        accessor.create(path("locked.jude"), "Locked", false);
        // Creating the .lock file beside the project makes plain open refuse it, and the failed
        // open leaves no project open.
        assertTrue(new java.io.File(path("locked.jude.lock")).createNewFile());
        assertThrows(ProjectLockedException.class, () -> accessor.open(path("locked.jude")));
        assertFalse(accessor.hasProject());
        // The four-flag open still loads a locked file. With the first flag true, save fails with
        // IOException; with it false, save reports the lock as ProjectLockedException.
        accessor.open(path("locked.jude"), true, true, false);
        assertThrows(IOException.class, accessor::save);
        accessor.open(path("locked.jude"), false, true, false);
        assertThrows(ProjectLockedException.class, accessor::save);
    }

    @Test
    public void callsWithNoProject() {
        // Every project-bound call fails when no project is open, mostly with
        // ProjectNotFoundException. close throws IllegalStateException instead, and getEntity
        // simply returns null.
        assertFalse(accessor.hasProject());
        assertThrows(ProjectNotFoundException.class, accessor::getProject);
        assertThrows(ProjectNotFoundException.class, accessor::save);
        assertThrows(ProjectNotFoundException.class, () -> accessor.findElements(IModel.class));
        assertThrows(ProjectNotFoundException.class, accessor::validateProject);
        assertThrows(IllegalStateException.class, accessor::close);
        assertNull(accessor.getEntity("any"));
    }
}
