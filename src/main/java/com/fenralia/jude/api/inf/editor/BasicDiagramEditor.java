package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.model.IDiagram;

/** 編集対象のダイアグラムを持つエディタのインタフェースです。 */
public interface BasicDiagramEditor extends DiagramEditor {
    /** 編集対象のダイアグラムを設定します。 */
    void setDiagram(IDiagram diagram);
}
