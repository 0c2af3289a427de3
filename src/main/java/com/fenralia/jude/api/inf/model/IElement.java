package com.fenralia.jude.api.inf.model;

/** モデル要素のインタフェースです。 */
public interface IElement extends IEntity {
}
