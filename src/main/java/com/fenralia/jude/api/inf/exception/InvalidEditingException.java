/*
 * Checked exception with a message; ViewManagerImpl throws it when layout runs with no diagram
 * open.
 */
package com.fenralia.jude.api.inf.exception;

/** 不正な編集の場合にスローされる例外です。 */
public class InvalidEditingException extends Exception {
    /** 例外を生成します。 */
    public InvalidEditingException(String message) {
        super(message);
    }
}
