/*
 * Tracks view state for one project accessor: open diagrams kept in recency order with the last
 * one current, a presentation selection limited to the current diagram, tree and property-view
 * elements, per-presentation view properties and drop listeners. Opening, closing and selecting
 * all go through current(), and the selection is cleared whenever the current diagram changes or
 * is closed. Entities handed in are checked by held against the accessor's lookup by id. Layout
 * arranges node presentations as an indented tree, 200 units per level and 60 per row.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.view.DiagramDropTargetListener;
import com.fenralia.jude.api.inf.view.IDiagramViewManager;
import com.fenralia.jude.api.inf.view.IProjectViewManager;
import com.fenralia.jude.api.inf.view.IViewManager;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewManagerImpl implements IViewManager, IDiagramViewManager, IProjectViewManager {
    private final ProjectAccessorImpl accessor;
    /**
     * Recency order with the last entry current; open removes before adding, so a diagram appears
     * at most once.
     */
    private final List<DiagramImpl> openDiagrams = new ArrayList<>();
    private final List<IPresentation> selection = new ArrayList<>();
    private final List<DiagramDropTargetListener> dropTargetListeners = new ArrayList<>();
    /**
     * Inner maps are created on the first set for a presentation and dropped as a whole by
     * clearAllViewProperties.
     */
    final Map<IPresentation, Map<String, Object>> viewProperties = new HashMap<>();
    IElement treeSelection, propertyElement;

    ViewManagerImpl(ProjectAccessorImpl accessor) {
        this.accessor = accessor;
    }

    public IProjectViewManager getProjectViewManager() {
        return this;
    }

    public IDiagramViewManager getDiagramViewManager() {
        return this;
    }

    /**
     * Resets view state; the registered drop listeners are kept.
     */
    void clear() {
        openDiagrams.clear();
        selection.clear();
        viewProperties.clear();
        treeSelection = propertyElement = null;
    }

    /**
     * Only NodeImpl entries take part, so links are skipped, and the block keeps the top-left
     * corner of the given nodes. Any node whose parent is not among them starts its own tree at
     * depth 0. For a root at (0,0) whose children are A and B, with A1 under A: root (0,0), A
     * (200,60), A1 (400,120), B (200,180).
     */
    static void layout(List<? extends IPresentation> presentations) {
        List<NodeImpl> nodes = new ArrayList<>();
        for (IPresentation presentation : presentations) {
            if (presentation instanceof NodeImpl node) {
                nodes.add(node);
            }
        }
        double left = nodes.stream().mapToDouble(n -> n.location.getX()).min().orElse(0);
        double top = nodes.stream().mapToDouble(n -> n.location.getY()).min().orElse(0);
        // A one-element array lets the recursive calls share and advance the same row counter.
        int[] row = {0};
        for (NodeImpl node : nodes) {
            if (!nodes.contains(node.parent)) {
                place(node, nodes, 0, left, top, row);
            }
        }
    }

    /**
     * Works depth-first: the node takes the current row, and its children that are in the list
     * follow on later rows one level deeper.
     */
    private static void place(NodeImpl node, List<NodeImpl> nodes, int depth, double left, double top, int[] row) {
        node.location = new Point2D.Double(left + 200 * depth, top + 60 * row[0]++);
        for (EntityImpl child : node.children) {
            if (nodes.contains(child)) {
                place((NodeImpl) child, nodes, depth + 1, left, top, row);
            }
        }
    }

    public void setViewProperty(IPresentation presentation, String key, Object value) {
        viewProperties.computeIfAbsent(presentation, p -> new HashMap<>()).put(key, value);
    }

    public void clearAllViewProperties(IPresentation presentation) {
        viewProperties.remove(presentation);
    }

    /**
     * Opening comes first because select accepts only presentations of the current diagram; an
     * entity the project does not hold throws InvalidUsingException.
     */
    public void showInDiagramEditor(IPresentation presentation) throws InvalidUsingException {
        open(((PresentationImpl) held(presentation)).diagram);
        select(presentation);
    }

    public IDiagram getCurrentDiagram() {
        return current();
    }

    private DiagramImpl current() {
        return openDiagrams.isEmpty() ? null : openDiagrams.get(openDiagrams.size() - 1);
    }

    public IPresentation[] getSelectedPresentations() {
        return selection.toArray(new IPresentation[0]);
    }

    public void addDropTargetListener(DiagramDropTargetListener listener) {
        dropTargetListeners.add(listener);
    }

    /**
     * Listeners run in registration order and receive null as the diagram when none is open.
     */
    public void drop(Point location, Transferable data) {
        for (DiagramDropTargetListener listener : dropTargetListeners) {
            listener.drop(current(), location, data);
        }
    }

    public void layoutAll() throws InvalidEditingException {
        layout(shown().presentations);
    }

    public void layoutSelected() throws InvalidEditingException {
        // Keeps diagram order; a selected node whose parent is not selected is laid out as a root.
        layout(shown().presentations.stream().filter(selection::contains).toList());
    }

    private DiagramImpl shown() throws InvalidEditingException {
        if (current() == null) {
            throw new InvalidEditingException("no diagram is open");
        }
        return current();
    }

    public IDiagram[] getOpenDiagrams() {
        return openDiagrams.toArray(new IDiagram[0]);
    }

    /**
     * Ignores null and any diagram that is not the accessor's own object for its id. Reopening an
     * open diagram moves it to the end and makes it current, and the selection survives only if it
     * was already current.
     */
    public void open(IDiagram diagram) {
        if (diagram != null && accessor.getEntity(diagram.getId()) == diagram) {
            if (diagram != current()) {
                selection.clear();
            }
            openDiagrams.remove(diagram);
            openDiagrams.add((DiagramImpl) diagram);
        }
    }

    /**
     * With nothing open this calls close(null), which only clears the already empty selection.
     */
    public void closeCurrentDiagramEditor() {
        close(current());
    }

    /**
     * After removal the previous entry becomes current; closing a diagram that is neither open nor
     * current changes nothing.
     */
    public void close(IDiagram diagram) {
        if (diagram == current()) {
            selection.clear();
        }
        openDiagrams.remove(diagram);
    }

    public void closeAll() {
        openDiagrams.clear();
        selection.clear();
    }

    /**
     * Silently skips presentations outside the current diagram, ones already selected, and every
     * call made while no diagram is open.
     */
    public void select(IPresentation presentation) {
        if (current() != null && current().presentations.contains(presentation) && !selection.contains(presentation)) {
            selection.add(presentation);
        }
    }

    public void select(IPresentation[] presentations) {
        for (IPresentation presentation : presentations) {
            select(presentation);
        }
    }

    public void selectAll() {
        if (current() != null) {
            select(current().presentations.toArray(new IPresentation[0]));
        }
    }

    public void unselectAll() {
        selection.clear();
    }

    public double toWorldCoordX(int x) {
        return x;
    }

    public double toWorldCoordY(int y) {
        return y;
    }

    /**
     * Rounds half up, so 2.5 gives 3 and -2.5 gives -2.
     */
    public int toDeviceCoordX(double x) {
        return (int) Math.round(x);
    }

    public int toDeviceCoordY(double y) {
        return (int) Math.round(y);
    }

    public void showInStructureTree(IElement element) throws InvalidUsingException {
        treeSelection = (IElement) held(element);
    }

    public void showInPropertyView(IElement element) throws InvalidUsingException {
        propertyElement = (IElement) held(element);
    }

    /**
     * Throws InvalidUsingException with no project open; otherwise lists the tree element, if any,
     * followed by the selected presentations in selection order.
     */
    public IEntity[] getSelectedEntities() throws InvalidUsingException {
        if (!accessor.hasProject()) {
            throw new InvalidUsingException("no project is open");
        }
        List<IEntity> entities = new ArrayList<>();
        if (treeSelection != null) {
            entities.add(treeSelection);
        }
        entities.addAll(selection);
        return entities.toArray(new IEntity[0]);
    }

    /**
     * Rejects null and any entity for which the accessor's lookup by its id returns a different
     * object or none.
     */
    private IEntity held(IEntity entity) throws InvalidUsingException {
        if (entity == null || accessor.getEntity(entity.getId()) != entity) {
            throw new InvalidUsingException("not in the project: " + entity);
        }
        return entity;
    }
}
