// Stand-in for the host platform: runs an operation over stored rows; a pk the store lacks fails.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperationServiceHelper {
    /**
     * Ignores option and runs nothing, while the platform runs the named operation.
     */
    public static OperationResult executeOperate(String opKey, String entityName, Object[] pks, OperateOption option) {
        List<Object> successPkIds = new ArrayList<>();
        List<Object> failPkIds = new ArrayList<>();
        for (Object pk : pks) {
            (BusinessDataServiceHelper.rows(entityName).containsKey(pk) ? successPkIds : failPkIds).add(pk);
        }
        String message = failPkIds.isEmpty() ? null : opKey + ": no " + entityName + " with pk " + failPkIds;
        return new OperationResult(failPkIds.isEmpty(), message, successPkIds);
    }
}
