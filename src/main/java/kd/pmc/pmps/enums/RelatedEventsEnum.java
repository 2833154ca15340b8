/*
 * Lists the six related events a stage can carry, each with the code kept on the record and its
 * caption. The codes run from 1 to 6 in declaration order, which is the combo order the stage
 * tests expect.
 */
package kd.pmc.pmps.enums;

/**
 * 描述：商机阶段的相关事件。 <br/>
 */
public enum RelatedEventsEnum {
    RELATEDEVENT_ONE("1", "商机跟进"),
    RELATEDEVENT_TWO("2", "执行计划"),
    RELATEDEVENT_THREE("3", "报价"),
    RELATEDEVENT_FOUR("4", "投标"),
    RELATEDEVENT_FIVE("5", "合同签订"),
    RELATEDEVENT_SIX("6", "项目立项");

    private final String val;
    private final String name;

    RelatedEventsEnum(String val, String name) {
        this.val = val;
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public String getName() {
        return name;
    }
}
