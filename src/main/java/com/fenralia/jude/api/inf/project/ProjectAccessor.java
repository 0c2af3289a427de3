package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.editor.IDiagramEditorFactory;
import com.fenralia.jude.api.inf.editor.IModelEditorFactory;
import com.fenralia.jude.api.inf.editor.ITransactionManager;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.exception.LicenseNotFoundException;
import com.fenralia.jude.api.inf.exception.NonCompatibleException;
import com.fenralia.jude.api.inf.exception.ProjectLockedException;
import com.fenralia.jude.api.inf.exception.ProjectNotFoundException;
import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.view.IViewManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * プロジェクトの作成/生成/保存などの操作を行うためのインターフェイスです。<br>
 * 各種エディタはこのクラスを通じて取得します。<br>
 */
public interface ProjectAccessor {
    /**
     * 参照プロジェクトが見つからないことを示すステータスです。
     * 
     * @see #getReferenceProjectStatus(String)
     */
    public static final int REFERENCE_PROJECT_STATUS_NOT_FOUND = -1;

    /**
     * 参照プロジェクトが最新の状態であることを示すステータスです。
     * 
     * @see #getReferenceProjectStatus(String)
     */
    public static final int REFERENCE_PROJECT_STATUS_LATEST = 0;

    /**
     * 参照プロジェクトの更新が必要であることを示すステータスです。
     * 
     * @see #getReferenceProjectStatus(String)
     */
    public static final int REFERENCE_PROJECT_STATUS_NEED_UPDATE = 1;

    /**
     * 指定したパスのプロジェクトをオープンします。
     * 
     * @param path プロジェクトファイルのファイルパス。
     * 
     * @throws LicenseNotFoundException ライセンスが見つからなかった場合にスローされます。
     * @throws ProjectNotFoundException ファイルが見つからなかった場合にスローされます。
     * @throws NonCompatibleException 読み込み可能なモデル構造ではない場合にスローされます。
     * @throws IOException 入出力エラーが発生した場合にスローされます。
     * @throws ClassNotFoundException ファイルからアプリケーションに含まれていないクラスのロードを試みた場合にスローされます。
     * @throws ProjectLockedException 他のアプリケーションで使用中の場合にスローされます。
     * @throws Throwable プロジェクトファイルのロードに失敗した場合にスローされます。
     */
    void open(String path) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException, Throwable;

    /**
     * 指定したパスのプロジェクトをオープンします。
     * 
     * @param path プロジェクトファイルのファイルパス。
     * 
     * @param lockingRequired プロジェクトをロックするかどうかを表します。true : プロジェクトをロックする false
     *                 : プロジェクトをロックしない
     * 
     * @throws LicenseNotFoundException ライセンスが見つからなかった場合にスローされます。
     * @throws ProjectNotFoundException ファイルが見つからなかった場合にスローされます。
     * @throws NonCompatibleException 読み込み可能なモデル構造ではない場合にスローされます。
     * @throws IOException 入出力エラーが発生した場合にスローされます。
     * @throws ClassNotFoundException ファイルからアプリケーションに含まれていないクラスのロードを試みた場合にスローされます。
     * @throws ProjectLockedException 他のアプリケーションで使用中の場合にスローされます。
     * @throws Throwable プロジェクトファイルのロードに失敗した場合にスローされます。
     */
    void open(String path, boolean lockingRequired) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException, Throwable;

    /**
     * 指定したパスのプロジェクトをオープンします。同時に構造モデルの検証も可能です。
     * 
     * @param path プロジェクトファイルのファイルパス。
     * @param readonly プロジェクトを読み取り専用でオープンする場合はtrue。
     * @param neglectLock プロジェクトのロックを無視する場合はtrue。
     * @param validateStructure プロジェクト読み込み時に構造モデルの検証を行う場合はtrue。
     *         検証不要な場合は、falseを引数に利用してください。
     * 
     * @throws LicenseNotFoundException ライセンスが見つからなかった場合にスローされます。
     * @throws ProjectNotFoundException ファイルが見つからなかった場合にスローされます。
     * @throws NonCompatibleException 読み込み可能なモデル構造ではない場合にスローされます。
     * @throws IOException 入出力エラーが発生した場合にスローされます。
     * @throws ClassNotFoundException ファイルからアプリケーションに含まれていないクラスのロードを試みた場合にスローされます。
     * @throws ProjectLockedException 他のアプリケーションで使用中の場合にスローされます。
     * @throws Throwable プロジェクトファイルのロードに失敗した場合にスローされます。
     */
    void open(String path, boolean readonly, boolean neglectLock, boolean validateStructure) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException, Throwable;

