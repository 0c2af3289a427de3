/*
 * Checked exception that passes its message to Exception and adds nothing more.
 */
package com.fenralia.jude.api.inf.exception;

/** 読み込み可能なモデル構造ではない場合にスローされる例外です。 */
public class NonCompatibleException extends Exception {
    /** 例外を生成します。 */
    public NonCompatibleException(String message) {
        super(message);
    }
}
