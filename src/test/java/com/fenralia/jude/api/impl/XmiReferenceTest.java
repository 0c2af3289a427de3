/*
 * Tests XMI import and export, project validation, reference projects and easyMerge. Small XMI
 * files are written with write() and xmi(), imported into the current project, and checked through
 * findElements and getEntity, where element ids come straight from the xmi:id attributes.
 * Reference-project tests save one project and save it again after a pause. They then check the
 * ProjectAccessor status constants as the referring project is reopened, updated, removed, cleared
 * and pointed at another file.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.editor.StructureDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.exception.NonCompatibleException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import org.junit.Test;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static com.fenralia.jude.api.inf.project.ProjectAccessor.*;
import static org.junit.Assert.*;

public class XmiReferenceTest extends AccessorTest {
    /**
     * Writes the text to path(name) and returns that path so callers can hand it straight to
     * importXMI.
     */
    private String write(String name, String text) throws IOException {
        try (FileWriter writer = new FileWriter(path(name))) {
            writer.write(text);
        }
        return path(name);
    }

    /**
     * Wraps the given packagedElement markup in an xmi:XMI root and a uml:Model with id and name
     * m, so each test writes only the elements it needs.
     */
    private static String xmi(String packagedElements) {
        return "<xmi:XMI xmi:version=\"2.1\"><uml:Model xmi:id=\"m\" name=\"m\">" + packagedElements + "</uml:Model></xmi:XMI>";
    }

    /**
     * Returns null instead of throwing when nothing matches, so tests can assert that an element
     * is gone.
     */
    private INamedElement find(String name) throws Throwable {
        INamedElement[] found = accessor.findElements(INamedElement.class, name);
        return found.length == 0 ? null : found[0];
    }

    @Test
    public void exportedXmiImportsWithTheSameElements() throws Throwable {
        accessor.create(path("source.jude"), true);
        // Adds package shop holding class Cart to the populated project. Together with the Plan
        // mindmap, these must survive export and re-import into a fresh project.
        accessor.importXMI(write("in.xmi", xmi("<packagedElement xmi:type=\"uml:Package\" xmi:id=\"p\" name=\"shop\">"
                + "<packagedElement xmi:type=\"uml:Class\" xmi:id=\"c\" name=\"Cart\"/></packagedElement>")), true);
        accessor.getDiagramEditorFactory().getMindmapEditor().createMindmapDiagram(accessor.getProject(), "Plan");
        accessor.exportXMI(path("out.xmi"));
        accessor.create(path("target.jude"));
        accessor.importXMI(path("out.xmi"));
        // After re-import into the fresh project, six named elements are expected.
        assertEquals(6, accessor.findElements(INamedElement.class).length);
        // Ids survive the round trip: the class keeps xmi:id c and xmi:type uml:Class, and stays
        // nested under shop, which sits under the root.
        ElementImpl cart = (ElementImpl) accessor.getEntity("c");
        assertEquals("Cart", cart.getName());
        assertEquals("uml:Class", cart.type);
        assertSame(find("shop"), cart.parent);
        assertSame(accessor.getProject(), cart.parent.parent);
    }

    @Test
    public void importChecksAndValidation() throws Throwable {
        accessor.create(path("checks.jude"));
        // Content that is not XMI is refused either way: plain text, and well-formed XML whose
        // root is not xmi:XMI.
        assertThrows(NonCompatibleException.class, () -> accessor.importXMI(write("plain.xmi", "plain text")));
        assertThrows(NonCompatibleException.class, () -> accessor.importXMI(write("other.xml", "<root/>")));
        String repeated = write("repeated.xmi", xmi("<packagedElement xmi:id=\"a\" name=\"A\"/><packagedElement xmi:id=\"a\" name=\"B\"/>"));
        // With the flag true, import checks the content first. A repeated xmi:id or a
        // packagedElement without a name is rejected, and nothing is added, as the count of 1
        // (only the root) shows.
        assertThrows(InvalidUsingException.class, () -> accessor.importXMI(repeated, true));
        assertThrows(InvalidUsingException.class, () -> accessor.importXMI(write("noname.xmi", xmi("<packagedElement xmi:id=\"n\"/>")), true));
        assertEquals(1, accessor.findElements(INamedElement.class).length);
        // With false, the duplicate ids go in unchecked, giving root, A and B. The project is then
        // invalid, so validateProject and exportXMI both refuse it.
        accessor.importXMI(repeated, false);
        assertThrows(InvalidEditingException.class, accessor::validateProject);
        assertThrows(InvalidUsingException.class, () -> accessor.exportXMI(path("bad.xmi")));
        accessor.save();
        // The last open flag checks the file on load: true turns the saved invalid project into
        // NonCompatibleException, while false opens it with its three named elements.
        assertThrows(NonCompatibleException.class, () -> accessor.open(path("checks.jude"), false, false, true));
        accessor.open(path("checks.jude"), false, false, false);
        assertEquals(3, accessor.findElements(INamedElement.class).length);
    }

    @Test
    public void referenceProjects() throws Throwable {
        // lib holds the populated elements such as int, and app reaches them through the
        // reference.
        accessor.create(path("lib.jude"), true);
        accessor.save();
        accessor.create(path("app.jude"));
        accessor.addReferenceProject(path("lib.jude"));
        INamedElement number = find("int");
        assertSame(number, accessor.getEntity(number.getId()));
        StructureDiagramEditor structure = accessor.getDiagramEditorFactory().getStructureDiagramEditor();
        structure.createStructureDiagram(accessor.getProject(), "Types");
        // The diagram node on int makes app depend on the referenced element, which decides
        // whether validateProject passes after the reference is removed or cleared.
        structure.createNodePresentation(number, new Point2D.Double());
        // Adding the same reference twice, the project itself or a missing file is refused, as is
        // updating a reference that was never added.
        assertThrows(InvalidEditingException.class, () -> accessor.addReferenceProject(path("lib.jude")));
        assertThrows(InvalidEditingException.class, () -> accessor.addReferenceProject(path("app.jude")));
        assertThrows(InvalidEditingException.class, () -> accessor.addReferenceProject(path("none.jude")));
        assertThrows(InvalidEditingException.class, () -> accessor.updateReferenceProject(path("none.jude")));
        assertEquals(REFERENCE_PROJECT_STATUS_LATEST, accessor.getReferenceProjectStatus(path("lib.jude")));
        accessor.exportXMI(path("app.xmi"));
        // The exported XMI contains no element named int, so referenced elements stay out of app's
        // export.
        assertFalse(new String(java.nio.file.Files.readAllBytes(new File(path("app.xmi")).toPath())).contains("\"int\""));
        accessor.save();

        accessor.open(path("lib.jude"));
        // Waiting over a second before saving lib again changes the file as seen from app. app
        // then reports NEED_UPDATE until updateReferenceProject reloads it.
        Thread.sleep(1100);
        accessor.save();
        accessor.open(path("app.jude"));
        assertArrayEquals(new String[] {path("lib.jude")}, accessor.getReferenceProjectPaths());
        assertNotNull(find("int"));
        assertEquals(REFERENCE_PROJECT_STATUS_NEED_UPDATE, accessor.getReferenceProjectStatus(path("lib.jude")));
        accessor.updateReferenceProject(path("lib.jude"));
        assertEquals(REFERENCE_PROJECT_STATUS_LATEST, accessor.getReferenceProjectStatus(path("lib.jude")));
        accessor.validateProject();

        // Removing the reference drops int, which leaves the diagram node without its element, so
        // validation fails.
        accessor.removeReferenceProject(path("lib.jude"));
        assertNull(find("int"));
        assertThrows(InvalidEditingException.class, accessor::validateProject);
        accessor.addReferenceProject(path("lib.jude"));
        // Clearing a reference instead copies its elements under app's root and forgets the path,
        // so validation passes again.
        accessor.clearReferenceProject(path("lib.jude"));
        assertEquals(0, accessor.getReferenceProjectPaths().length);
        assertSame(accessor.getProject(), ((ElementImpl) find("int")).parent);
        accessor.validateProject();

        accessor.create(path("lib2.jude"), "Lib2", false);
        accessor.addReferenceProject(path("lib.jude"));
        // changeReferenceProject swaps the target in place, so the only path becomes lib2 and its
        // root Lib2 becomes findable.
        accessor.changeReferenceProject(path("lib.jude"), path("lib2.jude"));
        assertArrayEquals(new String[] {path("lib2.jude")}, accessor.getReferenceProjectPaths());
        assertNotNull(find("Lib2"));
        new File(path("lib2.jude")).delete();
        // Once lib2 is deleted its status is NOT_FOUND. lib also reports NOT_FOUND although its
        // file still exists, because it is no longer referenced.
        assertEquals(REFERENCE_PROJECT_STATUS_NOT_FOUND, accessor.getReferenceProjectStatus(path("lib2.jude")));
        assertEquals(REFERENCE_PROJECT_STATUS_NOT_FOUND, accessor.getReferenceProjectStatus(path("lib.jude")));
    }

    @Test
    public void easyMergeAddsAndRenames() throws Throwable {
        accessor.create(path("lib.jude"));
        accessor.save();
        accessor.create(path("theirs.jude"));
        // In theirs, element p is named "new" and q is extra. A mindmap Plan goes under new, and
        // lib is referenced.
        accessor.importXMI(write("theirs.xmi", xmi("<packagedElement xmi:id=\"p\" name=\"new\"/><packagedElement xmi:id=\"q\" name=\"added\"/>")));
        accessor.getDiagramEditorFactory().getMindmapEditor().createMindmapDiagram(find("new"), "Plan");
        accessor.addReferenceProject(path("lib.jude"));
        accessor.save();
        accessor.open(path("lib.jude"));
        // lib is saved again after a pause, so the reference stored in theirs is no longer current
        // when the merge runs.
        Thread.sleep(1100);
        accessor.save();

        accessor.create(path("base.jude"));
        accessor.importXMI(write("base.xmi", xmi("<packagedElement xmi:id=\"p\" name=\"old\"/>")));
        // With the flag false the merge is refused, and base still holds old, so nothing was
        // applied.
        assertThrows(InvalidEditingException.class, () -> accessor.easyMerge(path("theirs.jude"), false));
        assertNotNull(find("old"));
        accessor.easyMerge(path("theirs.jude"), true);
        // With true, elements are matched by id. p keeps its identity but takes the name "new", q
        // is added under the root, and Plan arrives under new with its one presentation.
        assertNull(find("old"));
        assertSame(accessor.getEntity("p"), find("new"));
        assertSame(accessor.getProject(), ((ElementImpl) find("added")).parent);
        assertSame(find("new"), ((ElementImpl) find("Plan")).parent);
        assertEquals(1, ((IDiagram) find("Plan")).getPresentations().length);
    }
}
