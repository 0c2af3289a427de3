/*
 * Tests the diagram and project view managers against a fixture with two structure diagrams and
 * three node presentations, where b is created with a as an extra argument. The diagram view
 * manager tracks which diagrams are open, which one is current and which presentations are
 * selected, and selection is tied to the current diagram. Other tests cover automatic layout
 * positions, delivery of drops to listeners, per-presentation view properties and coordinate
 * conversion. They read ViewManagerImpl fields directly where the interface offers no getter.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.editor.StructureDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.view.IDiagramViewManager;
import com.fenralia.jude.api.inf.view.IProjectViewManager;
import org.junit.Before;
import org.junit.Test;

import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class ViewTest extends AccessorTest {
    /**
     * These fields are rebuilt by createDiagrams before every test, so no diagram or selection
     * state carries over between tests.
     */
    private IDiagramViewManager view;
    private IDiagram types, other;
    private INodePresentation a, b, c;

    @Before
    public void createDiagrams() throws Throwable {
        // Starts from the populated project so that element() can find "int", "String" and
        // "boolean".
        accessor.create(path("view.jude"), true);
        view = accessor.getViewManager().getDiagramViewManager();
        StructureDiagramEditor structure = accessor.getDiagramEditorFactory().getStructureDiagramEditor();
        other = structure.createStructureDiagram(accessor.getProject(), "Other");
        // Types is created after Other, and the other tests show all three presentations end up on
        // Types; swapping these two lines would move them.
        types = structure.createStructureDiagram(accessor.getProject(), "Types");
        a = structure.createNodePresentation(element("int"), new Point2D.Double(50, 300));
        b = structure.createNodePresentation(element("String"), a, new Point2D.Double(10, 500));
        c = structure.createNodePresentation(element("boolean"), new Point2D.Double(90, 20));
    }

    private IElement element(String name) throws Throwable {
        // Uses only the first match and throws ArrayIndexOutOfBoundsException if no element has
        // that name.
        return accessor.findElements(INamedElement.class, name)[0];
    }

    @Test
    public void openCloseAndCurrentDiagram() throws Throwable {
        assertNull(view.getCurrentDiagram());
        view.open(types);
        view.open(other);
        // A DiagramImpl that is not part of the project is ignored: it neither becomes current nor
        // counts among the open diagrams.
        view.open(new DiagramImpl("Foreign"));
        assertSame(other, view.getCurrentDiagram());
        assertEquals(2, view.getOpenDiagrams().length);
        // Closing the current editor falls back to the diagram opened before it.
        view.closeCurrentDiagramEditor();
        assertSame(types, view.getCurrentDiagram());
        // Opening an already open diagram makes it current without listing it twice, so closing
        // Types leaves exactly {other}.
        view.open(other);
        view.close(types);
        assertArrayEquals(new IDiagram[] {other}, view.getOpenDiagrams());
        view.closeAll();
        assertNull(view.getCurrentDiagram());
        // Showing a presentation opens its diagram, makes it current and selects just that
        // presentation.
        view.showInDiagramEditor(b);
        assertSame(types, view.getCurrentDiagram());
        assertArrayEquals(new IPresentation[] {b}, view.getSelectedPresentations());
        assertThrows(InvalidUsingException.class, () -> view.showInDiagramEditor(null));
        // Closing the project also closes every open diagram.
        accessor.close();
        assertEquals(0, view.getOpenDiagrams().length);
    }

    @Test
    public void selectionFollowsTheCurrentDiagram() throws Throwable {
        // Selecting while no diagram is current is ignored rather than failing.
        view.select(a);
        assertEquals(0, view.getSelectedPresentations().length);
        view.open(types);
        // Duplicates are dropped and first-seen order is kept, so {c, a, c} becomes {c, a}.
        view.select(new IPresentation[] {c, a, c});
        assertArrayEquals(new IPresentation[] {c, a}, view.getSelectedPresentations());
        view.unselectAll();
        view.selectAll();
        assertEquals(3, view.getSelectedPresentations().length);
        // After switching to Other, which holds no presentations, the selection is empty.
        view.open(other);
        assertEquals(0, view.getSelectedPresentations().length);
    }

    @Test
    public void layoutAllAndSelected() throws Throwable {
        // Layout needs a current diagram; without one, both forms throw InvalidEditingException.
        assertThrows(InvalidEditingException.class, view::layoutAll);
        assertThrows(InvalidEditingException.class, view::layoutSelected);
        view.open(types);
        // The expected layout puts a at (10, 20), b at (210, 80) and c at (10, 140). Rows step by
        // 60 from y 20, and b sits 200 to the right of x 10.
        view.layoutAll();
        assertEquals(new Point2D.Double(10, 20), a.getLocation());
        assertEquals(new Point2D.Double(210, 80), b.getLocation());
        assertEquals(new Point2D.Double(10, 140), c.getLocation());
        view.select(new IPresentation[] {c, b});
        // Laying out only {c, b} moves b back to x 10 and keeps its row at y 80, while c stays at
        // (10, 140).
        view.layoutSelected();
        assertEquals(new Point2D.Double(10, 80), b.getLocation());
        assertEquals(new Point2D.Double(10, 140), c.getLocation());
    }

    @Test
    public void dropReachesTheListenerWithTheCurrentDiagram() {
        List<Object> dropped = new ArrayList<>();
        // The listener gets diagram, location and data in that order and appends all three for the
        // final comparison.
        view.addDropTargetListener((diagram, location, data) -> dropped.addAll(List.of(diagram, location, data)));
        view.open(types);
        Transferable data = new StringSelection("int");
        ((ViewManagerImpl) view).drop(new Point(3, 4), data);
        assertEquals(List.of(types, new Point(3, 4), data), dropped);
    }

    @Test
    public void viewPropertiesAndCoordinates() {
        // viewProperties maps each presentation to its own property map. clearAllViewProperties
        // removes the whole entry, so the later lookup returns null.
        view.setViewProperty(a, IDiagramViewManager.BACKGROUND_COLOR, Color.RED);
        assertEquals(Color.RED, ((ViewManagerImpl) view).viewProperties.get(a).get(IDiagramViewManager.BACKGROUND_COLOR));
        view.clearAllViewProperties(a);
        assertNull(((ViewManagerImpl) view).viewProperties.get(a));
        // World and device coordinates map one to one here, and the device form returns an int,
        // turning 7.4 into 7.
        assertEquals(12.0, view.toWorldCoordX(12), 0);
        assertEquals(7, view.toDeviceCoordY(7.4));
    }

    @Test
    public void projectViewSelection() throws Throwable {
        // The project view manager is also a ViewManagerImpl, which is why the cast can read
        // propertyElement.
        IProjectViewManager project = accessor.getViewManager().getProjectViewManager();
        IElement number = element("int");
        project.showInStructureTree(number);
        project.showInPropertyView(element("String"));
        assertSame(element("String"), ((ViewManagerImpl) project).propertyElement);
        // getSelectedEntities lists the structure-tree element and then the diagram selection:
        // int, then c. The element shown in the property view is not included.
        view.showInDiagramEditor(c);
        assertArrayEquals(new Object[] {number, c}, project.getSelectedEntities());
        assertThrows(InvalidUsingException.class, () -> project.showInPropertyView(null));
        // Null for the property view and an ElementImpl outside the project are both refused.
        assertThrows(InvalidUsingException.class, () -> project.showInStructureTree(new ElementImpl("x", null)));
        // After close, every project view call throws InvalidUsingException, even for an element
        // that was valid before.
        accessor.close();
        assertThrows(InvalidUsingException.class, project::getSelectedEntities);
        assertThrows(InvalidUsingException.class, () -> project.showInStructureTree(number));
    }
}
