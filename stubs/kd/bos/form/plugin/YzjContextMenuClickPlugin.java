// Stand-in for the kd.bos platform's call to the Yzj group-chat service, an outside service: the
// request is recorded on the view, not sent.
package kd.bos.form.plugin;

import java.util.HashMap;
import java.util.Map;

import kd.bos.host.FormView;

public class YzjContextMenuClickPlugin extends AbstractFormPlugin {
    public void yzjInterface(String method, Map<String, Object> data) {
        Map<String, Object> request = new HashMap<>(data);
        request.put("method", method);
        ((FormView) getView()).getChatRequests().add(request);
    }
}
