/*
 * Receives contract signing outcomes: success by contract number, failure as a map of details.
 */
package kd.swc.hcss.mservice.api;

import java.util.Map;

/**
 * 电子合同处理结果通知服务
 */
public interface IHCSSEContractNotifyService {
    void companySignNotify(String contractNo);

    void companySignFailNotify(Map<String, Object> failInfo);
}