    /**
     * 現在開いているプロジェクトを新しいプロジェクトファイルとして保存します。
     * 
     * @param path プロジェクトファイルの新しいファイルパス。
     * 
     * @throws LicenseNotFoundException ライセンスが見つからなかった場合にスローされます。
     * @throws ProjectNotFoundException ファイルが見つからなかった場合にスローされます。
     * @throws IOException 入出力エラーが発生した場合にスローされます。
     * @throws ProjectLockedException 他のアプリケーションで使用中の場合にスローされます。
     * @throws Throwable プロジェクトファイルのセーブに失敗した場合にスローされます。
     */
    void saveAs(String path) throws LicenseNotFoundException, ProjectNotFoundException, IOException, ProjectLockedException, Throwable;

    /**
     * 指定した XMI ファイルを現在開いているプロジェクトに追加します。<br>
     * 
     * @param xmiFileName XMI ファイルのファイルパス。
     * 
     * @throws LicenseNotFoundException ライセンスが見つからなかった場合にスローされます。
     * @throws ProjectNotFoundException プロジェクトが開かれていなかった場合にスローされます。
     * @throws NonCompatibleException 読み込み可能なモデル構造ではない場合にスローされます。
     * @throws IOException 入出力エラーが発生した場合にスローされます。
     * @throws ClassNotFoundException ファイルからアプリケーションに含まれていないクラスのロードを試みた場合にスローされます。
     * @throws InvalidUsingException XMI ファイルのチェックで不正が検出された場合にスローされます。
     * @throws Throwable xmiファイルのロードに失敗した場合にスローされます。
     */
    void importXMI(String xmiFileName) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, InvalidUsingException, Throwable;

    /**
     * 指定した XMI ファイルを現在開いているプロジェクトに追加します。<br>
     * 同時にXMIの構造不正のチェックを行います。<br>
     * 
     * @param xmiFileName
     *            XMI ファイルのファイルパス。
     * @param xmiFileChecked
     *            xmi の構造不正をチェックする場合は true 、しない場合は false 。
     * @throws LicenseNotFoundException
     *             ライセンスが見つからなかった場合にスローされます。
     * @throws ProjectNotFoundException
     *             プロジェクトが開かれていなかった場合にスローされます。
     * @throws NonCompatibleException
     *             読み込み可能なモデル構造ではない場合にスローされます。
     * @throws IOException
     *             入出力エラーが発生した場合にスローされます。
     * @throws ClassNotFoundException
     *             ファイルからアプリケーションに含まれていないクラスのロードを試みた場合にスローされます。
     * @throws InvalidUsingException
     *             XMI ファイルのチェックで不正が検出された場合にスローされます。
     * @throws Throwable xmiファイルのロードに失敗した場合にスローされます。
     */
    void importXMI(String xmiFileName, boolean xmiFileChecked) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, InvalidUsingException, Throwable;

    /**
     * 現在のプロジェクトを XMI ファイルとしてエクスポートします。
     * 
     * @param xmiFileName XMI ファイルのファイルパス。
     * 
     * @throws LicenseNotFoundException ライセンスが見つからなかった場合にスローされます。
     * @throws ProjectNotFoundException プロジェクトが開かれていなかった場合にスローされます。
     * @throws IOException 入出力エラーが発生した場合にスローされます。
     * @throws InvalidUsingException XMI のエクスポートチェックで不正が検出された場合にスローされます。
     */
    void exportXMI(String xmiFileName) throws LicenseNotFoundException, ProjectNotFoundException, IOException, InvalidUsingException;

    /**
     * 指定したストリームのプロジェクトをオープンします。
     * 
     * @param input ストリームのInputStream。
     * 
     * @throws LicenseNotFoundException ライセンスが見つからなかった場合にスローされます。
     * @throws ProjectNotFoundException ストリームを受け取れなかった場合にスローされます。
     * @throws NonCompatibleException 読み込み可能なモデル構造ではない場合にスローされます。
     * @throws IOException 入出力エラーが発生した場合にスローされます。
     * @throws ClassNotFoundException ファイルからアプリケーションに含まれていないクラスのロードを試みた場合にスローされます。
     * @throws ProjectLockedException 他のアプリケーションで使用中の場合にスローされます。
     * @throws Throwable プロジェクトファイルのロードに失敗した場合にスローされます。
     */
    void open(InputStream input) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException, Throwable;

