package com.fenralia.jude.api.inf.presentation;

import java.awt.Image;
import java.awt.geom.Point2D;

/** ノードプレゼンテーションのインタフェースです。 */
public interface INodePresentation extends IPresentation {
    /** 親ノードを取得します。 */
    INodePresentation getParent();

    /** 子ノードを取得します。 */
    INodePresentation[] getChildren();

    /** 左上の位置を取得します。 */
    Point2D getLocation();

    /** 説明を取得します。 */
    String getDescription();

    /** 画像を取得します。 */
    Image getImage();

    /** 境界線を表示するかどうかを返します。 */
    boolean isBoundaryVisible();
}
