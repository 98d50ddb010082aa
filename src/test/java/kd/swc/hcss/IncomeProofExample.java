/*
 * Saves a bill in state C with template flag 0 and issue type 2. It prints the bill's button view,
 * sends a signing-failure notice for its contract number, and prints the view again. By the rules
 * the bill first shows only modify, and in state E it would show resign.
 */
package kd.swc.hcss;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.swc.hcss.mservice.HCSSEContractNotifyServiceImpl;
import kd.swc.hcss.mservice.ShareService;

/**
 * 示例：代宿主平台保存一张电子收入证明单，创建服务，签字失败通知前后查看其按钮
 */
public class IncomeProofExample {
    public static void main(String[] args) {
        DynamicObject bill = new DynamicObject("hcss_incomeproofbill");
        bill.set("id", 1L);
        bill.set("dealstatus", "C");
        bill.set("isuploadtpl", "0");
        bill.set("issuetype", "2");
        bill.set("contractno", "HT-001");
        // Saved first so the services can find the bill both by id and by its contract number.
        SaveServiceHelper.save(bill);

        ShareService shareService = new ShareService();
        HCSSEContractNotifyServiceImpl notifyService = new HCSSEContractNotifyServiceImpl();
        Map<String, Object> params = Map.of("activityId", 1L, "activityNumber", "hcss_incomeproofbill");
        System.out.println("before: " + shareService.getButtonViewByActivityId(params));
        notifyService.companySignFailNotify(Map.of("contractNo", "HT-001"));
        System.out.println("after companySignFailNotify: " + shareService.getButtonViewByActivityId(params));
    }
}
