/*
 * Receives electronic-contract signing callbacks for income proof bills and forwards them to
 * IncomeProofBillService. Both the success and the failure callback make the same call,
 * encontractSignNotify, passing true on success and false on failure. Each call is wrapped in
 * begin and end log lines.
 */
package kd.swc.hcss.mservice;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.mservice.api.IHCSSEContractNotifyService;

import org.apache.commons.collections4.MapUtils;

/**
 * 电子合同处理结果通知
 */
public class HCSSEContractNotifyServiceImpl implements IHCSSEContractNotifyService {
    /**
     * 日志
     */
    private static final Log LOGGER = LogFactory.getLog(HCSSEContractNotifyServiceImpl.class);
    /**
     * 收入证明单服务
     */
    private IncomeProofBillService incomeProofBillService;

    public HCSSEContractNotifyServiceImpl() {
        // The service is resolved once per instance through DomainFactory and reused by both
        // callbacks.
        this.incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);
    }

    /**
     * 电子合同-企业签字成功通知
     * @param contractNo 合同号
     */
    @Override
    public void companySignNotify(String contractNo) {
        LOGGER.info("{} company sign notify ", contractNo);
        incomeProofBillService.encontractSignNotify(contractNo, true);
        LOGGER.info("{} company sign notify end", contractNo);
    }

    /**
     * 企业签字失败通知
     * @param failInfo 合同签字失败信息
     */
    @Override
    public void companySignFailNotify(Map<String, Object> failInfo) {
        LOGGER.info("emp sign fail notify begin failInfo|{}", failInfo);
        // MapUtils.getString yields null when the map is null or lacks the key, so a null contract
        // number can reach the service.
        String contractNo = MapUtils.getString(failInfo, "contractNo");
        incomeProofBillService.encontractSignNotify(contractNo, false);
        LOGGER.info("emp sign fail notify end");
    }
}
