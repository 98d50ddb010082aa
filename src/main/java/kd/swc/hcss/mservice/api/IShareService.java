/*
 * Exposes the income-proof flow through untyped maps: each call takes its inputs as named entries
 * and answers with a map, except invokeOperation, which takes a page id, operation key and option
 * directly.
 */
package kd.swc.hcss.mservice.api;

import java.util.Map;

import kd.bos.dataentity.OperateOption;

/**
 * 收入证明共享服务
 */
public interface IShareService {
    Map<String, Object> invokeOperation(String pageId, String opkey, OperateOption operateOption);

    Map<String, Object> getButtonViewByActivityId(Map<String, Object> paramMap);

    Map<String, Object> firmCommitValidator(Map<String, Object> params);

    Map<String, Object> listValidator(Map<String, Object> params);

    Map<String, Object> dataValidator(Map<String, Object> params);

    Map<String, Object> downUrls(Map<String, Object> params);

    Map<String, Object> firmCommit(Map<String, Object> params);

    Map<String, Object> viewissuelog(Map<String, Object> params);

    Map<String, Object> previewIncomeProof(Map<String, Object> params);
}
