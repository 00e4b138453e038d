/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.xd.cn.payment.entities;

public class RestoreResult {
}
