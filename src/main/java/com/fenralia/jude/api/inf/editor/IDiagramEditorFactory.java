package com.fenralia.jude.api.inf.editor;

/** ダイアグラムエディタを取得するためのファクトリです。 */
public interface IDiagramEditorFactory {
    /** マインドマップエディタを取得します。 */
    MindmapEditor getMindmapEditor();

    /** 構造図エディタを取得します。 */
    StructureDiagramEditor getStructureDiagramEditor();
}
