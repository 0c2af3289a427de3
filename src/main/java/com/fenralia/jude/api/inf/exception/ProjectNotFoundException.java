/*
 * Checked exception that stores just the given message through its superclass.
 */
package com.fenralia.jude.api.inf.exception;

/** プロジェクトが見つからない場合にスローされる例外です。 */
public class ProjectNotFoundException extends Exception {
    /** 例外を生成します。 */
    public ProjectNotFoundException(String message) {
        super(message);
    }
}
