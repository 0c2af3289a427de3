package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.presentation.INodePresentation;

/** マインドマップダイアグラムのインタフェースです。 */
public interface IMindMapDiagram extends IDiagram {
    /** ルートトピックを取得します。 */
    INodePresentation getRoot();
}