    /**
     * 指定したストリームのプロジェクトをオープンします。
     * 
     * @param input ストリームのInputStream。
     * 
     * @param lockingRequired プロジェクトをロックするかどうかを表します。true : プロジェクトをロックする false
     *                 : プロジェクトをロックしない
     * 
     * @throws LicenseNotFoundException ライセンスが見つからなかった場合にスローされます。
     * @throws ProjectNotFoundException ストリームを受け取れなかった場合にスローされます。
     * @throws NonCompatibleException 読み込み可能なモデル構造ではない場合にスローされます。
     * @throws IOException 入出力エラーが発生した場合にスローされます。
     * @throws ClassNotFoundException ファイルからアプリケーションに含まれていないクラスのロードを試みた場合にスローされます。
     * @throws ProjectLockedException 他のアプリケーションで使用中の場合にスローされます。
     * @throws Throwable プロジェクトファイルのロードに失敗した場合にスローされます。
     */
    void open(InputStream input, boolean lockingRequired) throws LicenseNotFoundException, ProjectNotFoundException, NonCompatibleException, IOException, ClassNotFoundException, ProjectLockedException, Throwable;

    /**
     * 現在開いているプロジェクトを取得します。
     * 
     * @return 現在開いているプロジェクト。
     * 
     * 
     * @throws ProjectNotFoundException プロジェクトがまだ開かれていない場合にスローされます。
     */
    IModel getProject() throws ProjectNotFoundException;

    /**
     * 現在 Astah アプリケーションにプロジェクトが開かれているかをどうかを返します。
     * 
     * @return プロジェクトが開かれている場合はtrue、そうでなければfalse。
     **/
    boolean hasProject();

    /**
     * 現在開いているプロジェクトを取得します。
     * 
     * @return 現在開いているプロジェクト。
     * 
     * 
     * @throws ProjectNotFoundException プロジェクトがまだ開かれていない場合にスローされます。
     */
    IModel getCurrentProject() throws ProjectNotFoundException;

    /**
     * 現在開いているプロジェクトを閉じます。
     * 
     * @throws RuntimeException プロジェクトがすでに閉じられている場合にスローされます。
     */
    void close() throws RuntimeException;

    /**
     * 指定したパスにプロジェクトを新規作成して、Astahアプリケーションで開きます。
     * 現在、プロジェクトが開かれている場合は、プロジェクトは閉じられます。
     * 
     * @param path プロジェクトの新しいファイルパス。
     * @param useTemplate テンプレートリソースを利用する場合はtrue。
     * 
     * @throws IOException 入出力エラーが発生した場合にスローされます。
     */
    void create(String path, boolean useTemplate) throws IOException;

    /**
     * 指定したパスにプロジェクトを新規作成して、Astahアプリケーションで開きます。
     * 現在、プロジェクトが開かれている場合は、プロジェクトは閉じられます。
     * 
     * @param path プロジェクトの新しいファイルパス。
     * 
     * @throws IOException 入出力エラーが発生した場合にスローされます。
     */
    void create(String path) throws IOException;

    /**
     * 現在開いているプロジェクトを保存します。
     * 
     * @throws LicenseNotFoundException 有効なライセンスが見つかなかった場合にスローされます。
     * @throws ProjectNotFoundException プロジェクトが開かれていなかった場合にスローされます。
     * @throws IOException 入出力エラーが発生した場合にスローされます。
     * @throws ProjectLockedException 他のアプリケーションで使用中の場合にスローされます。
     * @throws Throwable プロジェクトファイルの保存に失敗した場合にスローされます。
     */
    void save() throws LicenseNotFoundException, ProjectNotFoundException, IOException, ProjectLockedException, Throwable;

    /**
     * 構造モデルが不正かどうかの検証を行います。
     * 
     * @throws ProjectNotFoundException プロジェクトが開かれていなかった場合にスローされます。
     * @throws InvalidEditingException プロジェクトのモデル構造に不正な構造が存在する場合にスローされます。
     */
    void validateProject() throws ProjectNotFoundException, InvalidEditingException;

