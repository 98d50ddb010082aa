// Stand-in for the host platform: the views open in the current session, each on one stored row.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class SessionManager {
    private static final SessionManager CURRENT = new SessionManager();
    private final Map<String, IFormView> views = new ConcurrentHashMap<>();

    public static SessionManager getCurrent() {
        return CURRENT;
    }

    public IFormView getView(String pageId) {
        return views.get(pageId);
    }

    public void openView(String pageId, String entityName, Object pk) {
        views.put(pageId, new RowView(entityName, pk, new ArrayList<>()));
    }

    private record RowView(String entityName, Object pk, List<Object> actions) implements IFormView, IClientViewProxy {
        @Override
        public OperationResult invokeOperation(String opKey) {
            return invokeOperation(opKey, OperateOption.create());
        }

        @Override
        public OperationResult invokeOperation(String opKey, OperateOption option) {
            // Runs on the stored row through executeOperate, while the platform runs the operation
            // on the view's loaded data.
            OperationResult result = OperationServiceHelper.executeOperate(opKey, entityName, new Object[] {pk}, option);
            actions.add(Map.of("opKey", opKey, "success", result.isSuccess()));
            return result;
        }

        @Override
        public <T> T getService(Class<T> type) {
            return type.isInstance(this) ? type.cast(this) : null;
        }

        @Override
        public List<Object> getActionResult() {
            return actions;
        }
    }
}
