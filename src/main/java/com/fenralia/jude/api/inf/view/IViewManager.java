package com.fenralia.jude.api.inf.view;

/** 各種ビューマネージャを取得するためのマネージャです。 */
public interface IViewManager {
    /** プロジェクトビューマネージャを取得します。 */
    IProjectViewManager getProjectViewManager();

    /** ダイアグラムビューマネージャを取得します。 */
    IDiagramViewManager getDiagramViewManager();
}
