/*
 * Exercises the share and contract-notify services end to end. Each test saves fresh bills through
 * the bill helper and then checks stored states, button lists and validator results. It also
 * checks generated proof files and form parameters. Bills take ids from a shared counter and
 * contract numbers of HT- plus the id, so bills of different tests do not share either. The
 * buttons helper flattens a button view into btnkey>opkey strings to keep expected lists short.
 */
package kd.swc.hcss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.swc.hcss.mservice.HCSSEContractNotifyServiceImpl;
import kd.swc.hcss.mservice.ShareService;

class IncomeProofServicesTest {
    private static final String BILL = "hcss_incomeproofbill";
    /**
     * Shared and atomic, so each bill() call gets a distinct id from 101 upward whatever order the
     * tests run in.
     */
    private static final AtomicLong IDS = new AtomicLong(100);
    private final ShareService shareService = new ShareService();
    private final HCSSEContractNotifyServiceImpl notifyService = new HCSSEContractNotifyServiceImpl();

    /**
     * Saves a bill in the given state with contract number HT-<id> and returns the id, so tests
     * can address it either way.
     */
    private static long bill(String dealStatus, String isUpload, String issueType) {
        DynamicObject bill = new DynamicObject(BILL);
        long id = IDS.incrementAndGet();
        bill.set("id", id);
        bill.set("dealstatus", dealStatus);
        bill.set("isuploadtpl", isUpload);
        bill.set("issuetype", issueType);
        bill.set("contractno", "HT-" + id);
        SaveServiceHelper.save(bill);
        return id;
    }

    /**
     * Reads the deal status as stored after a service call.
     */
    private static String dealStatus(long id) {
        return BusinessDataServiceHelper.loadSingle(id, BILL).getString("dealstatus");
    }

    @SuppressWarnings("unchecked")
    private List<String> buttons(Object activityId) {
        Map<String, Object> data = (Map<String, Object>) shareService.getButtonViewByActivityId(
            Map.of("activityId", activityId, "activityNumber", BILL)).get("data");
        return ((List<Map<String, Object>>) data.get("buttons")).stream()
            .map(button -> button.get("btnkey") + ">" + button.get("opkey")).collect(Collectors.toList());
    }

    @Test
    void companySignMarksTheBillIssued() {
        long id = bill("C", "0", "2");
        // The notice carries only the contract number, which bill() built as HT- plus the id.
        notifyService.companySignNotify("HT-" + id);
        assertEquals("D", dealStatus(id));
    }

    @Test
    void companySignFailureMarksTheBillFailedSoResignShows() {
        long id = bill("C", "0", "2");
        // Failure details arrive under contractNo; state E then matches the {E,null,2} rule,
        // leaving resign as the only button.
        notifyService.companySignFailNotify(Map.of("contractNo", "HT-" + id));
        assertEquals("E", dealStatus(id));
        assertEquals(List.of("resign>resign"), buttons(id));
    }

    @Test
    void signNoticesForNoKnownContractChangeNothing() {
        long id = bill("C", "0", "2");
        // An unknown contract number, a failure map without contractNo and a null map must neither
        // throw nor change the saved bill.
        notifyService.companySignNotify("HT-none");
        notifyService.companySignFailNotify(Map.of("reason", "refused"));
        notifyService.companySignFailNotify(null);
        assertEquals("C", dealStatus(id));
    }

    @Test
    void invokeOperationRunsItOnTheOpenPage() {
        long id = bill("C", "0", "1");
        // Registers a view on the bill under a page id; an unopened id such as page-unknown is
        // expected to give an empty map.
        SessionManager.getCurrent().openView("page-" + id, BILL, id);
        Map<String, Object> result = shareService.invokeOperation("page-" + id, "issued", null);
        assertTrue(((OperationResult) result.get("operationResult")).isSuccess());
        // acts should equal the entry the session view records for each invoked operation.
        assertEquals(List.of(Map.of("opKey", "issued", "success", true)), result.get("acts"));
        assertEquals(Map.of(), shareService.invokeOperation("page-unknown", "issued", null));
    }

