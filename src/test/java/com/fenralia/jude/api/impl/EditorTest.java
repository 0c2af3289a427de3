/*
 * Exercises the mindmap and structure diagram editors through the shared accessor. Before each
 * test a fresh project holds a mindmap named Plan, whose root topic is kept in a field. tree()
 * renders a topic hierarchy as text, so a whole tree can be compared in one assertion. The tests
 * cover a save and reopen round trip, rejected edits, transaction abort and end, the entity edit
 * listener, and structure diagram nodes and links.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.editor.MindmapEditor;
import com.fenralia.jude.api.inf.editor.StructureDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.EntityEditListener;
import org.junit.Before;
import org.junit.Test;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class EditorTest extends AccessorTest {
    private MindmapEditor mindmap;
    private INodePresentation root;

    @Before
    public void createMindmap() throws Throwable {
        accessor.create(path("map.jude"), true);
        mindmap = accessor.getDiagramEditorFactory().getMindmapEditor();
        root = mindmap.createMindmapDiagram(accessor.getProject(), "Plan").getRoot();
    }

    /**
     * Writes the label and then each child in parentheses; a child whose getParent is not this
     * topic is written as ! instead. Plan(A(A1))(B) means a root with children A and B, with A1
     * under A.
     */
    private static String tree(INodePresentation topic) {
        StringBuilder text = new StringBuilder(topic.getLabel());
        for (INodePresentation child : topic.getChildren()) {
            text.append(child.getParent() == topic ? "(" + tree(child) + ")" : "!");
        }
        return text.toString();
    }

    @Test
    public void mindmapEditsSurviveSaveAndOpen() throws Throwable {
        INodePresentation a = mindmap.createTopic(root, "A");
        INodePresentation c = mindmap.createTopic(root, "C", "about c");
        // Index 1 puts B between A and C, giving the child order A, B, C.
        INodePresentation b = mindmap.createTopic(root, "B", 1);
        INodePresentation a1 = mindmap.createTopic(a, "A1", 0, "first");
        mindmap.createMMLinkPresentation(a1, c);
        mindmap.setImage(c, new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB));
        mindmap.setImageSize(c, 8, 6);
        mindmap.setBoundaryVisibility(b, true);
        assertEquals("Plan(A(A1))(B)(C)", tree(root));
        // Topics take 60-unit rows depth-first and 200 units per level: Plan is row 0, A row 1, A1
        // row 2 at depth 2 gives (400,120), B row 3, and C row 4 at depth 1 gives (200,240).
        assertEquals(new Point2D.Double(400, 120), a1.getLocation());
        assertEquals(new Point2D.Double(200, 240), c.getLocation());
        accessor.save();
        // Reopening from the file and fetching fresh topics makes the following checks read saved
        // data.
        accessor.open(path("map.jude"));
        IMindMapDiagram map = (IMindMapDiagram) accessor.findElements(IMindMapDiagram.class, "Plan")[0];
        root = map.getRoot();
        INodePresentation[] topics = root.getChildren();
        assertEquals("first", topics[0].getChildren()[0].getDescription());
        assertEquals("about c", topics[2].getDescription());
        assertEquals(8, ((BufferedImage) topics[2].getImage()).getWidth());
        assertTrue(topics[1].isBoundaryVisible());
        // Presentations are in creation order: Plan, A, C, B, A1, then the link at index 5.
        ILinkPresentation link = (ILinkPresentation) map.getPresentations()[5];
        assertSame(topics[2], link.getTarget());
        // A1 is appended under B and C is inserted before it; B then moves to the front of root's
        // children, and A is appended under B, so B holds C, A1, A.
        mindmap.moveTo(topics[0].getChildren()[0], topics[1]);
        mindmap.moveTo(topics[2], topics[1], 0, "moved");
        mindmap.moveTo(topics[1], root, 0);
        mindmap.moveTo(topics[0], topics[1], "last");
        assertEquals("Plan(B(C)(A1)(A))", tree(root));
        assertEquals("moved", topics[2].getDescription());
        assertEquals("last", topics[0].getDescription());
        mindmap.deleteImage(topics[2]);
        assertNull(topics[2].getImage());
        mindmap.deleteChildren(topics[1]);
        assertEquals("Plan(B)", tree(root));
        // Only Plan and B remain, so the link between A1 and C went away together with its end
        // topics.
        assertEquals(2, map.getPresentations().length);
    }

    @Test
    public void mindmapChecks() throws Throwable {
        INodePresentation a = mindmap.createTopic(root, "A");
        INodePresentation a1 = mindmap.createTopic(a, "A1");
        // Root has only A here, so index 2 is rejected.
        assertThrows(InvalidEditingException.class, () -> mindmap.createTopic(root, "X", 2));
        // A topic cannot move under its own descendant, and the root cannot move at all.
        assertThrows(InvalidEditingException.class, () -> mindmap.moveTo(a, a1));
        assertThrows(InvalidEditingException.class, () -> mindmap.moveTo(root, a));
        assertThrows(InvalidEditingException.class, () -> mindmap.moveTo(a1, a, 1));
        assertThrows(InvalidEditingException.class, () -> mindmap.createTopic(root, ""));
        assertThrows(InvalidEditingException.class, () -> mindmap.setImageSize(a, 10, 10));
        assertThrows(InvalidEditingException.class, () -> mindmap.createMMLinkPresentation(a, a));
        // Plan already exists in the project, so a second diagram with that name is rejected.
        assertThrows(InvalidEditingException.class, () -> mindmap.createMindmapDiagram(accessor.getProject(), "Plan"));
        INodePresentation other = mindmap.createMindmapDiagram(accessor.getProject(), "Other").getRoot();
        assertThrows(InvalidEditingException.class, () -> mindmap.moveTo(a, other));
        // Creating a second project leaves a behind in the first one, so editing it fails; a null
        // owner is also rejected.
        accessor.create(path("second.jude"));
        assertThrows(InvalidEditingException.class, () -> mindmap.createTopic(a, "B"));
        assertThrows(InvalidEditingException.class, () -> mindmap.createMindmapDiagram(null, "Plan"));
    }

    @Test
    public void abortUndoesAndEndKeepsTheEdits() throws Throwable {
        INodePresentation a = mindmap.createTopic(root, "A");
        INodePresentation b = mindmap.createTopic(root, "B");
        accessor.getTransactionManager().beginTransaction();
        // Transactions do not nest: a second begin throws IllegalStateException.
        assertThrows(IllegalStateException.class, accessor.getTransactionManager()::beginTransaction);
        mindmap.createTopic(a, "A1");
        mindmap.moveTo(b, a, 0, "under a");
        mindmap.deleteChildren(root);
        // Abort undoes all three edits: the tree, B's description, B's location at row 2 and depth
        // 1, and the count of Plan, A and B.
        accessor.getTransactionManager().abortTransaction();
        assertEquals("Plan(A)(B)", tree(root));
        assertNull(b.getDescription());
        assertEquals(new Point2D.Double(200, 120), b.getLocation());
        assertEquals(3, ((IDiagram) accessor.findElements(IMindMapDiagram.class)[0]).getPresentations().length);
        assertThrows(IllegalStateException.class, accessor.getTransactionManager()::endTransaction);
        accessor.getTransactionManager().beginTransaction();
        mindmap.createTopic(a, "A1");
        accessor.getTransactionManager().endTransaction();
        assertEquals("Plan(A(A1))(B)", tree(root));
    }

    @Test
    public void entityEditListenerReceivesTheCreatedTopic() throws Throwable {
        List<IEntity> edited = new ArrayList<>();
        // Collects every entity passed in; the listener is removed before the check, so only
        // createTopic's notice counts, and it must hold exactly the new topic.
        EntityEditListener listener = entities -> edited.addAll(List.of(entities));
        accessor.addEntityEditListener(listener);
        INodePresentation topic = mindmap.createTopic(root, "A");
        accessor.removeEntityEditListener(listener);
        assertEquals(List.of(topic), edited);
    }

    @Test
    public void structureDiagramNodesAndLinks() throws Throwable {
        StructureDiagramEditor structure = accessor.getDiagramEditorFactory().getStructureDiagramEditor();
        // A new project already contains elements named int and String.
        INamedElement number = accessor.findElements(INamedElement.class, "int")[0];
        INamedElement text = accessor.findElements(INamedElement.class, "String")[0];
        assertThrows(InvalidEditingException.class, () -> structure.createNodePresentation(number, new Point2D.Double()));
        IDiagram diagram = structure.createStructureDiagram(accessor.getProject(), "Types");
        INodePresentation box = structure.createNodePresentation(number, new Point2D.Double(10, 20));
        // The given location is kept as it is here, while mindmap topics are laid out.
        INodePresentation inner = structure.createNodePresentation(text, box, new Point2D.Double(30, 40));
        ILinkPresentation link = structure.createLinkPresentation(text, box, inner);
        ILinkPresentation containment = structure.createContainmentLinkPresentation(box, inner);
        assertEquals("int", box.getLabel());
        assertSame(box, inner.getParent());
        assertEquals(new Point2D.Double(30, 40), inner.getLocation());
        // A link takes the name of its model element as its label; a containment link has an empty
        // label.
        assertEquals("String", link.getLabel());
        assertEquals("", containment.getLabel());
        assertSame(inner, containment.getTarget());
        assertArrayEquals(new Object[] {box, inner, link, containment}, diagram.getPresentations());
        // After Other is created, edits between nodes of Types fail until setDiagram points the
        // editor back at Types.
        structure.createStructureDiagram(accessor.getProject(), "Other");
        assertThrows(InvalidEditingException.class, () -> structure.createContainmentLinkPresentation(box, inner));
        structure.setDiagram(diagram);
        assertThrows(InvalidEditingException.class, () -> structure.createNodePresentation(text, root, new Point2D.Double()));
        structure.createNodePresentation(text, new Point2D.Double());
        assertEquals(5, diagram.getPresentations().length);
    }
}
