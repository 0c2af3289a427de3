/*
 * Drives the project API end to end: it creates a project in memory and builds a mind map with
 * three topics. It then builds a structure diagram with two nodes joined by a containment link and
 * plays a drop on that open diagram. Finally it exports XMI, saves, closes and reopens the file to
 * print every diagram's contents. The order matters because saving needs the path given to create,
 * and reopening takes the file's lock until the final close.
 */
import com.fenralia.jude.api.impl.ViewManagerImpl;
import com.fenralia.jude.api.inf.editor.MindmapEditor;
import com.fenralia.jude.api.inf.editor.StructureDiagramEditor;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;
import com.fenralia.jude.api.inf.view.IDiagramViewManager;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.geom.Point2D;
import java.io.File;

/** The caller's side: builds a small project, plays the diagram window's drop, saves and reads it back. */
public class Example {
    public static void main(String[] args) throws Throwable {
        // With no argument the project is written to demo.jude in the working directory, and the
        // XMI beside it as demo.jude.xmi.
        String path = args.length > 0 ? args[0] : "demo.jude";
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        // Nothing is written yet: the project lives in memory under this path until save, and no
        // lock file is taken.
        accessor.create(path, true);

        MindmapEditor mindmap = accessor.getDiagramEditorFactory().getMindmapEditor();
        INodePresentation root = mindmap.createMindmapDiagram(accessor.getProject(), "Plan").getRoot();
        INodePresentation design = mindmap.createTopic(root, "Design");
        INodePresentation build = mindmap.createTopic(root, "Build", "write the code");
        // Test is first created under Design and then moved to the end of Build's children; Build
        // has none, so Test lands at index 0.
        mindmap.moveTo(mindmap.createTopic(design, "Test"), build);

        StructureDiagramEditor structure = accessor.getDiagramEditorFactory().getStructureDiagramEditor();
        IDiagram types = structure.createStructureDiagram(accessor.getProject(), "Types");
        // Both node calls target the Types diagram because createStructureDiagram made it the
        // editor's current diagram. Indexing the search result throws if no element of that name
        // exists.
        INodePresentation number = structure.createNodePresentation(accessor.findElements(INamedElement.class, "int")[0], new Point2D.Double(40, 40));
        INodePresentation text = structure.createNodePresentation(accessor.findElements(INamedElement.class, "String")[0], new Point2D.Double(90, 300));
        structure.createContainmentLinkPresentation(number, text);

        IDiagramViewManager view = accessor.getViewManager().getDiagramViewManager();
        view.open(types);
        view.selectAll();
        view.layoutSelected();
        view.addDropTargetListener((diagram, location, data) -> System.out.println("dropped on " + diagram.getName() + " at " + location.x + "," + location.y));
        ((ViewManagerImpl) view).drop(new Point(120, 80), new StringSelection("boolean"));

        String xmi = path + ".xmi";
        // Export validates the project first, so a presentation pointing at a missing element
        // stops the run here, before anything is saved.
        accessor.exportXMI(xmi);
        accessor.save();
        accessor.close();

        // Reopening with the default locking creates path.lock, which the close at the end
        // deletes.
        accessor.open(path);
        for (INamedElement found : accessor.findElements(IDiagram.class)) {
            System.out.println("diagram " + found.getName());
            // Mind maps are printed as a topic tree from the root; other diagrams list only their
            // nodes, since links have no location.
            if (found instanceof IMindMapDiagram map) {
                print(map.getRoot(), "  ");
            } else {
                for (IPresentation presentation : ((IDiagram) found).getPresentations()) {
                    if (presentation instanceof INodePresentation node) {
                        System.out.println("  " + node.getLabel() + " at " + node.getLocation());
                    }
                }
            }
        }
        System.out.println("exported " + new File(xmi).getName());
        accessor.close();
    }

    /**
     * Prints a topic and then its subtree depth first, adding two spaces of indent per level; a
     * null description is left out rather than printed.
     */
    private static void print(INodePresentation topic, String indent) {
        String description = topic.getDescription() == null ? "" : " (" + topic.getDescription() + ")";
        System.out.println(indent + topic.getLabel() + description + " at " + topic.getLocation());
        for (INodePresentation child : topic.getChildren()) {
            print(child, indent + "  ");
        }
    }
}
