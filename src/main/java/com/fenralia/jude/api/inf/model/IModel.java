package com.fenralia.jude.api.inf.model;

/** プロジェクトのルートとなるモデルのインタフェースです。 */
public interface IModel extends INamedElement {
}
