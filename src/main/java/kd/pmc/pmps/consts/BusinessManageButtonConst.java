/*
 * Holds the two execution button keys of the opportunity list and two maps keyed by them, one of
 * flags and one of captions. Map.of builds a new unmodifiable map on each call, so callers cannot
 * add buttons to it.
 */
package kd.pmc.pmps.consts;

import java.util.Map;

/**
 * 描述：商机序时簿的执行按钮。按钮标识为三位前缀加所打开表单标识去掉 pmps_ 后的部分。 <br/>
 */
public class BusinessManageButtonConst {
    /**
     * 商机跟进，打开 pmps_bisfollowup
     */
    public static final String TBL_BISFOLLOWUP = "tblbisfollowup";
    /**
     * 执行计划，打开 pmps_businesstask
     */
    public static final String TBL_BUSINESSTASK = "tblbusinesstask";

    /**
     * 按钮标识 - 标志，"0" 为执行按钮
     */
    public static Map<String, String> getButtonflaggroup() {
        return Map.of(TBL_BISFOLLOWUP, "0", TBL_BUSINESSTASK, "0");
    }

    /**
     * 按钮标识 - 名称
     */
    public static Map<String, String> getButtongroup() {
        return Map.of(TBL_BISFOLLOWUP, "商机跟进", TBL_BUSINESSTASK, "执行计划");
    }
}