    /**
     * 現在プロジェクトに対し、参照するプロジェクトを追加します。
     * 
     * @param path プロジェクトファイルのファイルパス。
     * 
     * @throws ProjectNotFoundException プロジェクトが開かれていなかった場合にスローされます。
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    void addReferenceProject(String path) throws ProjectNotFoundException, InvalidEditingException;

    /**
     * 現在プロジェクトから、参照するプロジェクトを削除します。
     * 
     * @param path プロジェクトファイルのファイルパス。
     *
     * @throws ProjectNotFoundException プロジェクトが開かれていなかった場合にスローされます。
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    void removeReferenceProject(String path) throws ProjectNotFoundException, InvalidEditingException;

    /**
     * 現在プロジェクトが参照するプロジェクトを更新します。
     * 
     * @param path プロジェクトファイルのファイルパス。
     * 
     * @throws ProjectNotFoundException プロジェクトが開かれていなかった場合にスローされます。
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    void updateReferenceProject(String path) throws ProjectNotFoundException, InvalidEditingException;

    /**
     * 現在プロジェクトが参照するプロジェクトをクリアします。
     * 
     * @param path プロジェクトファイルのファイルパス。
     * 
     * @throws ProjectNotFoundException プロジェクトが開かれていなかった場合にスローされます。
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    void clearReferenceProject(String path) throws ProjectNotFoundException, InvalidEditingException;

    /**
     * 現在プロジェクトが参照するプロジェクトを解除して、新しいプロジェクトを改めて参照させます。<br>
     * 
     * @param oldPath 解除したい過去のプロジェクトファイルのファイルパス。
     * @param newPath これから参照させるプロジェクトファイルのファイルパス。
     * 
     * @throws ProjectNotFoundException プロジェクトが開かれていなかった場合にスローされます。
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    void changeReferenceProject(String oldPath, String newPath) throws ProjectNotFoundException, InvalidEditingException;

    /**
     * 参照しているプロジェクトのパスを取得します。
     * 
     * @return 参照しているプロジェクトのパス。
     * 
     * @throws ProjectNotFoundException プロジェクトがまだ開かれていない場合にスローされます。
     */
    String[] getReferenceProjectPaths() throws ProjectNotFoundException;

    /**
     * 参照しているプロジェクトのステータスを取得します。
     * 
     * @param path 参照しているプロジェクトのファイルパス。
     * 
     * @return REFERENCE_PROJECT_STATUS_LATEST、REFERENCE_PROJECT_STATUS_NEED_UPDATE、
     *         REFERENCE_PROJECT_STATUS_NOT_FOUND のいずれか。
     * @throws ProjectNotFoundException プロジェクトがまだ開かれていない場合にスローされます。
     * 
     * @see #REFERENCE_PROJECT_STATUS_LATEST
     * @see #REFERENCE_PROJECT_STATUS_NEED_UPDATE
     * @see #REFERENCE_PROJECT_STATUS_NOT_FOUND
     */
    int getReferenceProjectStatus(String path) throws ProjectNotFoundException;

    /**
     * 現在プロジェクトに対し、イージーマージを実行します。<br>
     * 
     * @param path プロジェクトファイルのファイルパス。
     * @param allowsDeteriorating 参照劣化プロジェクトを許可する場合true。
     * 
     * @throws ProjectNotFoundException プロジェクトが開かれていなかった場合にスローされます。
     * @throws InvalidEditingException 不正な編集の場合にスローされます。
     */
    void easyMerge(String path, boolean allowsDeteriorating) throws ProjectNotFoundException, InvalidEditingException;

    /**
     * アプリケーション全体で一意のトランザクションを管理するオブジェクトを取得します。
     * 
     * @return トランザクションマネージャ。
     */
    ITransactionManager getTransactionManager();

    /**
     * モデルを編集するための ModelEditorFactory を取得します。
     * 
     * @return ModelEditorFactory。
     * @see IModelEditorFactory
     */
    IModelEditorFactory getModelEditorFactory();

    /**
     * ダイアグラムを編集するための DiagramEditorFactory を取得します。
     * 
     * @return DiagramEditorFactory。
     * @see IDiagramEditorFactory
     */
    IDiagramEditorFactory getDiagramEditorFactory();

    /**
     * 該当するモデル要素を名前で検索します。
     * 
     * @param c メタクラス。
     * @param name 要素の名前。
     * @return INamedElementの配列
     * 
     * @see INamedElement
     * @throws ProjectNotFoundException プロジェクトが開かれていなかった場合にスローされます。
     */
    INamedElement[] findElements(Class c, String name) throws ProjectNotFoundException;

    /**
     * 該当する型のモデル要素を検索します。
     * 
     * @param c メタクラス。
     * @return INamedElementの配列
     * 
     * @see INamedElement
     * @throws ProjectNotFoundException プロジェクトが開かれていなかった場合にスローされます。
     */
    INamedElement[] findElements(Class c) throws ProjectNotFoundException;

