/*
 * A mind map diagram whose root topic is its first presentation.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

class MindMapDiagramImpl extends DiagramImpl implements IMindMapDiagram {
    MindMapDiagramImpl(String name) {
        super(name);
    }

    /**
     * Throws when the list is empty; createMindmapDiagram always adds the root first.
     */
    public INodePresentation getRoot() {
        return (INodePresentation) presentations.get(0);
    }
}
