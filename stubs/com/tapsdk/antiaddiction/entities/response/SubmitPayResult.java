// Stand-in for the spend-limit service (not available here): the receipt of a submitted payment.
package com.tapsdk.antiaddiction.entities.response;

public class SubmitPayResult {
}
