package com.fenralia.jude.api.inf.editor;

/** トランザクションを管理するインタフェースです。 */
public interface ITransactionManager {
    /** トランザクションを開始します。 */
    void beginTransaction();

    /** トランザクションを終了します。 */
    void endTransaction();

    /** トランザクションを中止し、編集を元に戻します。 */
    void abortTransaction();
}
