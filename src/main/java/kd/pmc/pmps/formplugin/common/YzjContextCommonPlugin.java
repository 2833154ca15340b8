/*
 * Starts a chat with a set of users from a list page by turning their user ids into chat openIds
 * and asking the platform's `YzjContextMenuClickPlugin`, bound to this plugin's view, to create a
 * chat with them. `getOpenIdString` joins the openIds that are not empty with commas. When at
 * least one openId comes back empty, it also shows an error with the super administrator's contact
 * details, while still returning the others. `chatYZJ` starts the chat only when the joined string
 * is not empty.
 */
package kd.pmc.pmps.formplugin.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.plugin.YzjContextMenuClickPlugin;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.org.OrgViewServiceHelper;

/**
 * 云之家聊天
 */
public class YzjContextCommonPlugin extends AbstractListPlugin {

    /**
     * 与云之家打通功能 创建群组
     *
     * @param lstUserId
     */
    public void chatYZJ(List<Long> lstUserId) {
        String openId = getOpenIdString(lstUserId);
        // If no selected user has an openId, no chat is created, and the only feedback is the
        // notification raised inside `getOpenIdString`.
        if (!StringUtils.isEmpty(openId)) {
            YzjContextMenuClickPlugin yzj = new YzjContextMenuClickPlugin();
            // The helper plugin is created here rather than supplied by the form, so it must get
            // this view before `yzjInterface` is called.
            yzj.setView(this.getView());
            Map<String, Object> mData = new HashMap<>();
            mData.put("openId", openId);
            mData.put("userName", "");
            mData.put("chattype", "chat_pc");
            yzj.yzjInterface("createAndChat", mData);
        }
    }

    /**
     * 云之家openid 拼接
     *
     * @param lstUserId
     * @return
     */
    public String getOpenIdString(List<Long> lstUserId) {
        StringBuilder result = new StringBuilder();
        List<String> userOpenIdList = OrgViewServiceHelper.getOpenIdByUserId(lstUserId);
        if (!userOpenIdList.isEmpty()) {
            // `isFirst` puts a comma only between openIds. Returned openIds "a", "" and "b" give
            // "a,b", and the empty one sets `hasEmptyOpenId`.
            boolean isFirst = true;
            boolean hasEmptyOpenId = false;
            for (String openId : userOpenIdList) {
                if (StringUtils.isEmpty(openId)) {
                    hasEmptyOpenId = true;
                    continue;
                }
                if (isFirst) {
                    isFirst = false;
                    result.append(openId);
                } else {
                    result.append(',');
                    result.append(openId);
                }

            }
            if (hasEmptyOpenId) {
                // The administrator notice is shown once after the loop, however many openIds were
                // empty, and the partial string is still returned.
                getManagerInfo();
            }
        }
        return result.toString();
    }

    private void getManagerInfo() {
        // The first admin record whose `admintype` is 1 and `type` is "10" is taken as the super
        // administrator, and only its `user_id` is used.
        DynamicObject[] adminIdObjects = BusinessDataServiceHelper.load("perm_admin", "user_id", new QFilter[]{new QFilter("admintype", "=", 1L), new QFilter("type", "=", "10")});
        Long superAdminId = adminIdObjects[0].getLong("user_id");
        DynamicObject[] adminObjects = BusinessDataServiceHelper.load("bos_user", "name,phone,email", new QFilter[]{new QFilter("id", "=", superAdminId)});
        if (adminObjects != null && adminObjects.length > 0) {
            String name = adminObjects[0].getString("name");
            String phone = adminObjects[0].getString("phone");
            String email = adminObjects[0].getString("email");
            // The message is formatted with an opening bracket and closed with ")" when shown.
            // Name, phone and email are each appended only when not empty, so a user with just a
            // name gives "...(admin: name)".
            StringBuilder notification = new StringBuilder(String.format(ResManager.loadKDString("当前选中用户中存在openId为空的，请联系管理员处理%s", "YzjContextCommonPlugin_0", "mmc-pmpd-formplugin"), "("));
            if (StringUtils.isNotEmpty(name)) {
                notification.append(ResManager.loadKDString("管理员：", "YzjContextCommonPlugin_1", "mmc-pmpd-formplugin")).append(name);
            }
            if (StringUtils.isNotEmpty(phone)) {
                notification.append(ResManager.loadKDString(" 电话：", "YzjContextCommonPlugin_2", "mmc-pmpd-formplugin")).append(phone);
            }
            if (StringUtils.isNotEmpty(email)) {
                notification.append(ResManager.loadKDString(" 邮箱：", "YzjContextCommonPlugin_3", "mmc-pmpd-formplugin")).append(email);
            }
            this.getView().showErrorNotification(notification + ")");

        }
    }
}
