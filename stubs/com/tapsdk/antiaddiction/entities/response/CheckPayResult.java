// Stand-in for the spend-limit service (not available here): whether a payment may go ahead.
package com.tapsdk.antiaddiction.entities.response;

public class CheckPayResult {
    public boolean status;
    public String description;
}
