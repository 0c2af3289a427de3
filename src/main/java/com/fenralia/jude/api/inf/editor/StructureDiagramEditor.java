package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * 構造図に対するダイアグラムの編集インタフェースです。
 *
 */
public interface StructureDiagramEditor extends BasicDiagramEditor {
    /** 構造図ダイアグラムを生成し、編集対象にします。 */
    IDiagram createStructureDiagram(INamedElement owner, String name) throws InvalidEditingException;

	/**
	 * elementのノードプレゼンテーションを構造図ダイアグラム上に生成します。
	 *
	 * @param element ノードプレゼンテーションのモデル要素。
	 * 
	 * @param location ノードプレゼンテーションの左上の位置。
	 * 
	 * @return element要素をもつノードプレゼンテーション
	 * 
	 * @throws InvalidEditingException 不正な編集の場合にスローされます。
	 */
	INodePresentation createNodePresentation(IElement element, Point2D location) throws InvalidEditingException;
	
	/**
	 * 指定されたコンテナ中にelementのノードプレゼンテーションを生成します。
	 *
	 * @param element ノードプレゼンテーションのモデル要素。
	 *
	 * @param container ノードプレゼンテーションのコンテナ。
	 *
	 * @param location ノードプレゼンテーションの位置。
	 * 
	 * @return element要素をもつノードプレゼンテーション
	 * 
	 * @throws InvalidEditingException 不正な編集の場合にスローされます。
	 */
	INodePresentation createNodePresentation(IElement element, INodePresentation container, Point2D location) throws InvalidEditingException;
	
	/**
	 * リンクプレゼンテーションを構造図ダイアグラムに生成します。
	 *
	 * @param element リンクのモデル要素。
	 * 
	 * @param source リンクのソース要素。
	 * 
	 * @param target リンクのターゲット要素。
	 * 
	 * @return リンクプレゼンテーション
	 * 
	 * @throws InvalidEditingException 引数が無効の場合にスローされます。
	 */
	ILinkPresentation createLinkPresentation(IElement element, INodePresentation source, INodePresentation target) throws InvalidEditingException;
    /**
     * parent から child への包含関係を表すリンクプレゼンテーションを生成します。
     *
	 * @param parent 包含関係を表すリンクの親となる要素
	 * @param child 包含関係を表すリンクの子となる要素
	 * @return 包含関係を表すリンク。
	 * @throws InvalidEditingException
	 *             不正な編集の場合にスローされます。
	 */
	ILinkPresentation createContainmentLinkPresentation(INodePresentation parent, INodePresentation child) throws InvalidEditingException;
}