    @Test
    void buttonViewShowsTheFormAndButtonsOfTheBillState() {
        // The activity id is a string here and a long in buttons(); both are expected to find the
        // bill.
        Map<String, Object> result = shareService.getButtonViewByActivityId(
            Map.of("activityId", String.valueOf(bill("C", "0", "1")), "activityNumber", BILL));
        Map<?, ?> data = (Map<?, ?>) result.get("data");
        assertEquals(true, result.get("success"));
        assertEquals("hcss_incomeproof_ssc", data.get("showform"));
        assertEquals(Map.of("dealStatus", "C"), data.get("customParams"));
        assertEquals(List.of("modify>modify", "issued>issued"), buttons(bill("C", "0", "1")));
        // A non-numeric id with no activityNumber is expected to report failure instead of
        // throwing.
        assertEquals(false, shareService.getButtonViewByActivityId(Map.of("activityId", "abc")).get("success"));
    }

    @Test
    void buttonRulesFollowDealStatusTemplateAndIssueType() {
        // One case per rule family: A hits its own row, {C,1,2} hits {C,1,null}, {C,0,2} the last
        // C row, {D,0,1} the D row, and {E,0,1} nothing, since E needs issue type 2.
        assertEquals(List.of("save>saveincomeinfo", "firmcommit>firmcommit"), buttons(bill("A", "1", "1")));
        assertEquals(List.of("modify>modify", "receiveddeal>receiveddeal"), buttons(bill("C", "1", "2")));
        assertEquals(List.of("modify>modify"), buttons(bill("C", "0", "2")));
        assertEquals(List.of("claimed>claimed"), buttons(bill("D", "0", "1")));
        assertEquals(List.of(), buttons(bill("E", "0", "1")));
    }

    @Test
    void firmCommitValidatorChecksTheBillState() {
        // State B shows firmcommit, so the check passes; D shows only claimed, so the same
        // operation is refused with a message.
        Map<String, Object> allowed = shareService.firmCommitValidator(
            Map.of("opNumber", "firmcommit", "currentViewDy", BusinessDataServiceHelper.loadSingle(bill("B", "0", "1"), BILL)));
        assertEquals(true, allowed.get("success"));
        Map<String, Object> refused = shareService.firmCommitValidator(
            Map.of("opNumber", "firmcommit", "currentViewDy", BusinessDataServiceHelper.loadSingle(bill("D", "0", "1"), BILL)));
        assertEquals(false, refused.get("success"));
        assertNotNull(refused.get("msg"));
    }

    @Test
    void listValidatorPassesTheRowsTheStateAllows() {
        long allowed = bill("A", "0", "1");
        long refused = bill("D", "0", "1");
        // The rows start with only the allowed id; adding the refused one turns the result into
        // failure while data still lists the allowed id.
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        rows.add(allowed);
        Map<String, Object> all = shareService.listValidator(
            Map.of("opNumber", "firmcommit", "formPlugin", new AbstractFormPlugin(), "listSelectedData", rows));
        assertEquals(true, all.get("success"));
        rows.add(refused);
        Map<String, Object> part = shareService.listValidator(
            Map.of("opNumber", "firmcommit", "formPlugin", new AbstractFormPlugin(), "listSelectedData", rows));
        assertEquals(false, part.get("success"));
        assertEquals(List.of(allowed), part.get("data"));
        // A plugin that is only an IFormPlugin, not an AbstractFormPlugin, given the same mixed
        // rows, is expected to give failure.
        IFormPlugin otherPlugin = new IFormPlugin() { };
        assertEquals(false, shareService.listValidator(
            Map.of("opNumber", "firmcommit", "formPlugin", otherPlugin, "listSelectedData", rows)).get("success"));
    }

    @Test
    void dataValidatorChecksTheBillForARemotePlugin() {
        long id = bill("A", "0", "1");
        // saveincomeinfo checks against the save button, which states A and B show; {C,0,2} shows
        // only modify, so it is refused.
        Map<String, Object> allowed = shareService.dataValidator(Map.of("opNumber", "saveincomeinfo",
            "formPluginName", "remote", "currentViewDy", BusinessDataServiceHelper.loadSingle(id, BILL)));
        assertEquals(true, allowed.get("success"));
        assertEquals(List.of(id), allowed.get("data"));
        Map<String, Object> refused = shareService.dataValidator(Map.of("opNumber", "saveincomeinfo",
            "formPluginName", "remote", "currentViewDy", BusinessDataServiceHelper.loadSingle(bill("C", "0", "2"), BILL)));
        assertEquals(false, refused.get("success"));
    }

