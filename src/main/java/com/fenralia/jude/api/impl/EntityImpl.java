/*
 * Base of every stored object: an id, a name and a place in a parent and child tree. The preorder
 * walk and the undo snapshot are both built on that tree.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.model.IEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

abstract class EntityImpl implements IEntity, Serializable {
    /**
     * Random at creation, but replaced by the xmi:id on XMI import.
     */
    String id = UUID.randomUUID().toString();
    String name;
    EntityImpl parent;
    final List<EntityImpl> children = new ArrayList<>();

    EntityImpl(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /**
     * Sets the parent without touching any previous parent's list; move removes the entity from
     * its old parent first.
     */
    void add(int index, EntityImpl child) {
        child.parent = this;
        children.add(index, child);
    }

    void add(EntityImpl child) {
        add(children.size(), child);
    }

    /**
     * Walks in preorder: the entity itself, then a diagram's presentations, then each child with
     * its subtree.
     */
    void collect(List<EntityImpl> out) {
        out.add(this);
        if (this instanceof DiagramImpl d) {
            out.addAll(d.presentations);
        }
        for (EntityImpl child : children) {
            child.collect(out);
        }
    }

    /**
     * Restoring reinstates the old parent and refills the same list with the old children.
     */
    Runnable state() {
        EntityImpl parent = this.parent;
        List<EntityImpl> children = new ArrayList<>(this.children);
        return () -> {
            this.parent = parent;
            this.children.clear();
            this.children.addAll(children);
        };
    }
}
