/*
 * The project root, carrying the format version and the paths of referenced projects.
 */
package com.fenralia.jude.api.impl;

import com.fenralia.jude.api.inf.model.IModel;

import java.util.LinkedHashMap;
import java.util.Map;

class ModelImpl extends ElementImpl implements IModel {
    int version = ProjectAccessorImpl.MODEL_VERSION;
    /**
     * Maps each referenced path to its file's modification time when last loaded; status compares
     * the file against it.
     */
    final Map<String, Long> references = new LinkedHashMap<>();
    /**
     * Transient, so it is not saved; read rebuilds it after each load.
     */
    transient Map<String, ModelImpl> loaded = new LinkedHashMap<>();

    ModelImpl(String name) {
        super(name, "uml:Model");
    }
}
