/*
 * Checked exception whose message names the required input that was blank.
 */
package com.data.exception;

public class BlankParameterException extends Exception{
    public BlankParameterException(String message) {
        super(message);
    }


}