    @Test
    void downUrlsGiveOneProofFileABill() throws Exception {
        long id = bill("D", "0", "1");
        // Two bills give two URLs; each is a file URI whose content is read back to find that
        // bill's contract number.
        List<?> urls = (List<?>) shareService.downUrls(Map.of("successIds", List.of(id, bill("D", "0", "1")))).get("data");
        assertEquals(2, urls.size());
        String proof = Files.readString(Path.of(URI.create((String) urls.get(0))));
        assertTrue(proof.contains("contractno=HT-" + id), proof);
    }

    @Test
    void firmCommitRunsTheOperationOnTheHandlingForm() {
        // firmCommit works on the handling entity, not the bill: id 7 is saved and succeeds, and
        // id 8 never is, so it must fail with a message.
        DynamicObject handle = new DynamicObject("hcss_incomeproofhandle");
        handle.set("id", 7L);
        SaveServiceHelper.save(handle);
        assertEquals(true, shareService.firmCommit(Map.of("opNumber", "firmcommit", "id", 7L)).get("success"));
        Map<String, Object> failed = shareService.firmCommit(Map.of("opNumber", "firmcommit", "id", 8L));
        assertEquals(false, failed.get("success"));
        assertNotNull(failed.get("msg"));
    }

    @Test
    void viewIssueLogOpensTheFilteredListInANewTab() {
        // The filter and plugin are later compared by identity, so the service must hand on these
        // same objects.
        QFilter filter = new QFilter("bill", "=", 1L);
        IFormPlugin plugin = new AbstractFormPlugin();
        ListShowParameter list = (ListShowParameter) shareService.viewissuelog(
            Map.of("filterList", filter, "formPlugin", plugin)).get("listShowParameter");
        assertEquals("hcss_issueprooflog", list.getFormId());
        assertEquals(ShowType.MainNewTabPage, list.getShowType());
        assertSame(plugin, list.getCloseCallBack().getPlugin());
        assertEquals("hcss_issueprooflog", list.getCloseCallBack().getActionId());
        assertSame(filter, list.getListFilterParameter().getFilter());
        // isSelect is expected to be true with a filter and false without one, as the unfiltered
        // call below checks.
        assertEquals(true, list.getCustomParams().get("isSelect"));
        ListShowParameter unfiltered = (ListShowParameter) shareService.viewissuelog(
            Map.of("formPlugin", plugin)).get("listShowParameter");
        assertEquals(false, unfiltered.getCustomParams().get("isSelect"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void previewShowsOneFormABillOfOnePrintTask() {
        // Runs issued on two saved bills first; the preview is expected to build one form per
        // successful id.
        OperationResult done = OperationServiceHelper.executeOperate("issued", BILL,
            new Object[] {bill("D", "0", "1"), bill("D", "0", "1")}, null);
        Map<String, Object> result = shareService.previewIncomeProof(
            Map.of("pageId", "page", "opNumber", "issued", "operationResult", done));
        List<FormShowParameter> paras = (List<FormShowParameter>) result.get("paras");
        assertEquals(2, paras.size());
        // Both forms share one task id, so a single print task serves the whole preview.
        assertEquals(paras.get(0).getCustomParams().get("taskId"), paras.get(1).getCustomParams().get("taskId"));
        // The url custom parameter is a file URI of the printed attachment, and the file must
        // exist.
        assertTrue(Files.exists(Path.of(URI.create((String) paras.get(1).getCustomParams().get("url")))));
    }

    @Test
    void previewOfAFailedOperationGivesItsMessage() {
        // Key -1 is never a saved bill id, giving a failed result whose message the preview must
        // pass on.
        OperationResult failed = OperationServiceHelper.executeOperate("issued", BILL, new Object[] {-1L}, null);
        Map<String, Object> result = shareService.previewIncomeProof(
            Map.of("pageId", "page", "opNumber", "issued", "operationResult", failed));
        assertEquals(false, result.get("success"));
        assertEquals(failed.getMessage(), result.get("msg"));
    }
}
