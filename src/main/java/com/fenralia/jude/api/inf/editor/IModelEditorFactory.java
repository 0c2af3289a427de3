package com.fenralia.jude.api.inf.editor;

/** モデルエディタを取得するためのファクトリです。 */
public interface IModelEditorFactory {
}
