/*
 * Holds one toner request as strings only. The seven-argument constructor fills the request fields
 * and the twelve-argument one chains to it and then sets the approval fields. Fields are private
 * with no setters, so adapters read them through the getters and nothing changes them after
 * construction.
 */
package com.syvavia.porcusreq;

/**
 * One toner request. Waiting and rejected requests carry the four requested quantities; approved
 * ones add the process date and the four approved quantities, which stay null otherwise.
 */
public class ModelReqTonner {
    private String kodeUnik;
    private String requestBy;
    private String requestDate;
    private String approveDate;
    /**
     * Quantities, like the dates, stay strings and are shown as received; nothing here parses them
     * as numbers or dates.
     */
    private String qtyBlackReq;
    private String qtyCyanReq;
    private String qtyMagentaReq;
    private String qtyYellowReq;
    /**
     * The four approval quantities are set only by the twelve-argument constructor.
     */
    private String qtyBlackReqApprove;
    private String qtyCyanReqApprove;
    private String qtyMagentaReqApprove;
    private String qtyYellowReqApprove;

    /**
     * Argument order is the three header strings, then black, cyan, magenta, yellow; since all are
     * String, a swapped argument still compiles.
     */
    public ModelReqTonner(String kodeUnik, String requestBy, String requestDate,
                          String qtyBlackReq, String qtyCyanReq, String qtyMagentaReq, String qtyYellowReq) {
        this.kodeUnik = kodeUnik;
        this.requestBy = requestBy;
        this.requestDate = requestDate;
        this.qtyBlackReq = qtyBlackReq;
        this.qtyCyanReq = qtyCyanReq;
        this.qtyMagentaReq = qtyMagentaReq;
        this.qtyYellowReq = qtyYellowReq;
    }

    /**
     * approveDate sits between requestDate and the requested quantities, and the approved
     * quantities follow in the same black, cyan, magenta, yellow order.
     */
    public ModelReqTonner(String kodeUnik, String requestBy, String requestDate, String approveDate,
                          String qtyBlackReq, String qtyCyanReq, String qtyMagentaReq, String qtyYellowReq,
                          String qtyBlackReqApprove, String qtyCyanReqApprove,
                          String qtyMagentaReqApprove, String qtyYellowReqApprove) {
        // A chained constructor call must come first in Java, so the shared fields are set before
        // the approval ones.
        this(kodeUnik, requestBy, requestDate, qtyBlackReq, qtyCyanReq, qtyMagentaReq, qtyYellowReq);
        this.approveDate = approveDate;
        this.qtyBlackReqApprove = qtyBlackReqApprove;
        this.qtyCyanReqApprove = qtyCyanReqApprove;
        this.qtyMagentaReqApprove = qtyMagentaReqApprove;
        this.qtyYellowReqApprove = qtyYellowReqApprove;
    }

    public String getKodeUnik() {
        return kodeUnik;
    }

    public String getRequestBy() {
        return requestBy;
    }

    public String getRequestDate() {
        return requestDate;
    }

    /**
     * Null unless the twelve-argument constructor was used; AdapterApproveTonner would then show
     * "Processed null".
     */
    public String getApproveDate() {
        return approveDate;
    }

    public String getQtyBlackReq() {
        return qtyBlackReq;
    }

    public String getQtyCyanReq() {
        return qtyCyanReq;
    }

    public String getQtyMagentaReq() {
        return qtyMagentaReq;
    }

    public String getQtyYellowReq() {
        return qtyYellowReq;
    }

    public String getQtyBlackReqApprove() {
        return qtyBlackReqApprove;
    }

    public String getQtyCyanReqApprove() {
        return qtyCyanReqApprove;
    }

    public String getQtyMagentaReqApprove() {
        return qtyMagentaReqApprove;
    }

    public String getQtyYellowReqApprove() {
        return qtyYellowReqApprove;
    }
}
