package com.fenralia.jude.api.inf.presentation;

import com.fenralia.jude.api.inf.model.IEntity;

/** プレゼンテーションのインタフェースです。 */
public interface IPresentation extends IEntity {
    /** ラベルを取得します。 */
    String getLabel();
}
