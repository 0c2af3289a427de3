package com.fenralia.jude.api.inf.presentation;

/** リンクプレゼンテーションのインタフェースです。 */
public interface ILinkPresentation extends IPresentation {
    /** ソースのノードを取得します。 */
    INodePresentation getSource();

    /** ターゲットのノードを取得します。 */
    INodePresentation getTarget();
}
