/*
 * A named model element with an XMI type string; its name is the entity name.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.model.INamedElement;

class ElementImpl extends EntityImpl implements INamedElement {
    /**
     * Written as xmi:type on export; it is null for diagrams, which export skips.
     */
    final String type;

    ElementImpl(String name, String type) {
        super(name);
        this.type = type;
    }

    public String getName() {
        return name;
    }
}
