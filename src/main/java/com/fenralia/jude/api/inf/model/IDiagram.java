package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.presentation.IPresentation;

/** ダイアグラムのインタフェースです。 */
public interface IDiagram extends INamedElement {
    /** 生成順のプレゼンテーションを取得します。 */
    IPresentation[] getPresentations();
}
