/*
 * Exposes income-proof-bill operations as map-in, map-out remote calls. Each method unpacks its
 * parameters from a Map and delegates to IncomeProofBillService, to the current session's form
 * view or to the platform operation helpers. It then packs the outcome into a result map keyed
 * mainly by success, msg and data. Apart from invokeOperation, every method catches any exception,
 * logs it and returns success false instead of throwing. The validators and previewIncomeProof
 * pick an operation handler with incomeProofBillService.decorator(opNumber) and call
 * beforeOperation or afterOperation on it, so opNumber decides which checks run.
 */
package kd.swc.hcss.mservice;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.handle.ViewHandleFactory;
import kd.swc.hcss.business.handle.action.FormHandle;
import kd.swc.hcss.business.handle.action.IViewHandle;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.business.web.income.billop.BaseOperation;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hcss.mservice.api.IShareService;

public class ShareService implements IShareService {
    private static final Log logger = LogFactory.getLog(ShareService.class);
    /**
     * Keys used in every button descriptor map built by putButtonInfos; callers read the button
     * key, label and operation key under these names.
     */
    String BTNKEY = "btnkey";
    String BTNNAME = "btnname";
    String OPKEY = "opkey";

    /**
     * Resolved once when the instance is created and shared by all methods here.
     */
    private final IncomeProofBillService incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);

    /**
     * Resource project name passed to ResManager.loadKDString, so button labels and messages are
     * looked up as localized strings.
     */
    private static final String RESOURCES = "swc-hcss-mservice";

    @Override
    public Map<String, Object> invokeOperation(String pageId, String opkey, OperateOption operateOption) {
        Map<String, Object> resultMap = new HashMap<>(2);
        // Looks up the open view for pageId in the current session; a page that is no longer open
        // yields null.
        IFormView formView = SessionManager.getCurrent().getView(pageId);
        if (formView == null) {
            // Returns an empty map with no operationResult or acts key, so callers must check for
            // missing keys rather than a success flag.
            return Collections.emptyMap();
        }
        OperationResult operationResult;
        // A null option selects the overload without OperateOption rather than passing null
        // through.
        if (operateOption == null) {
            operationResult = formView.invokeOperation(opkey);
        } else {
            operationResult = formView.invokeOperation(opkey, operateOption);
        }
        // Defaults to an empty list so that acts is present even when the view exposes no client
        // proxy.
        List<Object> acts = new ArrayList<>(0);
        IClientViewProxy clientViewProxy = formView.getService(IClientViewProxy.class);
        if (clientViewProxy != null) {
            // Takes the client-side actions the proxy holds after the operation ran; they are
            // returned alongside the operation result.
            acts = clientViewProxy.getActionResult();
        }
        resultMap.put("operationResult", operationResult);
        resultMap.put("acts", acts);
        return resultMap;
    }

    /**
     * 根据单据获取显示的表单及按钮信息
     * @param paramMap 参数，activityId 单据id，activityNumber 单据标识
     */
    @Override
    public Map<String, Object> getButtonViewByActivityId(Map<String, Object> paramMap)  {
        Map<String, Object> rpcResult = Maps.newHashMapWithExpectedSize(16);
        Map<String, Object> showInfoMap = Maps.newHashMapWithExpectedSize(16);

        // If activityId is absent, String.valueOf gives the text null, Long.valueOf throws
        // NumberFormatException, and the catch turns that into success false.
        try {
            // 获取单据id和标识，获取该单据并取出单据数据状态
            Long activityId = Long.valueOf(String.valueOf(paramMap.get("activityId")));
            String activityNumber = String.valueOf(paramMap.get("activityNumber"));
            // Only income proof bills get form and button info. For any other activityNumber the
            // result still carries success true with an empty data map.
            if ("hcss_incomeproofbill".equals(activityNumber)) {
                DynamicObject incomeproofBill = BusinessDataServiceHelper.loadSingle(activityId, activityNumber);
                // An id that loads no bill also leaves data empty, without an error.
                if (incomeproofBill != null) {
                    String showFormNum = "hcss_incomeproof_ssc";

                    // 更新跳转编码
                    showInfoMap.put("showform", showFormNum);
                    // 处理状态
                    String dealStatus = incomeproofBill.getString("dealstatus");
                    String isUpload = incomeproofBill.getString("isuploadtpl");
                    String issueType = incomeproofBill.getString("issuetype");
                    List<Map<String, Object>> buttonInfos = Lists.newArrayListWithCapacity(16);
                    // The three status values are passed by position in this order: processing
                    // status, template-uploaded flag, issue type. The order must match what
                    // showHideButtons reads.
                    String[] btnArray = {dealStatus, isUpload, issueType};
                    Map<String, List<String>> buttonsMap = incomeProofBillService.showHideButtons(btnArray);

                    // Only the showButtons list is used. If the returned map lacks it,
                    // putButtonInfos throws on null and the request reports success false.
                    List<String> showButtons = buttonsMap.get("showButtons");
                    putButtonInfos(showButtons, buttonInfos, dealStatus);
                    showInfoMap.put("buttons", buttonInfos);
                    Map<String, Object> customParams =Maps.newHashMapWithExpectedSize(16);
                    // The processing status is also sent back as a custom parameter for the form
                    // to be opened.
                    customParams.put("dealStatus", dealStatus);
                    showInfoMap.put("customParams", customParams);
                }
            }
            rpcResult.put("data", showInfoMap);
            rpcResult.put("success", Boolean.TRUE);
        } catch (Exception exception) {
            logger.error("invoke hrcs IHRCSDataPermissionService error", exception);
            rpcResult.put("success", Boolean.FALSE);
        }
        return rpcResult;
    }

    // 将按钮信息放入Map中
    private void putButtonInfos(List<String> showButtons, List<Map<String, Object>> buttonInfos, String dealStatus){
        // 保存按钮可见或处理状态为B时出现
        if (showButtons.contains("save") || "B".equals(dealStatus)) {
            // The save button is added when showButtons lists save or when dealStatus is B, so a
            // bill in status B gets save even if the service hid it. Its operation key,
            // saveincomeinfo, differs from its button key.
            Map<String, Object> saveMap = new HashMap<>();
            saveMap.put(BTNKEY, "save");
            saveMap.put(BTNNAME, ResManager.loadKDString("保存", "ShareService_0", RESOURCES));
            saveMap.put(OPKEY, "saveincomeinfo");
            buttonInfos.add(saveMap);
        }
        // The remaining buttons follow showButtons alone and are appended in this fixed order,
        // whatever the order in showButtons: modify, firmcommit, issued, receiveddeal, claimed,
        // resign. For these buttons the button key and operation key are the same. Names in
        // showButtons that have no branch here produce no button.
        if (showButtons.contains("modify")) {
            Map<String, Object> modifyMap = new HashMap<>();
            modifyMap.put(BTNKEY, "modify");
            modifyMap.put(BTNNAME, ResManager.loadKDString("修改", "ShareService_1", RESOURCES));
            modifyMap.put(OPKEY, "modify");
            buttonInfos.add(modifyMap);
        }
        if (showButtons.contains("firmcommit")) {
            Map<String, Object> firmCommitMap = new HashMap<>();
            firmCommitMap.put(BTNKEY, "firmcommit");
            firmCommitMap.put(BTNNAME, ResManager.loadKDString("确认提交", "ShareService_2", RESOURCES));
            firmCommitMap.put(OPKEY, "firmcommit");
            buttonInfos.add(firmCommitMap);
        }
        if (showButtons.contains("issued")) {
            Map<String, Object> issuedMap = new HashMap<>();
            issuedMap.put(BTNKEY, "issued");
            issuedMap.put(BTNNAME, ResManager.loadKDString("打印纸质证明", "ShareService_3", RESOURCES));
            issuedMap.put(OPKEY, "issued");
            buttonInfos.add(issuedMap);
        }
        if (showButtons.contains("receiveddeal")) {
            Map<String, Object> receiveddealMap = new HashMap<>();
            receiveddealMap.put(BTNKEY, "receiveddeal");
            receiveddealMap.put(BTNNAME, ResManager.loadKDString("确认已开具", "ShareService_4", RESOURCES));
            receiveddealMap.put(OPKEY, "receiveddeal");
            buttonInfos.add(receiveddealMap);
        }
        if (showButtons.contains("claimed")) {
            Map<String, Object> claimedMap = new HashMap<>();
            claimedMap.put(BTNKEY, "claimed");
            claimedMap.put(BTNNAME, ResManager.loadKDString("通知领取", "ShareService_5", RESOURCES));
            claimedMap.put(OPKEY, "claimed");
            buttonInfos.add(claimedMap);
        }
        if (showButtons.contains("resign")) {
            Map<String, Object> resignMap = new HashMap<>();
            resignMap.put(BTNKEY, "resign");
            // The label uses resource key ShareService_7, because ShareService_6 is the commit
            // success message used by firmCommit and viewissuelog.
            resignMap.put(BTNNAME, ResManager.loadKDString("重新签署", "ShareService_7", RESOURCES));
            resignMap.put(OPKEY, "resign");
            buttonInfos.add(resignMap);
        }
    }

    /**
     * 提交前校验
     * @param params 参数
     * @return 返回结果
     */
    @Override
    public Map<String, Object> firmCommitValidator(Map<String, Object> params) {

            // Validates the bill object passed in currentViewDy with the handler chosen by
            // opNumber. Unlike listValidator and dataValidator, it passes no OperateOption and
            // returns no data key.
            Map<String, Object> rpcResult = Maps.newHashMapWithExpectedSize(16);
            try {
                // 获取操作标识
                String opNumber = String.valueOf(params.get("opNumber"));
                // 获取数据，后端加载，
                DynamicObject dynamicObject = (DynamicObject)params.get("currentViewDy");
                // 调用收入证明操作校验
                BaseResult<?> baseResult = incomeProofBillService.decorator(opNumber).beforeOperation(dynamicObject);
                rpcResult.put("msg", baseResult.getMessage());
                rpcResult.put("success",baseResult.isSuccess());
            } catch (Exception exception) {
                logger.error("invoke hcss ShareService firmCommitValidator error", exception);
                rpcResult.put("success", Boolean.FALSE);
            }
            return rpcResult;
    }

    /**
     * 列表校验
     * @param params 参数
     * @return 返回结果
     */
    @Override
    public Map<String, Object> listValidator(Map<String, Object> params) {
        Map<String, Object> rpcResult = Maps.newHashMapWithExpectedSize(16);
        try {
            // 获取操作标识
            String opNumber = String.valueOf(params.get("opNumber"));
            // formPlugin is cast to AbstractFormPlugin below, so any other IFormPlugin
            // implementation causes a ClassCastException and success false.
            IFormPlugin formPlugin = (IFormPlugin) params.get("formPlugin");
            ListSelectedRowCollection listSelectedData = (ListSelectedRowCollection) params.get("listSelectedData");
            // 调用收入证明操作校验
            OperateOption operateOption = OperateOption.create();
            // The currbizappid variable, set to hstc, goes to the handler along with the selected
            // rows; dataValidator sets the same value.
            operateOption.setVariableValue("currbizappid","hstc");
            BaseResult<?> baseResult = incomeProofBillService.decorator(opNumber).beforeOperation(listSelectedData, operateOption, (AbstractFormPlugin) formPlugin);
            rpcResult.put("msg", baseResult.getMessage());
            rpcResult.put("data",baseResult.getData());
            rpcResult.put("success",baseResult.isSuccess());
            // The whole BaseResult is serialized to JSON and logged at error level on every call,
            // whatever the outcome.
            logger.error("invoke hcss ShareService listValidator baseResult :{}", JSON.toJSON(baseResult));
        } catch (Exception exception) {
            logger.error("invoke hcss ShareService listValidator error", exception);
            rpcResult.put("success", Boolean.FALSE);
        }
        return rpcResult;
    }

    /**
     * 单据校验
     * @param params 参数
     * @return 返回结果
     */
    @Override
    public Map<String, Object> dataValidator(Map<String, Object> params) {
        Map<String, Object> rpcResult = Maps.newHashMapWithExpectedSize(16);
        try {
            // 获取操作标识
            String opNumber = String.valueOf(params.get("opNumber"));
            // Only the plugin's name travels in the parameters. A new AbstractFormPlugin given
            // that name is built here and passed to the handler in place of a plugin instance.
            String formPluginName = (String) params.get("formPluginName");
            AbstractFormPlugin abstractFormPlugin = new AbstractFormPlugin();
            abstractFormPlugin.setPluginName(formPluginName);
            // 获取数据，后端加载，
            DynamicObject dynamicObject = (DynamicObject)params.get("currentViewDy");
            // 调用收入证明操作校验
            BaseOperation baseOperation = incomeProofBillService.decorator(opNumber);
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue("currbizappid","hstc");
            // Same check as listValidator, but on one bill object rather than on a selection of
            // list rows.
            BaseResult<?> baseResult = baseOperation.beforeOperation(dynamicObject, operateOption, abstractFormPlugin);
            rpcResult.put("msg", baseResult.getMessage());
            rpcResult.put("data",baseResult.getData());
            rpcResult.put("success",baseResult.isSuccess());
            logger.error("invoke hcss ShareService dataValidator baseResult :{}", JSON.toJSON(baseResult));
        } catch (Exception exception) {
            logger.error("invoke hcss ShareService dataValidator error", exception);
            rpcResult.put("success", Boolean.FALSE);
        }
        return rpcResult;
    }

    @Override
    public Map<String, Object> downUrls(Map<String, Object> params) {
        Map<String, Object> rpcResult = Maps.newHashMapWithExpectedSize(16);
        try {
            // The cast is unchecked: only a value that is not a List fails, with a
            // ClassCastException and success false.
            List<Object> successIds = (List<Object>)params.get("successIds");
            List<String> downUrls = incomeProofBillService.getDownUrls(successIds);
            rpcResult.put("data", downUrls);
            rpcResult.put("success", Boolean.TRUE);
        } catch (Exception exception) {
            logger.error("invoke hcss ShareService downUrls error", exception);
            rpcResult.put("success", Boolean.FALSE);
        }
        return rpcResult;
    }

    /**
     * 收入证明处理提交
     * @param params 参数
     * @return 返回结果
     */
    @Override
    public Map<String, Object> firmCommit(Map<String, Object> params) {
        Map<String, Object> rpcResult = Maps.newHashMapWithExpectedSize(16);
        try {
            OperateOption operateOption = OperateOption.create();
            // The variable ignoreFlag, set to 1, reaches the operation through its option.
            operateOption.setVariableValue("ignoreFlag", "1");
            String opNumber = String.valueOf(params.get("opNumber"));
            // Runs opNumber on entity hcss_incomeproofhandle for the single id given. The result's
            // message, its success flag and the OperationResult itself are returned as they are.
            OperationResult operationResult = OperationServiceHelper.executeOperate(opNumber,
                    "hcss_incomeproofhandle", new Object[] {params.get("id")}, operateOption);
            if (operationResult != null) {
                rpcResult.put("msg", operationResult.getMessage());
                rpcResult.put("operationResult", operationResult);
                rpcResult.put("success", operationResult.isSuccess());
                return rpcResult;
            }
            // Reached only when the helper returns null; that case is reported as success with a
            // fixed message.
            rpcResult.put("success", Boolean.TRUE);
            rpcResult.put("msg", ResManager.loadKDString("提交成功。", "ShareService_6", RESOURCES));
        } catch (Exception exception) {
            logger.error("invoke hcss ShareService firmCommit error", exception);
            rpcResult.put("success", Boolean.FALSE);
        }
        return rpcResult;
    }

    /**
     * 查看发放日志
     * @param params 参数
     * @return 返回结果
     */
    @Override
    public Map<String, Object> viewissuelog(Map<String, Object> params) {
        Map<String, Object> rpcResult = Maps.newHashMapWithExpectedSize(16);
        try {
            QFilter filterList = (QFilter) params.get("filterList");
            IFormPlugin formPlugin = (IFormPlugin) params.get("formPlugin");

            IViewHandle viewHandle = ViewHandleFactory.getHandle(HandleTypeEnum.FORM_HANDLE);
            ListShowParameter listShowParameter = new ListShowParameter();
            Map<String, Object> customParam = new HashMap<>(16);
            // isSelect tells the opened list whether a filter was supplied: it is true for any
            // non-null filterList.
            customParam.put("isSelect", filterList != null);
            ListFilterParameter listFilterParameter = listShowParameter.getListFilterParameter();
            listFilterParameter.setFilter(filterList);
            // Opens the issue-proof log list in a new main tab. The close callback returns to
            // formPlugin under action id hcss_issueprooflog.
            viewHandle.showForm(listShowParameter, "hcss_issueprooflog", ShowType.MainNewTabPage, new CloseCallBack(formPlugin, "hcss_issueprooflog"), customParam);
            // The prepared ListShowParameter is returned to the caller, together with the
            // ShareService_6 message that firmCommit also uses.
            rpcResult.put("listShowParameter", listShowParameter);
            rpcResult.put("success", Boolean.TRUE);
            rpcResult.put("msg", ResManager.loadKDString("提交成功。", "ShareService_6", RESOURCES));
        } catch (Exception exception) {
            logger.error("invoke hcss ShareService firmCommit error", exception);
            rpcResult.put("success", Boolean.FALSE);
        }
        return rpcResult;
    }

    /**
     * 收入证明预览
     * @param params 参数
     * @return 返回结果
     */
    @Override
    public Map<String, Object> previewIncomeProof(Map<String, Object> params) {
        Map<String, Object> rpcResult = Maps.newHashMapWithExpectedSize(16);
        try {
            // 获取页面id
            String pageId = String.valueOf(params.get("pageId"));
            OperationResult operationResult = (OperationResult)params.get("operationResult");
            String opNumber = String.valueOf(params.get("opNumber"));
            // 调用收入证明操作后处理
            BaseResult<?> baseResult = incomeProofBillService.decorator(opNumber).afterOperation(operationResult);
            if(!baseResult.isSuccess()){
                rpcResult.put("success", Boolean.FALSE);
                rpcResult.put("msg", baseResult.getMessage());
                return rpcResult;
            }
            // The unchecked cast assumes the handler's data is a map from string to lists; it is
            // passed on as the print bill map.
            Map<String, List<Object>> printBillMap = (Map<String, List<Object>>) baseResult.getData();
            // The task id is fetched first because both the attachment lookup and
            // FormHandle.printPreview need it.
            String taskId = incomeProofBillService.getPreviewIncomeProofBillPdfTaskId();
            List<PrtTaskResult.Attach> attachList = incomeProofBillService.getPreviewIncomeProofBillPdfAttachList(taskId, printBillMap, pageId);
            List<FormShowParameter> paras = FormHandle.printPreview(taskId, attachList);
            rpcResult.put("paras", paras);
            rpcResult.put("success", Boolean.TRUE);
            // msg is put explicitly as null so the key is present on success.
            rpcResult.put("msg", null);
        } catch (Exception exception) {
            logger.error("invoke hcss ShareService firmCommit error", exception);
            rpcResult.put("success", Boolean.FALSE);
        }
        return rpcResult;
    }
}
