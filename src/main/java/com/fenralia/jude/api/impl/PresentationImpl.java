/*
 * Base of nodes and links: the diagram that shows them and the id of the model element they show,
 * with the label kept in the entity name.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.presentation.IPresentation;

abstract class PresentationImpl extends EntityImpl implements IPresentation {
    final DiagramImpl diagram;
    /**
     * Null for topics and containment links; otherwise validate requires an element with this id.
     */
    final String elementId;

    PresentationImpl(DiagramImpl diagram, String label, String elementId) {
        super(label);
        this.diagram = diagram;
        this.elementId = elementId;
    }

    public String getLabel() {
        return name;
    }
}
