/*
 * Implements the mind map editor, the structure diagram editor and the factory that hands them out
 * as one object, so all three share the current structure diagram. Every edit first checks its
 * arguments through held, node, topic and label, then calls accessor.record, changes the tree and
 * ends with accessor.edited. A rejected call therefore throws InvalidEditingException before any
 * undo snapshot or change. Mind map topics live both in their parent's child list and in the
 * diagram's flat presentation list, while links live only in the latter.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.editor.IDiagramEditorFactory;
import com.fenralia.jude.api.inf.editor.MindmapEditor;
import com.fenralia.jude.api.inf.editor.StructureDiagramEditor;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import javax.imageio.ImageIO;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

class DiagramEditorImpl implements MindmapEditor, StructureDiagramEditor, IDiagramEditorFactory {
    /**
     * Used to look entities up by id, to snapshot state for an open transaction and to notify
     * listeners after each edit.
     */
    private final ProjectAccessorImpl accessor;
    /**
     * Target of createNodePresentation and the link calls. It stays null until
     * createStructureDiagram or setDiagram is called, and until then held rejects it as not in the
     * open project.
     */
    private IDiagram diagram;

    DiagramEditorImpl(ProjectAccessorImpl accessor) {
        this.accessor = accessor;
    }

    public MindmapEditor getMindmapEditor() {
        return this;
    }

    public StructureDiagramEditor getStructureDiagramEditor() {
        return this;
    }

    /**
     * The diagram is attached by create, which records the undo snapshot before either the diagram
     * or its root exists, so an aborted transaction removes both. The root topic carries the
     * diagram's name, sits at 0,0 and is added first, which getRoot relies on.
     */
    public IMindMapDiagram createMindmapDiagram(INamedElement owner, String name) throws InvalidEditingException {
        MindMapDiagramImpl mindmap = create(owner, name, new MindMapDiagramImpl(name));
        NodeImpl root = new NodeImpl(mindmap, name, null, new Point2D.Double());
        mindmap.presentations.add(root);
        accessor.edited(mindmap, root);
        return mindmap;
    }

    /**
     * Makes the new diagram current for later node and link calls; mind map creation leaves the
     * current diagram alone.
     */
    public IDiagram createStructureDiagram(INamedElement owner, String name) throws InvalidEditingException {
        DiagramImpl structure = create(owner, name, new DiagramImpl(name));
        diagram = structure;
        accessor.edited(structure);
        return structure;
    }

    /**
     * The owner must be an entity of the open project itself, not of a referenced one. The name
     * must be non-empty and unused by any diagram directly under that owner. For example, a second
     * Plan under the same owner throws, while a Plan under another owner is accepted.
     */
    private <T extends DiagramImpl> T create(INamedElement owner, String name, T diagram) throws InvalidEditingException {
        EntityImpl ownerImpl = held(owner, false);
        label(name);
        for (EntityImpl child : ownerImpl.children) {
            if (child instanceof DiagramImpl && child.name.equals(name)) {
                throw new InvalidEditingException("a diagram of that name exists: " + name);
            }
        }
        accessor.record();
        ownerImpl.add(diagram);
        return diagram;
    }

    /**
     * Nothing is checked here; a diagram that is not in the open project is rejected on the next
     * node or link call.
     */
    public void setDiagram(IDiagram diagram) {
        this.diagram = diagram;
    }

    public INodePresentation createTopic(INodePresentation topic, String label) throws InvalidEditingException {
        return addTopic(topic, label, null, null);
    }

    public INodePresentation createTopic(INodePresentation topic, String label, String description) throws InvalidEditingException {
        return addTopic(topic, label, null, description);
    }

    public INodePresentation createTopic(INodePresentation topic, String label, int index) throws InvalidEditingException {
        return addTopic(topic, label, index, null);
    }

    public INodePresentation createTopic(INodePresentation topic, String label, int index, String description) throws InvalidEditingException {
        return addTopic(topic, label, index, description);
    }

    /**
     * A null index appends. Valid indexes run from 0 to the child count inclusive, so with two
     * children 0, 1 and 2 are accepted and 3 throws. The topic starts at its parent's location and
     * has no model element; layout runs over the whole diagram after the insert.
     */
    private INodePresentation addTopic(INodePresentation topic, String label, Integer index, String description) throws InvalidEditingException {
        NodeImpl parent = topic(topic);
        label(label);
        int at = index == null ? parent.children.size() : index;
        if (at < 0 || at > parent.children.size()) {
            throw new InvalidEditingException("index out of range: " + at);
        }
        accessor.record();
        NodeImpl node = new NodeImpl(parent.diagram, label, null, parent.location);
        node.description = description;
        parent.add(at, node);
        // The flat list keeps the root at index 0 because topics are only ever appended after it.
        parent.diagram.presentations.add(node);
        ViewManagerImpl.layout(parent.diagram.presentations);
        accessor.edited(node);
        return node;
    }

    public void moveTo(INodePresentation source, INodePresentation target) throws InvalidEditingException {
        move(source, target, null, null);
    }

    public void moveTo(INodePresentation source, INodePresentation target, String description) throws InvalidEditingException {
        move(source, target, null, description);
    }

    public void moveTo(INodePresentation source, INodePresentation target, int index) throws InvalidEditingException {
        move(source, target, index, null);
    }

    public void moveTo(INodePresentation source, INodePresentation target, int index, String description) throws InvalidEditingException {
        move(source, target, index, description);
    }

    /**
     * The target must be a node of the same diagram, and the walk up from the target rejects
     * moving a topic under itself or any of its descendants. The upper bound leaves out the moved
     * topic when it already sits under the target, since it is removed before the insert. With
     * three children including it, indexes 0 to 2 are valid and a null index makes it last. A null
     * description keeps the old one.
     */
    private void move(INodePresentation source, INodePresentation target, Integer index, String description) throws InvalidEditingException {
        NodeImpl moved = topic(source), parent = node(target, moved.diagram);
        if (moved.parent == null) {
            throw new InvalidEditingException("the root topic cannot move");
        }
        for (EntityImpl ancestor = parent; ancestor != null; ancestor = ancestor.parent) {
            if (ancestor == moved) {
                throw new InvalidEditingException("a topic cannot move under itself");
            }
        }
        int size = parent.children.size() - (moved.parent == parent ? 1 : 0);
        int at = index == null ? size : index;
        if (at < 0 || at > size) {
            throw new InvalidEditingException("index out of range: " + at);
        }
        accessor.record();
        // Removing first makes the index refer to the list without the moved topic.
        moved.parent.children.remove(moved);
        parent.add(at, moved);
        if (description != null) {
            moved.description = description;
        }
        ViewManagerImpl.layout(moved.diagram.presentations);
        accessor.edited(moved);
    }

    /**
     * Collects every descendant, then every link with either end among them, since links are never
     * children and collect would miss them. The topic itself stays and is added to the list only
     * after the removal, so listeners are told it changed. A topic with no children still records
     * and notifies.
     */
    public void deleteChildren(INodePresentation topic) throws InvalidEditingException {
        NodeImpl parent = topic(topic);
        List<EntityImpl> removed = new ArrayList<>();
        for (EntityImpl child : parent.children) {
            child.collect(removed);
        }
        for (PresentationImpl presentation : parent.diagram.presentations) {
            if (presentation instanceof LinkImpl link && (removed.contains(link.source) || removed.contains(link.target))) {
                removed.add(link);
            }
        }
        accessor.record();
        parent.diagram.presentations.removeAll(removed);
        parent.children.clear();
        ViewManagerImpl.layout(parent.diagram.presentations);
        removed.add(parent);
        accessor.edited(removed.toArray(new EntityImpl[0]));
    }

    /**
     * The source must be a topic and the target a node of the same diagram; a link from a topic to
     * itself is rejected. The link has an empty label and no model element.
     */
    public ILinkPresentation createMMLinkPresentation(INodePresentation source, INodePresentation target) throws InvalidEditingException {
        NodeImpl from = topic(source), to = node(target, from.diagram);
        if (from == to) {
            throw new InvalidEditingException("a link needs two topics");
        }
        return link(from, to, "", null);
    }

    /**
     * The image is encoded as PNG at its own width and height.
     */
    public void setImage(INodePresentation topic, Image image) throws InvalidEditingException {
        NodeImpl node = topic(topic);
        if (image == null) {
            throw new InvalidEditingException("no image");
        }
        image(node, png(image, image.getWidth(null), image.getHeight(null)));
    }

    /**
     * Records and notifies even when the topic had no image.
     */
    public void deleteImage(INodePresentation topic) throws InvalidEditingException {
        image(topic(topic), null);
    }

    /**
     * Rescales the stored PNG, not the image first given, rounding each side up: a size of 10.2 by
     * 5 gives an 11 by 5 image. Shrinking and then growing again therefore keeps the detail lost
     * in the shrink.
     */
    public void setImageSize(INodePresentation topic, double width, double height) throws InvalidEditingException {
        NodeImpl node = topic(topic);
        if (node.image == null || width <= 0 || height <= 0) {
            throw new InvalidEditingException("no image or an empty size");
        }
        image(node, png(node.getImage(), (int) Math.ceil(width), (int) Math.ceil(height)));
    }

    /**
     * Draws the image stretched onto an ARGB buffer of the given size and returns its PNG bytes;
     * an encoding failure is rethrown unchecked.
     */
    private static byte[] png(Image image, int width, int height) {
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        scaled.getGraphics().drawImage(image, 0, 0, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(scaled, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * A null value removes the image.
     */
    private void image(NodeImpl node, byte[] png) {
        accessor.record();
        node.image = png;
        accessor.edited(node);
    }

    public void setBoundaryVisibility(INodePresentation topic, boolean visible) throws InvalidEditingException {
        NodeImpl node = topic(topic);
        accessor.record();
        node.boundaryVisible = visible;
        accessor.edited(node);
    }

    public INodePresentation createNodePresentation(IElement element, Point2D location) throws InvalidEditingException {
        return createNodePresentation(element, null, location);
    }

    /**
     * The current diagram must belong to the open project, while the element may come from a
     * referenced one. The location is copied, so moving the caller's point later does not move the
     * node. The node takes the element's name as its label and keeps the element's id, which
     * validate later requires to resolve. With a container the node also becomes the container's
     * child, but it is always in the flat list.
     */
    public INodePresentation createNodePresentation(IElement element, INodePresentation container, Point2D location) throws InvalidEditingException {
        DiagramImpl structure = (DiagramImpl) held(diagram, false);
        EntityImpl model = held(element, true);
        NodeImpl parent = container == null ? null : node(container, structure);
        if (location == null) {
            throw new InvalidEditingException("no location");
        }
        accessor.record();
        NodeImpl node = new NodeImpl(structure, model.name, model.id, new Point2D.Double(location.getX(), location.getY()));
        if (parent != null) {
            parent.add(node);
        }
        structure.presentations.add(node);
        accessor.edited(node);
        return node;
    }

    /**
     * Labelled with the element's name and tied to its id, like a node.
     */
    public ILinkPresentation createLinkPresentation(IElement element, INodePresentation source, INodePresentation target) throws InvalidEditingException {
        DiagramImpl structure = (DiagramImpl) held(diagram, false);
        EntityImpl model = held(element, true);
        return link(node(source, structure), node(target, structure), model.name, model.id);
    }

    /**
     * Containment links carry an empty label and no element.
     */
    public ILinkPresentation createContainmentLinkPresentation(INodePresentation parent, INodePresentation child) throws InvalidEditingException {
        DiagramImpl structure = (DiagramImpl) held(diagram, false);
        return link(node(parent, structure), node(child, structure), "", null);
    }

    /**
     * Placed on the source's diagram; callers have already checked that both ends belong to it.
     */
    private LinkImpl link(NodeImpl source, NodeImpl target, String label, String elementId) {
        accessor.record();
        LinkImpl link = new LinkImpl(source.diagram, label, elementId, source, target);
        source.diagram.presentations.add(link);
        accessor.edited(link);
        return link;
    }

    /**
     * The test is identity, not id equality: the object must be the very one the project holds, so
     * a copy or an object from a closed project fails. A null entity also throws.
     */
    private EntityImpl held(IEntity entity, boolean withReferences) throws InvalidEditingException {
        if (entity == null || accessor.find(entity.getId(), withReferences) != entity) {
            throw new InvalidEditingException("not in the open project: " + entity);
        }
        return (EntityImpl) entity;
    }

    /**
     * Since && binds tighter than ||, this rejects anything that is not a NodeImpl and, only when
     * on is given, a node on another diagram.
     */
    private NodeImpl node(INodePresentation node, DiagramImpl on) throws InvalidEditingException {
        if (!(held(node, false) instanceof NodeImpl n) || on != null && n.diagram != on) {
            throw new InvalidEditingException("not a node of the diagram: " + node);
        }
        return n;
    }

    /**
     * Accepts a node of any mind map diagram.
     */
    private NodeImpl topic(INodePresentation topic) throws InvalidEditingException {
        NodeImpl node = node(topic, null);
        if (!(node.diagram instanceof MindMapDiagramImpl)) {
            throw new InvalidEditingException("not a topic: " + topic);
        }
        return node;
    }

    /**
     * Only null and empty strings are rejected; a label of spaces passes.
     */
    private static void label(String label) throws InvalidEditingException {
        if (label == null || label.isEmpty()) {
            throw new InvalidEditingException("empty name or label");
        }
    }
}
