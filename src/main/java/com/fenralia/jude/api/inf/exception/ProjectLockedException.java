/*
 * Checked exception whose only content is the message handed to Exception.
 */
package com.fenralia.jude.api.inf.exception;

/** プロジェクトが使用中の場合にスローされる例外です。 */
public class ProjectLockedException extends Exception {
    /** 例外を生成します。 */
    public ProjectLockedException(String message) {
        super(message);
    }
}
