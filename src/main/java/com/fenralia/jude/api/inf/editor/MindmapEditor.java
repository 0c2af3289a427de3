package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.Image;

/**
 * IMindMapDiagramに対するモデルの編集インタフェースです。
 *
 */
public interface MindmapEditor extends DiagramEditor {
    /**
     * マインドマップダイアグラムを生成します。
     *
     * @param owner ダイアグラムの所有者。
     *
     * @param name ダイアグラムの名前。
     *
     * @return 生成したダイアグラム
     *
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    IMindMapDiagram createMindmapDiagram(INamedElement owner, String name) throws InvalidEditingException;

    /**
     * トピックを生成します。
     *
     * @param topic 挿入先の親トピック。新規トピックは、このトピックの配下に表示されます。
     *
     * @param label トピックのラベル。
     *
     * @return 生成したトピック。
     *
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    INodePresentation createTopic(INodePresentation topic, String label) throws InvalidEditingException;
 
    /**
     * トピックを生成します。
     *
     * @param topic 挿入先の親トピック。新規トピックは、このトピックの配下に表示されます。
     *
     * @param label トピックのラベル。
     *
     * @return 生成したトピック。
     *
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    INodePresentation createTopic(INodePresentation topic, String label, String description) throws InvalidEditingException;
    
     /**
     * トピックを生成します。
     *
     * @param topic 挿入先の親トピック。新規トピックは、このトピックの配下に表示されます。
     *
     * @param label トピックのラベル。
     *
     * @param index 挿入する位置。
     *
     * @return 生成したトピック。
     *
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    INodePresentation createTopic(INodePresentation topic, String label, int index) throws InvalidEditingException;
 
    /**
     * トピックを生成します。
     *
     * @param topic 挿入先の親トピック。新規トピックは、このトピックの配下に表示されます。
     *
     * @param label トピックのラベル。
     *
     * @param index 挿入する位置。
     *
     * @return 生成したトピック。
     *
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    INodePresentation createTopic(INodePresentation topic, String label, int index, String description) throws InvalidEditingException;
 

    /**
     * 指定されたトピックを別のトピックの配下へ移動します。
     *
     * @param source 移動するトピック。
     *
     * @param target 新しい親トピック。
     *
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    void moveTo(INodePresentation source, INodePresentation target) throws InvalidEditingException;

    /**
     * 指定されたトピックを別のトピックの配下へ移動します。
     *
     * @param source 移動するトピック。
     *
     * @param target 新しい親トピック。
     *
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    void moveTo(INodePresentation source, INodePresentation target, String description) throws InvalidEditingException;
    
    /**
     * 指定されたトピックを別のトピックの配下へ移動します。
     *
     * @param source 移動するトピック。
     *
     * @param target 新しい親トピック。
     *
     * @param index 移動先の位置。
     *
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    void moveTo(INodePresentation source, INodePresentation target, int index) throws InvalidEditingException;
    
    /**
     * 指定されたトピックを別のトピックの配下へ移動します。
     *
     * @param source 移動するトピック。
     *
     * @param target 新しい親トピック。
     *
     * @param index 移動先の位置。
     *
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    void moveTo(INodePresentation source, INodePresentation target, int index, String description) throws InvalidEditingException;
    

    /**
     * 指定されたトピックの子要素のトピックを削除します。
     *
     * @param topic 子要素を削除する親トピック。
     *
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    void deleteChildren(INodePresentation topic) throws InvalidEditingException;

    /**
     * マインドマップダイアグラムにリンクプレゼンテーションを生成します。
     *
     * @param source linkのソース
     * 
     * @param target linkのターゲット
     * 
     * @return リンクプレゼンテーション
     *
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    ILinkPresentation createMMLinkPresentation(INodePresentation source, INodePresentation target) throws InvalidEditingException;
    
    /**
     * 指定されたトピックに画像を表示します。
     *
     * @param topic 対象となるトピック。
     *
     * @param image 画像。
     *
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    void setImage(INodePresentation topic, Image image) throws InvalidEditingException;
 
    /**
     * 指定されたトピックの画像を削除します。
     *
     * @param topic 対象となるトピック。
     *
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    void deleteImage(INodePresentation topic) throws InvalidEditingException;
 
    /**
     * 指定されたトピックの画像サイズを変更します。
     *
     * @param topic 対象となるトピック。
     *
     * @param width 画像の幅。
     *
     * @param height 画像の高さ。
     *
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    void setImageSize(INodePresentation topic, double width, double height) throws InvalidEditingException;
 
    /**
     * 指定されたトピックの境界線の表示/非表示を切り替えます。
     * 
     * @param topic 対象となるトピック。
     * 
     * @param visible true:表示する、false:非表示にする
     * 
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */ 
     void setBoundaryVisibility(INodePresentation topic, boolean visible) throws InvalidEditingException;
}
