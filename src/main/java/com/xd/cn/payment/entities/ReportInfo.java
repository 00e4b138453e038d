/*
 * Serializable wrapper for one report URL fixed at construction; the private no-argument
 * constructor sets it to null.
 */
package com.xd.cn.payment.entities;

import java.io.Serializable;

public class ReportInfo implements Serializable {
    public final String reportUrl;

    private ReportInfo() {
        this.reportUrl = null; // final field must be initialized
    }

    public ReportInfo(String url) {
        this.reportUrl = url;
    }
}
