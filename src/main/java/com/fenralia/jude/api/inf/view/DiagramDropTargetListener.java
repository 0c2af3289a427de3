package com.fenralia.jude.api.inf.view;

import com.fenralia.jude.api.inf.model.IDiagram;

import java.awt.Point;
import java.awt.datatransfer.Transferable;

/** ダイアグラムエディタへのドロップを受け取るリスナーです。 */
public interface DiagramDropTargetListener {
    /** ドロップされたときに呼ばれます。 */
    void drop(IDiagram diagram, Point location, Transferable transferable);
}
