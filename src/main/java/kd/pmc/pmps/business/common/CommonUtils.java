/*
 * Builds the one query filter that limits opportunity lookups to records with billstatus C and
 * selfstatus 0.
 */
package kd.pmc.pmps.business.common;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

/**
 * 描述：商机公共方法。 <br/>
 */
public class CommonUtils {

    /**
     * 可选的商机：已审核且活动状态
     */
    public static QFilter getBusinessNoData() {
        return new QFilter("billstatus", QCP.equals, "C").and(new QFilter("selfstatus", QCP.equals, "0"));
    }
}
