package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.model.INamedElement;

/** モデル要素の検索条件です。 */
public interface ModelFinder {
    /** 検索対象かどうかを返します。 */
    boolean isTarget(INamedElement namedElement);
}
