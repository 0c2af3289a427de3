/*
 * Checked exception with a message; thrown for entities outside the project or when no project is
 * open.
 */
package com.fenralia.jude.api.inf.exception;

/** 不正な利用の場合にスローされる例外です。 */
public class InvalidUsingException extends Exception {
    /** 例外を生成します。 */
    public InvalidUsingException(String message) {
        super(message);
    }
}
