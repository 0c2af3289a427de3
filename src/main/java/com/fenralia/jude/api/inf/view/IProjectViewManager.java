package com.fenralia.jude.api.inf.view;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IEntity;

/**
 * プロジェクトビューに対する操作を担うマネージャです。<br>
 * 各種ビューマネージャはIViewManagerクラスの各ゲッターを通じて取得します。<br>
 */

public interface IProjectViewManager {

	/**
	 * elementを構造ツリーに表示し、選択状態にします。
	 * 
	 * @param element 構造ツリーに表示する要素。
	 * 
	 * @throws InvalidUsingException 引数であるelementがプロジェクトに含まれていなかった場合や、
	 * 								 プロジェクトが開かれていない場合にスローされます。
	 */
	void showInStructureTree(IElement element) throws InvalidUsingException;

	/**
	 * elementをプロパティビューに表示します。
	 * 
	 * @param element プロパティビューに表示するモデル要素。
	 * 
	 * @throws InvalidUsingException 引数であるelementがプロジェクトに含まれていなかった場合、
	 * 								プロジェクトが開かれていない場合、あるいは引数elementがnullの場合にスローされます。
	 */
	void showInPropertyView(IElement element) throws InvalidUsingException;

	/**
	 * ユーザが選択した全てのモデル要素を取得します。
	 * 
	 * @return ユーザが選択したモデル要素の配列。選択されたモデル要素がなければ、サイズ０のモデル要素の配列が返ります。
	 * 
	 * @throws InvalidUsingException VIEWの状態が不正の場合か、プロジェクトが開かれていない場合にスローされます。
	 */
    IEntity[] getSelectedEntities() throws InvalidUsingException;
}
