/*
 * A diagram element that holds its presentations in one ordered list and extends the undo snapshot
 * so that a restore also brings back that list's contents.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.util.ArrayList;
import java.util.List;

class DiagramImpl extends ElementImpl implements IDiagram {
    /**
     * Holds nodes and links in creation order; links appear only here.
     */
    final List<PresentationImpl> presentations = new ArrayList<>();

    DiagramImpl(String name) {
        super(name, null);
    }

    public IPresentation[] getPresentations() {
        return presentations.toArray(new IPresentation[0]);
    }

    /**
     * Each presentation's own fields are snapshotted by its own state call; this restores only the
     * list, in place.
     */
    @Override
    Runnable state() {
        Runnable state = super.state();
        List<PresentationImpl> presentations = new ArrayList<>(this.presentations);
        return () -> {
            state.run();
            this.presentations.clear();
            this.presentations.addAll(presentations);
        };
    }
}
