package com.fenralia.jude.api.inf.exception;

/** ライセンスが見つからない場合にスローされる例外です。 */
public class LicenseNotFoundException extends Exception {}
