/*
 * A node presentation, used both for mind map topics and for structure diagram nodes. It has a
 * location, an optional description, a PNG image and a boundary flag. Its place in the tree comes
 * from the inherited parent and children.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.presentation.INodePresentation;

import javax.imageio.ImageIO;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

class NodeImpl extends PresentationImpl implements INodePresentation {
    Point2D location;
    String description;
    /**
     * Kept as PNG bytes so the node serializes with the project; null means no image.
     */
    byte[] image;
    boolean boundaryVisible;

    NodeImpl(DiagramImpl diagram, String label, String elementId, Point2D location) {
        super(diagram, label, elementId);
        this.location = location;
    }

    /**
     * Null for a root topic and for structure nodes without a container.
     */
    public INodePresentation getParent() {
        return (INodePresentation) parent;
    }

    public INodePresentation[] getChildren() {
        return children.toArray(new INodePresentation[0]);
    }

    public Point2D getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Decodes a new image on every call, so changing the result does not change the node.
     */
    public Image getImage() {
        try {
            return image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean isBoundaryVisible() {
        return boundaryVisible;
    }

    /**
     * The location is captured by reference, so a restore brings back that Point2D object as it
     * then stands.
     */
    @Override
    Runnable state() {
        Runnable state = super.state();
        Point2D location = this.location;
        String description = this.description;
        byte[] image = this.image;
        boolean boundaryVisible = this.boundaryVisible;
        return () -> {
            state.run();
            this.location = location;
            this.description = description;
            this.image = image;
            this.boundaryVisible = boundaryVisible;
        };
    }
}
