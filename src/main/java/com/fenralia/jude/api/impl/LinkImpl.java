/*
 * A link presentation between two nodes of one diagram, with its ends fixed at construction. It is
 * held only by the diagram's presentation list and never becomes a child.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

class LinkImpl extends PresentationImpl implements ILinkPresentation {
    /**
     * deleteChildren drops a link when either end is removed.
     */
    final NodeImpl source, target;

    LinkImpl(DiagramImpl diagram, String label, String elementId, NodeImpl source, NodeImpl target) {
        super(diagram, label, elementId);
        this.source = source;
        this.target = target;
    }

    public INodePresentation getSource() {
        return source;
    }

    public INodePresentation getTarget() {
        return target;
    }
}
