package com.fenralia.jude.api.inf.model;

/** 名前を持つモデル要素のインタフェースです。 */
public interface INamedElement extends IElement {
    /** 名前を取得します。 */
    String getName();
}