    /**
     * 該当するモデル要素をfinderで検索します。
     * 
     * @param finder モデル要素を検索します。
     * @return INamedElementの配列
     * 
     * @see INamedElement
     * @throws ProjectNotFoundException プロジェクトが開かれていなかった場合にスローされます。
     */
    INamedElement[] findElements(ModelFinder finder) throws ProjectNotFoundException;

    /**
     * 指定したパスにプロジェクトを新規作成します。
     * 
     * @param filePath 保存先のファイルパス。
     * @param projectName プロジェクトのルートエレメント名。
     * @param overwritable ファイルが存在するとき上書きする場合true。
     * 
     * @throws IOException 入出力エラーが発生した場合にスローされます。
     * @throws ProjectNotFoundException プロジェクトが見つからなかった場合にスローされます。
     */
    void create(String filePath, String projectName, boolean overwritable) throws IOException, ProjectNotFoundException;

    /**
     * 指定したパスにプロジェクトを新規作成して、Astahアプリケーションで開き、プロジェクトのルートエレメント名をprojectFileNameにします。
     * 現在、プロジェクトが開かれている場合は、プロジェクトは閉じられます。
     * 
     * @param path プロジェクトの新しいファイルパス。
     * @param projectName プロジェクトのルートエレメント名。
     * 
     * @throws IOException 入出力エラーが発生した場合にスローされます。
     * @throws ProjectNotFoundException プロジェクトが見つからなかった場合にスローされます。
     */
    void create(String path, String projectName) throws IOException, ProjectNotFoundException;

    /**
     * 現在のプロジェクトのモデルバージョンを返します。
     * 
     * @return 開いているプロジェクトのモデルバージョン。
     * @throws ProjectNotFoundException プロジェクトが開かれていなかった場合にスローされます。
     */
    int getProjectModelVersion() throws ProjectNotFoundException;

    /**
     * 実行中のAstah製品エディションを返します。
     * 
     * @return 製品エディション。
     * 
     */
    String getAstahEdition();

    /**
     * 実行中のAstahバージョンを返します。
     * 
     * @return アプリケーションバージョン。
     */
    String getAstahVersion();

    /**
     * 開かれているProjectのファイルパスを返します。
     * 
     * @return 開いているプロジェクトのフルパス。
     * @throws ProjectNotFoundException プロジェクトが開かれていなかった場合にスローされます。
     */
    String getProjectPath() throws ProjectNotFoundException;

    /**
     * Astah のモデルバージョンを取得します。
     * 
     * @return Astah のモデルバージョン。
     */
    int getAstahModelVersion();

    /**
     * Astah のAPI バージョン情報文字列を取得します。
     * 
     * @return Astah の API のバージョン情報。
     */
    String getAstahAPIVersion();

    /**
     * Astah のAPI内部で利用されるモデルバージョンを取得します。
     * 
     * @return Astah のAPI内部で利用されるモデルバージョン。
     * @see #getAstahAPIVersion()
     * @see #getAstahModelVersion()
     */
    int getAstahAPIModelVersion();

    /**
     * Astah の各ビューを構成するコンポーネントを制御するためのマネージャを取得します。
     * 
     * @return ビューを構成するコンポーネントを制御するためのマネージャ。
     */
    IViewManager getViewManager();

    /**
     * プロジェクトイベントリスナーを登録します。
     * 
     * @param listener 登録するプロジェクトイベントリスナー。
     */
    void addProjectEventListener(ProjectEventListener listener);

    /**
     * プロジェクトイベントリスナーの登録を解除します。
     * 
     * @param listener 登録解除するプロジェクトイベントリスナー。
     */
    void removeProjectEventListener(ProjectEventListener listener);

    /**
     * エンティティが編集された際に情報を受け取ることが出来る EntityEditListener を登録します。
     * 
     * @param listener 登録する EntityEditListener。
     */
    void addEntityEditListener(EntityEditListener listener);

    /**
     * EntityEditListener の登録を解除します。
     * 
     * @param listener 登録解除する EntityEditListener。
     * @see #addEntityEditListener(EntityEditListener)
     */
    void removeEntityEditListener(EntityEditListener listener);

    /**
     * IDよりIEntityを取得します。
     * 
     * @param id エンティティに含まれるID。
     * 
     * @return 取得できた場合はエンティティ、取り出せなかった場合はnull。
     */
    IEntity getEntity(String id);
}
