package com.fenralia.jude.api.inf.view;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.presentation.IPresentation;

/**
 * ダイアグラムビューに対する操作を担うマネージャです。<br>
 * 各種ビューマネージャはIViewManagerクラスの各ゲッターを通じて取得します。
 *
 */
public interface IDiagramViewManager {
	
	/**
	 * 背景色を指定するプロパティを表す定数。
	 */
	public static final String BACKGROUND_COLOR = "background_color";
	
	/**
	 * ユーザーアイコンを指定するプロパティを表す定数。
	 */
	public static final String USER_ICON = "user_icon";

	/**
	 * ダイアグラムエディタ上でPresentationの表示をカスタマイズするための関数です。 利用可能なプロパティは以下の型の値を持ちます。<br>
	 * <pre>
	 * {@link #BACKGROUND_COLOR} Color:背景色
	 * {@link #USER_ICON} Image :ユーザーアイコン
	 * </pre>
	 * 使用上の補足<br>
	 * ・すでに同じキーに対する設定がある場合は上書きされます。<br>
	 *
	 * @param presentation プロパティを適用するプレゼンテーション。<br>
	 * @param key プロパティのキー。<br>
	 * @param value プロパティ値。<br>
	 *
	 */
	public void setViewProperty(IPresentation presentation, String key, Object value);
	
	/**
	 * このプレゼンテーションに対して設定された、すべてのプロパティを削除します。<br>
	 *
	 * @param presentation プロパティを削除するプレゼンテーション。
	 */
	public void clearAllViewProperties(IPresentation presentation);


	/**
	 * 指定されたプレゼンテーションのダイアグラムエディタを開き、プレゼンテーションを選択状態にします。
	 * 
	 * @param presentation ダイアグラムエディタを開くプレゼンテーション。
	 * 
	 * @throws InvalidUsingException 引数であるプレゼンテーションがプロジェクトに含まれていなかった場合にスローされます。
	 */
	void showInDiagramEditor(IPresentation presentation) throws InvalidUsingException;

	/**
	 * 現在選択中のダイアグラムを取得します。
	 * 
	 * @return 現在選択中のダイアグラム。選択されていない場合はnull
	 * 
	 * @throws InvalidUsingException 実装例外。
	 */
	IDiagram getCurrentDiagram() throws InvalidUsingException;

	/**
	 * ダイアグラムエディタで選択中の全てのプレゼンテーションを取得します。
	 * 
	 * @return 選択中のプレゼンテーションの配列。何も選択されていない場合は空の配列。
	 * 
	 * @throws InvalidUsingException 実装例外。
	 */
	IPresentation[] getSelectedPresentations() throws InvalidUsingException;

	/**
	 * ダイアグラムエディタへのドロップ操作を検知するDiagramDropTargetListenerを追加します。
	 * 
	 * @param listener DiagramDropTargetListener。
	 */
	void addDropTargetListener(DiagramDropTargetListener listener);

	/**
	 * 開かれているダイアグラムの構成要素の配置を自動レイアウトします。
	 * 
	 * @throws InvalidEditingException 実装例外。
	 */
	void layoutAll() throws InvalidEditingException;

	/**
	 * ダイアグラムエディタ上で選択されているプレゼンテーションを自動レイアウトします。
	 * 
	 * @throws InvalidEditingException 実装例外。
	 */
	void layoutSelected() throws InvalidEditingException;

	/**
	 * 現在開いているダイアグラムをすべて取得します。
	 * 
	 * @return 現在開いているダイアグラムの配列。何も開いていない場合は空の配列。
	 */
	IDiagram[] getOpenDiagrams();
	/**
	 * 指定したダイアグラムを開きます。
	 * 
	 * @param diagram 開こうとするダイアグラム。
	 * 
	 */
	void open(IDiagram diagram);
	
	
	
	/**
	 * 現在選択されたダイアグラムを閉じます。
	 * 
	 */
	void closeCurrentDiagramEditor();

    /**
     * 開いている指定したダイアグラムを閉じます。<br>
     * 
     * @param diagram 閉じようとするダイアグラム。
     * 
     */
    void close(IDiagram diagram);
	
    /**
     * 開いているすべてのダイアグラムを閉じます。<br>
     * 
     */
    void closeAll();

    /**
     * プレゼンテーションを選択状態にします。
     * 
     * @param presentation 選択状態にするプレゼンテーション。
     * 
     */
    void select(IPresentation presentation);
    
    /**
     * 複数のプレゼンテーションを選択状態にします。
     * 
     * @param presentations 選択状態にするプレゼンテーションの配列。
     * 
     */
    void select(IPresentation[] presentations);
    
    /**
     * すべてのプレゼンテーションを選択状態にします。<br>
     * 
     */
    public void selectAll();
    
    /**
     * すべてのプレゼンテーションの選択状態を解除します。<br>
     * 
     */
    public void unselectAll();

    /**
     * 指定したデバイス座標のx座標を、ワールド座標のx座標に変換した値をdoubleで返します。<br>
     *
     * @param x デバイス座標のx軸値。<br>
     * 
     * @return ワールド座標のx軸のdouble値。<br>
     */
    double toWorldCoordX(int x);

    /**
     * 指定したデバイス座標のy座標を、ワールド座標のy座標に変換した値をdoubleで返します。<br>
     *
     * @param y デバイス座標のy軸値。<br>
     * 
     * @return ワールド座標のy軸のdouble値。<br>
     */
    double toWorldCoordY(int y);

    /**
     * 指定したワールド座標のx座標値を、デバイス座標に変換した座標値をintで返します。<br>
     *
     * @param x ワールド座標のx軸の値。<br>
     * 
     * @return デバイス座標のx軸のint値。<br>
     */
    int toDeviceCoordX(double x);

    /**
     * 指定したワールド座標のy座標値を、デバイス座標に変換した座標値をintで返します。<br>
     *
     * @param y ワールド座標のy軸の値。<br>
     * 
     * @return デバイス座標のy軸のint値。<br>
     */
    int toDeviceCoordY(double y);

}
