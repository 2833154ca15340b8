/*
 * Calls the chat method of the list's second plug-in directly and checks the chat requests and
 * error notices that the view records. The requested openId joins the users' openids with commas.
 * Users without an openid are left out and reported.
 */
package kd.pmc.pmps;

import static kd.pmc.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.host.FormView;
import kd.pmc.Records;
import kd.pmc.pmps.formplugin.common.YzjContextCommonPlugin;

class YzjContextCommonPluginTest {
    private FormView view;
    private YzjContextCommonPlugin plugin;

    @BeforeEach
    void openList() {
        Records.store();
        RequestContext.login(ZHANG, SALES);
        view = Records.openList("pmps_bismanage_list");
        plugin = (YzjContextCommonPlugin) view.getPlugins().get(1);
    }

    @Test
    void chatIsRequestedWithTheUsersOpenIds() {
        plugin.chatYZJ(List.of(ZHANG, LI));
        assertEquals(List.of(Map.of("method", "createAndChat", "openId", "oz,ol", "userName", "", "chattype", "chat_pc")),
                view.getChatRequests());
        assertEquals(List.of(), view.getErrors());
    }

    @Test
    void usersWithoutOpenIdNameTheSuperAdministrator() {
        // WANG has no openid. Together with LI, the request goes out for ol alone. On his own, no
        // request is made. Both calls raise the notice that names ADMIN and his phone.
        plugin.chatYZJ(List.of(WANG, LI));
        plugin.chatYZJ(List.of(WANG));
        assertEquals(List.of("ol"), view.getChatRequests().stream().map(request -> request.get("openId")).toList());
        String notice = "当前选中用户中存在openId为空的，请联系管理员处理(管理员：管理员 电话：13800000000)";
        assertEquals(List.of(notice, notice), view.getErrors());
    }
}
