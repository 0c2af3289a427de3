package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.model.IModel;

/** プロジェクトのイベントを受け取るリスナーです。 */
public interface ProjectEventListener {
    /** プロジェクトが開かれたときに呼ばれます。 */
    void projectOpened(IModel project);

    /** プロジェクトが閉じられたときに呼ばれます。 */
    void projectClosed(IModel project);

    /** プロジェクトが変更されたときに呼ばれます。 */
    void projectChanged(IModel project);
}
