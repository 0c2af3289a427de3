package com.fenralia.jude.api.inf.model;

/** エンティティのインタフェースです。 */
public interface IEntity {
    /** IDを取得します。 */
    String getId();
}
