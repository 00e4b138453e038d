/*
 * Unchecked exception that carries neither a message nor a cause, so its type alone signals the
 * condition.
 */
package com.xd.cn.payment.exceptions;

public class NoPaymentCallbackException extends RuntimeException{
    public NoPaymentCallbackException() {
        super();
    }
}
