package com.fenralia.jude.api.inf.editor;

/** ダイアグラムエディタのインタフェースです。 */
public interface DiagramEditor {
}
