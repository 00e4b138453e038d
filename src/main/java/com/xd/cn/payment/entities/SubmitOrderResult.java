/*
 * Carries one success flag, which is false until it is set.
 */
package com.xd.cn.payment.entities;

public class SubmitOrderResult {

	public boolean isSuccess;
}
