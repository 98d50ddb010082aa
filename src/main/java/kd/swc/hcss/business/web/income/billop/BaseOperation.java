/*
 * Guards an income-proof operation. Before it runs, each bill's deal status, template flag and
 * issue type go through the button rules. The operation is allowed only on bills that would show
 * its button. After it runs, the ids it succeeded on are grouped under the bill entity, ready for
 * printing.
 */
package kd.swc.hcss.business.web.income.billop;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 收入证明单操作，单据状态显示该操作的按钮时才允许执行
 */
public class BaseOperation {
    private static final String RESOURCES = "swc-hcss-business";

    private final IncomeProofBillService incomeProofBillService;

    /**
     * 操作对应的按钮，保存按钮执行 saveincomeinfo 操作
     */
    private final String btnKey;

    public BaseOperation(IncomeProofBillService incomeProofBillService, String opNumber) {
        this.incomeProofBillService = incomeProofBillService;
        // saveincomeinfo is the only operation whose button key differs; every other operation
        // number is used as the button key unchanged.
        this.btnKey = "saveincomeinfo".equals(opNumber) ? "save" : opNumber;
    }

    /**
     * 单据操作前校验
     * @param bill 单据
     * @return 通过校验的单据id
     */
    public BaseResult<List<Object>> beforeOperation(DynamicObject bill) {
        return check(Collections.singletonList(bill));
    }

    /**
     * 表单插件中的单据操作前校验
     * @param bill 单据
     * @param operateOption 操作选项
     * @param formPlugin 表单插件
     * @return 通过校验的单据id
     */
    public BaseResult<List<Object>> beforeOperation(DynamicObject bill, OperateOption operateOption,
            AbstractFormPlugin formPlugin) {
        // Delegates to the one-bill check with the same result.
        return beforeOperation(bill);
    }

    /**
     * 列表选中行操作前校验
     * @param listSelectedData 选中行
     * @param operateOption 操作选项
     * @param formPlugin 表单插件
     * @return 通过校验的单据id
     */
    public BaseResult<List<Object>> beforeOperation(ListSelectedRowCollection listSelectedData,
            OperateOption operateOption, AbstractFormPlugin formPlugin) {
        // Each selected key is loaded as an income-proof bill and all are checked together, so one
        // disallowed row fails the result while the allowed ids are still returned.
        return check(listSelectedData.stream()
            .map(pk -> BusinessDataServiceHelper.loadSingle(pk, IncomeProofBillService.ENTITY))
            .collect(Collectors.toList()));
    }

    /**
     * 操作后处理：成功的单据按表单标识待打印
     * @param operationResult 操作结果
     * @return 表单标识及其单据id
     */
    public BaseResult<Map<String, List<Object>>> afterOperation(OperationResult operationResult) {
        // A failed operation passes its own message on, with no data to print.
        if (!operationResult.isSuccess()) {
            return new BaseResult<>(false, operationResult.getMessage(), null);
        }
        return new BaseResult<>(true, null,
            Collections.singletonMap(IncomeProofBillService.ENTITY, operationResult.getSuccessPkIds()));
    }

    /**
     * Keeps the ids of bills whose rules show btnKey and succeeds only when every bill passed. For
     * firmcommit on a state-A and a state-D bill, the result is failure with the A bill's id as
     * data. An empty list counts as success.
     */
    private BaseResult<List<Object>> check(List<DynamicObject> bills) {
        List<Object> passed = Lists.newArrayListWithCapacity(bills.size());
        for (DynamicObject bill : bills) {
            // The order must match the RULES columns: deal status, template flag, issue type.
            String[] btnArray = {bill.getString("dealstatus"), bill.getString("isuploadtpl"), bill.getString("issuetype")};
            if (incomeProofBillService.showHideButtons(btnArray).get("showButtons").contains(btnKey)) {
                passed.add(bill.getPkValue());
            }
        }
        if (passed.size() == bills.size()) {
            return new BaseResult<>(true, null, passed);
        }
        return new BaseResult<>(false,
            ResManager.loadKDString("单据状态不允许执行该操作。", "BaseOperation_0", RESOURCES), passed);
    }
}
