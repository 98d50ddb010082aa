/*
 * Holds the income-proof bill rules and print helpers. A state table decides which buttons a bill
 * shows, and a signing result moves a bill to state D or E. Bill ids are printed into attachments
 * and their URLs. RULES and BUTTONS are parallel arrays read in order, so the first matching row
 * wins. BaseOperation reuses showHideButtons to decide whether an operation may run on a bill.
 */
package kd.swc.hcss.business.service.income;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.svc.util.print.PrintService;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.swc.hcss.business.web.income.billop.BaseOperation;

/**
 * 收入证明单服务
 */
public class IncomeProofBillService {
    /**
     * 收入证明单标识
     */
    public static final String ENTITY = "hcss_incomeproofbill";

    /**
     * 按钮显示规则：处理状态、是否上传模板、开具方式，null 匹配任意值
     */
    private static final String[][] RULES = {{"A", null, null}, {"B", null, null}, {"C", "0", "1"},
        {"C", "1", null}, {"C", "0", "2"}, {"D", null, "1"}, {"E", null, "2"}};

    /**
     * 各规则显示的按钮
     */
    private static final String[][] BUTTONS = {{"save", "firmcommit"}, {"save", "firmcommit"},
        {"modify", "issued"}, {"modify", "receiveddeal"}, {"modify"}, {"claimed"}, {"resign"}};

    /**
     * 按单据状态获取显示的按钮，取第一条匹配的规则
     * @param btnArray 处理状态、是否上传模板、开具方式
     * @return showButtons 显示的按钮
     */
    public Map<String, List<String>> showHideButtons(String[] btnArray) {
        // Row i of RULES pairs with row i of BUTTONS; for example {C,1,2} fails {C,0,1} on the
        // template flag, then matches {C,1,null}, giving modify and receiveddeal.
        for (int i = 0; i < RULES.length; i++) {
            if (isMatch(btnArray, RULES[i])) {
                return Collections.singletonMap("showButtons", Arrays.asList(BUTTONS[i]));
            }
        }
        // No rule matched, e.g. {E,0,1} fails {E,null,2} on issue type; the empty list still sits
        // under showButtons so callers can call contains on it.
        return Collections.singletonMap("showButtons", Collections.emptyList());
    }

    /**
     * A null rule entry is a wildcard; a null input value matches only a wildcard, since
     * equals(null) is false; arrays of different length never match.
     */
    private boolean isMatch(String[] btnArray, String[] array) {
        if (btnArray.length != array.length) {
            return false;
        }
        for (int i = 0; i < btnArray.length; i++) {
            String value = array[i];
            if (value == null) {
                continue;
            }
            if (!value.equals(btnArray[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 电子合同签字结果：成功为已开具(D)，失败为签字失败(E)
     * @param contractNo 合同号
     * @param success 是否签字成功
     */
    public void encontractSignNotify(String contractNo, boolean success) {
        // When no bill carries the contract number, nothing is changed or saved.
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(ENTITY, new QFilter("contractno", "=", contractNo));
        if (bill != null) {
            bill.set("dealstatus", success ? "D" : "E");
            SaveServiceHelper.save(bill);
        }
    }

    /**
     * 获取操作
     * @param opNumber 操作标识
     * @return 操作
     */
    public BaseOperation decorator(String opNumber) {
        // A new BaseOperation on each call, bound to this service so its checks use these same
        // button rules.
        return new BaseOperation(this, opNumber);
    }

    /**
     * 新的打印任务id
     * @return 打印任务id
     */
    public String getPreviewIncomeProofBillPdfTaskId() {
        // A random UUID, so each call starts a separate print task.
        return UUID.randomUUID().toString();
    }

    /**
     * 在打印任务下打印单据
     * @param taskId 打印任务id
     * @param printBillMap 表单标识及其单据id
     * @param pageId 页面id
     * @return 打印附件
     */
    public List<PrtTaskResult.Attach> getPreviewIncomeProofBillPdfAttachList(String taskId,
            Map<String, List<Object>> printBillMap, String pageId) {
        List<PrtTaskResult.Attach> attachList = Lists.newArrayList();
        // Every primary key of every form is loaded and printed under the same task id, one
        // attachment per id, in map and list order.
        printBillMap.forEach((formId, pks) -> pks.forEach(
            pk -> attachList.add(PrintService.print(taskId, BusinessDataServiceHelper.loadSingle(pk, formId)))));
        return attachList;
    }

    /**
     * 收入证明文件下载地址
     * @param ids 单据id
     * @return 每张单据一个地址
     */
    public List<String> getDownUrls(List<Object> ids) {
        // Prints all given ids of the income-proof entity under one fresh task and keeps only the
        // URLs, one per id in input order, with a null page id.
        return getPreviewIncomeProofBillPdfAttachList(getPreviewIncomeProofBillPdfTaskId(),
            Collections.singletonMap(ENTITY, ids), null).stream().map(PrtTaskResult.Attach::getUrl)
            .collect(Collectors.toList());
    }
}
